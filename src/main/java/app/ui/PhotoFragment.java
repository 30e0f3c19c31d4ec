/*
 * Profile photo screen: a web fragment whose WebView shows the profile edit page and whose header
 * image shows the user's photo. An upload request from the page opens the activity's image picker.
 * A picked bitmap appears in the header at once and is uploaded with ApiResponseHandler, which
 * removes the progress bar when the request ends. Details sent from the page may carry an image
 * URL, which is loaded into the same header.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ImageLoadTask;
import app.core.Logger;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.BaseWebFragment;
import app.main.PortalActivity;
import results.ResultDispatcher;
import app.task.ImageUploader;
import uk.co.zalravan.ibtm.R;

public class PhotoFragment extends BaseWebFragment {

    /**
     * Created when the fragment is constructed, so it uses that thread's Looper and runs the
     * posted tasks on that thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void loadHeaderImage(RelativeLayout root, ScalableImageView imageView, int headerHeight) {
        // The header always gets this fixed drawable, whatever root or height is passed.
        imageView.setImageResource(R.drawable.header_generic_2);
    }

    @Override
    protected void addSubheaderLayout() {
        ResourceCache rc = ResourceCache.getInstance(getActivity());
        String label = rc.getLabel(58);
        addSubheader(label);
    }

    @Override
    public void onUpload(JSONObject json) {
        openImagePicker();
    }

    @Override
    public void onPhotoImageReceived(Bitmap bitmap) {
        ResultDispatcher dispatcher = ((PortalActivity)getActivity()).createResultDispatcher(this);
        dispatcher.clear();
        // The header shows the picked bitmap before the server answers; a failed upload only shows
        // a toast and leaves the bitmap in place.
        showBitmap(bitmap, false);
        ResourceCache rc = ResourceCache.getInstance(getActivity());
        // The progress shown here is removed by ApiResponseHandler in onFinish or in any of its
        // failure callbacks.
        showLoading();
        ImageUploader.uploadProfileImage(ApiUrls.getProfileImageUrl(), bitmap,
                rc.projectId, ProjectRecord.getDelegateId(getActivity()),
                new ApiResponseHandler(this));

    }

    @Override
    public void onPhotoUriReceived(Uri uri) {

    }

    @Override
    public void onPhotoPickerCancelled() {

    }

    @Override
    public void showDetails(JSONObject json) {
        try {
            // getString throws when "image" is missing, and the error is only logged; an empty
            // value skips loading and keeps the current header.
            String imageUrl = json.getString("image");
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(imageUrl, true);
            }
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Camera capture is always allowed, and the 1024 by 1024 size is set only when feature 9 is
     * on. Both settings have to be made before launch.
     */
    private void openImagePicker () {
            ResultDispatcher dispatcher = ((PortalActivity)getActivity()).createResultDispatcher(this);
            dispatcher.allowCamera(true);
            ResourceCache rc = ResourceCache.getInstance(getContext());
            if (rc.isFeatureOn(9)) {
                dispatcher.setSize(1024, 1024);
            }
            dispatcher.launch();
    }

    @Override
    public void initViews() {
        // The profile edit page is loaded 300 ms later through the handler, not inside initViews.
        handler.postDelayed(new LoadHomeUrlTask(PhotoFragment.this), 300);
    }

    /**
     * Both this method and loadImage do nothing unless headerView is an ImageView.
     */
    public void showBitmap(Bitmap bitmap, boolean filtered) {
        if (headerView instanceof ImageView) {
            ImageLoadTask task = new ImageLoadTask(getActivity(), (ImageView) headerView, bitmap, filtered);
            task.execute();
        }
    }

    public void loadImage(String imagePath, boolean filtered) {
        if (headerView instanceof ImageView) {
            // The project URL and the image path are passed to ImageLoadTask together.
            ImageLoadTask task = new ImageLoadTask(getActivity(), ResourceCache.getInstance(getActivity()).getProjectUrl(),
                    imagePath, (ImageView) headerView, false);
            // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks, whereas
            // execute() in showBitmap uses the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
