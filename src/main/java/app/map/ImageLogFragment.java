/*
 * Keeps a per-project log of images with descriptions, stored as a JSON array in a preference and
 * shown in a grid. On view creation the array is read from the preference and rendered. New photos
 * arrive as URIs from a picker and go through a rename dialog before being appended or written
 * over the entry picked for editing. Every change writes the whole array back to the preference
 * and rebuilds the grid.
 */
package app.map;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;
import app.main.PortalActivity;
import app.module.Identifiable;
import app.pages.TemplateConfig;
import results.ResultDispatcher;
import results.ResultListener;
import uk.co.zalravan.ibtm.R;

public class ImageLogFragment extends Fragment implements Identifiable, Serializable, ResultListener {

    private int pageIndex;
    private TemplateConfig page;
    private int position;
    private ProgressBar loadingBar;

    JSONArray images;
    LinearLayout emptyView;
    private Bundle savedState;
    private GridView gridView;
    private ImageButton cameraButton;
    private View rootView;
    private ResultDispatcher pickerDialog;

    /**
     * This default key is replaced in onCreateView by one that carries the project id.
     */
    String storageKey = "_risk_image_log";
    /**
     * An index of -1 means new entries are appended. Any other value names the array slot that the
     * next entry replaces.
     */
    int editIndex = -1;

    /**
     * Each array element must contain string fields address and description, or getString throws
     * and the grid is not rebuilt.
     */
    final void refreshList() throws JSONException {
        ArrayList<ImageLogEntry> entries = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            JSONObject o = (JSONObject) images.get(i);
            entries.add(new ImageLogEntry(this, o.getString("address"),
                    o.getString("description")));
        }
        // An empty log fades the placeholder in over 300 ms. Otherwise it fades out, and the end
        // listener acts when the fade finishes.
        if (entries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setAlpha(0.0f);
            emptyView.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .start();
        } else {
            emptyView.setAlpha(1.0f);
            emptyView.animate()
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new HideOnAnimationEnd(this))
                    .start();
        }
        // A new adapter and new click listeners are attached on every refresh, so the grid always
        // reflects the current array.
        gridView.setAdapter(new ImageLogAdapter(this, getActivity(), entries));
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
        gridView.setOnItemLongClickListener(new ListItemLongClickListener(this));
    }

    /**
     * Entries are edited in place inside the array and then the whole array is saved. editIndex
     * returns to -1 even when the JSON work fails, so a failed edit does not make the next entry
     * replace that slot.
     */
    private void updateEntry(ImageLogEntry e) {
        if (editIndex == -1)
            return;
        try {
            JSONObject o = images.getJSONObject(editIndex);
            o.put("address", e.getAddress());
            o.put("description", e.getDescription());
            images.put(editIndex, o);
            AppUtils.putJsonArrayPref(getActivity(), storageKey, images);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added new image log to SharedPref. ");
            refreshList();
            savedState = null;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        editIndex = -1;
    }

    final void showImageSourcePicker(ImageSource type) {
        // The picker is created and set up only on the first call, then reused. It is configured
        // to return a URI without cropping, so results arrive through onPhotoUriReceived.
        if (pickerDialog == null) {
            pickerDialog = ((PortalActivity) getActivity()).createResultDispatcher(this);
            pickerDialog.setReturnsBitmap(false);
            pickerDialog.setTitle(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_IMAGE_SOURCE_TITLE));
            pickerDialog.setReturnsUri(true);
            pickerDialog.setCropEnabled(false);
        }
        pickerDialog.show();
    }

    final void addEntry(ImageLogEntry e) {
        // While an edit is pending, the entry replaces that slot instead of being appended.
        if (editIndex != -1) {
            updateEntry(e);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("address", e.getAddress());
            json.put("description", e.getDescription());
            images.put(json);
            AppUtils.putJsonArrayPref(getActivity(), storageKey, images);
            refreshList();
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    final void setLoadingVisible(boolean v) {
        // INVISIBLE keeps the bar's layout space, so the grid does not shift when loading ends.
        loadingBar.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPhotoImageReceived(Bitmap img) { }

    @Override
    public void onPhotoUriReceived(Uri uri) {
        // The rename dialog is built around the picked URI and is shown right away.
        AlertDialog.Builder dialogBuilder = new ImageRenameTask(this, getActivity(), Logger.LABEL_IMAGE_DIALOG_TITLE, Logger.LABEL_IMAGE_DIALOG_HINT, uri);
        dialogBuilder.create();
        dialogBuilder.show();
    }

    public void setPageArguments(TemplateConfig tc,  int pi) {
        page = tc;
        pageIndex = pi;
    }

    public void setPosition(int p) {
        position = p;
    }

    @Override
    public void onPhotoPickerCancelled() { }

    @Override
    public int getModuleId() {
        return pageIndex;
    }

    @Override
    public int getTemplateId() {
        // setPageArguments must be called before this, or page is null.
        return page.templateId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceCache appConfig = ResourceCache.getInstance(getActivity());
        // The project id is prefixed to the key, e.g. project "42" gives "42_risk_image_log".
        storageKey = appConfig.projectId + "_risk_image_log";
        View root = inflater.inflate(R.layout.image_log_fragment, null, false);
        rootView = root;

        loadingBar = (ProgressBar) root.findViewById(R.id.image_log_loading);
        // The loading bar stays up only while the preference is read and parsed in this same call,
        // then it is hidden below.
        setLoadingVisible(true);
        gridView = (GridView) root.findViewById(R.id.image_log_grid);
        cameraButton = (ImageButton) root.findViewById(R.id.image_log_camera);
        emptyView = (LinearLayout) root.findViewById(R.id.image_log_no_images);
        ((TextView) root.findViewById(R.id.no_img_txt_placeholder)).setText(appConfig.getLabel(Logger.LABEL_NO_IMAGES));

        root.getViewTreeObserver().addOnPreDrawListener(new ImageScaleOnPreDrawListener(this, root));
        cameraButton.setOnClickListener(new ResetChoiceClickListener(this));

        // Colour slot 9 is used for the page name text and slot 8 for the details background.
        int color = appConfig.getColor(9);
        TextView nameHolder = (TextView) root.findViewById(R.id.image_page_name);
        nameHolder.setText(appConfig.getResourceStringFor(this, 1));
        nameHolder.setTextColor(color);

        View details = root.findViewById(R.id.image_log_page_details);
        details.setBackgroundColor(appConfig.getColor(8));
        // With status bar space, the top padding is the status bar height plus 10 dp. For example,
        // a 24 px bar at a density of 2 gives a top of 44 px and 20 px on the other sides.
        if (AppUtils.hasStatusBarSpace()) {
            int offset = AppUtils.dpToPx(10, getActivity());
            details.setPadding(offset, AppUtils.getStatusBarHeight(getActivity()) + offset, offset, offset);
        }

        try {
            String str = AppUtils.getStringPref(getActivity(), storageKey);
            // An empty preference starts a fresh array. If parsing fails, images keeps its earlier
            // value, which is null on first creation, and the grid is left unfilled.
            if (str.equals(""))
                images = new JSONArray();
            else
                images = new JSONArray(str);
            refreshList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLoadingVisible(false);

        return root;
    }
}
