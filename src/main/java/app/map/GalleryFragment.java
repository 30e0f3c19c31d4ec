/*
 * Builds a white screen with a grid, a centred empty-state image and a spinner, then requests the
 * project's comment media. SettingsResponseHandler delivers the reply to onMediaLoaded. That
 * method retries, shows the placeholder through NoDataImageRunnable, or stores mediaArray and
 * gives the grid a new GalleryAdapter. loadAttempts is shared across requests: it counts
 * consecutive failures and is reset on success and after giving up.
 */
package app.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;

/**
 * A grid of the project's comment media; a tap opens the picture full screen. A failed load is
 * retried up to three times, then the no-data picture shows.
 */
public class GalleryFragment extends Fragment {

    /** The reply key holding the media items, each with its "location". */
    static final String MEDIA_KEY = "media";

    /**
     * Read by GalleryAdapter on each call; null until the first good reply.
     */
    JSONArray mediaArray;
    int loadAttempts = 0;

    private GridView gridView;
    private ProgressBar loadingBar;
    private ImageView emptyImage;
    final Handler handler = new Handler();

    final void setLoading(boolean loading) {
        if (loadingBar != null)
            loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown at once; everything else is left to NoDataImageRunnable, which is posted to run after
     * the current work.
     */
    final void showPlaceholder(ImageView v) {
        v.setVisibility(View.VISIBLE);
        handler.post(new NoDataImageRunnable(this, v));
    }

    private void loadMedia() {
        setLoading(true);
        new SettingsResponseHandler(this, ApiUrls.getCommentGalleryUrl())
                .execute(ResourceCache.buildRequestJson(getActivity()));
    }

    /**
     * A null reply or one without media counts as a failed attempt.
     */
    final void onMediaLoaded(JSONObject res) {
        // A reply that arrives after the screen has detached is ignored.
        if (getActivity() == null)
            return;
        JSONArray media = res == null ? null : res.optJSONArray(MEDIA_KEY);
        if (media == null) {
            // Three failures in a row: counts 1 and 2 send a new request, and 3 resets the count
            // and shows the placeholder, so three requests are made in all.
            loadAttempts++;
            if (loadAttempts < 3) {
                loadMedia();
            } else {
                loadAttempts = 0;
                showPlaceholder(emptyImage);
            }
            return;
        }
        // A good reply clears the count, even when it is empty.
        loadAttempts = 0;
        mediaArray = media;
        // An empty list shows the placeholder, but the grid still gets an adapter, with no items.
        if (media.length() == 0)
            showPlaceholder(emptyImage);
        else
            emptyImage.setVisibility(View.GONE);
        emptyImage.setOnClickListener(new TapCounterClickListener(this, emptyImage));
        // A new adapter each time makes the grid read the new array.
        gridView.setAdapter(new GalleryAdapter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setBackgroundColor(0xFFFFFFFF);
        // Pads below the status bar when the app draws under it.
        if (AppUtils.hasStatusBarSpace())
            root.setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);

        gridView = new GridView(getActivity());
        // As many columns as fit at 110 dp, matching the thumbnail size, stretched to fill the
        // width.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(AppUtils.dpToPx(110, getActivity()));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setOnItemClickListener(new FullImageClickListener(this));
        root.addView(gridView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams centred = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centred.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyImage = new ImageView(getActivity());
        emptyImage.setVisibility(View.GONE);
        root.addView(emptyImage, centred);

        loadingBar = new ProgressBar(getActivity());
        // The spinner is centred too, through a copy of the same layout params.
        root.addView(loadingBar, new RelativeLayout.LayoutParams(centred));

        loadMedia();
        return root;
    }
}
