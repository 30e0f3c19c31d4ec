/*
 * Holds one image answer. A tap passes this view to the registered FeedbackImageListener, and
 * setSelectedImage later stores the picked URI and has Picasso load a scaled copy into the view,
 * while a null URI brings back the add placeholder. getData, isValid and reset all read or clear
 * that single URI, so it is the only answer state.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.core.RemoteDataSource;
import app.module.ModuleItem;
import app.ui2.FeedbackImageListener;

import uk.co.zalravan.ibtm.R;

/**
 * Image answer: tapping asks the launcher to pick an image, which is then shown here. Until one is
 * picked an add icon stands in. Its data is the picked image's URI.
 */
public class FeedbackImage extends ImageView implements RemoteDataSource {
    /**
     * Cap on the loaded image's height in dp; both the view's max height and the Picasso resize
     * derive from it, e.g. 240dp at density 2 gives 480px.
     */
    private static final int MAX_HEIGHT_DP = 240;

    public ModuleItem question;
    private FeedbackImageListener launcher;
    private Uri uri;

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the tap target at least 48dp high even while only the small placeholder icon is
        // shown.
        setMinimumHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        setMaxHeight(Math.round(MAX_HEIGHT_DP * getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a launcher is set do nothing.
                if (launcher != null) {
                    launcher.onImageSelected(FeedbackImage.this);
                }
            }
        });
        showPlaceholder();
    }

    private void showPlaceholder() {
        // Undoes the bounds adjustment and FIT_CENTER used for a picked image, so the icon sits
        // centred and unscaled.
        setAdjustViewBounds(false);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.icon_circle_add);
    }

    public void setImageSelectionLauncher(FeedbackImageListener launcher) {
        this.launcher = launcher;
    }

    /**
     * Shows the picked image, scaled down to the screen width and at most 240dp high.
     */
    public void setSelectedImage(Uri uri) {
        // Cancels any load still running for the previous URI so it cannot land over the new image
        // or the placeholder.
        if (this.uri != null) {
            Picasso.get().cancelRequest(this);
        }
        this.uri = uri;
        if (uri == null) {
            showPlaceholder();
            return;
        }
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = Math.round(MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // centerInside with onlyScaleDown keeps the aspect ratio and never enlarges a small
        // picture; e.g. a 4000x3000 photo with a 1080x720 limit becomes 960x720.
        Picasso.get().load(uri).resize(maxWidth, maxHeight).centerInside().onlyScaleDown().into(this);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String getData() {
        // Null while nothing is picked, the same state isValid reports as invalid.
        return uri == null ? null : uri.toString();
    }

    @Override
    public boolean isValid() {
        return uri != null;
    }

    @Override
    public void reset() {
        setSelectedImage(null);
    }
}
