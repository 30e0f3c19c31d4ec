/*
 * Base dialog for barcode scanning; subclasses receive each decoded text through onCodeScanned.
 * The constructor detects front and back cameras and briefly opens the back camera only to read
 * its preview sizes. It then releases the camera and sizes a centred preview container from the
 * chosen size and the screen. show starts the CameraPreview in that container with the stored
 * preference, onCapture switches cameras when both exist, and dismiss or back press stops the
 * camera.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import com.google.zxing.Result;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public abstract class ScannerDialog extends Dialog implements CameraListener, ZXingScannerView.ResultHandler {

    private FrameLayout                 previewContainer        = null;
    private CameraPreview               scanner                 = null;
    private String                      scanResult              = null;
    private boolean                     scanning                = false;
    private Camera                      camera;
    private boolean                     autoFocus               = false;
    private boolean                     hasCamera               = false;
    private boolean                     frontCamera             = false;
    private boolean                     backCamera              = false;
    private int                         cameraPreference        = 0;
    private boolean                     landscape               = false;

    public ScannerDialog(Context context, boolean landscape) {
        super(context, R.style.DoNotDim);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));

        this.landscape = landscape;
        detectCameras();

        // The third argument is true only when both front and back cameras are reported.
        scanner = new CameraPreview(getContext(), this, (backCamera && frontCamera));

        // The preference is an int stored under the key "0"; onCapture flips it between 0 and 1.
        cameraPreference = AppUtils.getIntPref(getContext(), "0");
        camera = openCamera();
        int width;
        int height;
        if (camera != null) {
            Camera.Parameters cameraParams = camera.getParameters();
            List<Camera.Size> sizes = cameraParams.getSupportedPreviewSizes();
            Camera.Size size = app.core.CameraPreview.chooseSquareSize(sizes);
            width = size.width;
            height = size.height;
        } else {
            // 500 by 500 is used when no camera could be opened, giving a ratio of 1.
            width = 500;
            height = 500;
        }
        try {
            // When camera is null this throws and is swallowed; either way the field ends null, so
            // this dialog holds no camera once the constructor returns.
            camera.release();
        } catch (Exception ignored) {
        } finally {
            camera = null;
        }

        Point dsize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(dsize);
        int sw = dsize.x;
        int sh = dsize.y;
        if (AppUtils.isValidUuid(AppUtils.getProjectId(context))) {
            autoFocus = ResourceCache.getInstance(context).isFeatureOn(17);
        }
        float ratio = (float)width / (float)height;
        // The shorter container side is 90 percent of the smaller screen side, and the other side
        // is that times width/height. A 1080 by 1920 screen with a 640 by 480 size gives px 972
        // and a portrait container of 972 by 1296.
        int px = (int)((float)Math.min(sw, sh) * 0.9f);
        RelativeLayout.LayoutParams rl;

        RelativeLayout main = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        main.setLayoutParams(mainParams);

        previewContainer = new FrameLayout(getContext());
        // Landscape scales the width instead of the height.
        if (landscape) {
            rl = new RelativeLayout.LayoutParams((int) (px * ratio), px);
        } else {
            rl = new RelativeLayout.LayoutParams(px, (int) (px * ratio));
        }
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewContainer.setLayoutParams(rl);
        main.addView(previewContainer);

        setContentView(main);
    }


    private void detectCameras() {
        PackageManager pm = getContext().getPackageManager();
        // Each reported camera feature sets hasCamera and its own flag; the plain camera feature
        // is read as the back camera.
        if (pm.hasSystemFeature("android.hardware.camera.front")) {
            hasCamera = true;
            frontCamera = true;
        }
        if (pm.hasSystemFeature("android.hardware.camera")) {
            hasCamera = true;
            backCamera = true;
        }
    }


    public static Camera openCamera(){
        Camera c = null;
        try {
            // Returns null instead of throwing when the back camera is in use or absent.
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e){
            // Camera is not available (in use or does not exist)
            Log.i("EVENTAPP", "NO CAMERA: " + e.getMessage());
        }
        return c;
    }


    @Override
    public void onCapture() {
        // Switching needs both cameras, so with only one this does nothing.
        if (!frontCamera || !backCamera) return;
        try {
            scanner.stopCamera();
            // Sleeps 200 ms on the calling thread between stopping and restarting the camera.
            Thread.sleep(200);
            if(cameraPreference == 0) {
                cameraPreference = 1;
            }else{
                cameraPreference = 0;
            }
            AppUtils.putIntPref(getContext(), "0", cameraPreference);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store prefered camera to SharedPref. ");
            scanner.startCamera(cameraPreference);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }


    @Override
    public void handleResult(Result result) {
        // The text is kept in scanResult and handed to the subclass together with this dialog, so
        // the subclass decides whether to dismiss.
        scanResult = result.getText();
        onCodeScanned(this, scanResult);
    }


    public void releaseScanner() {
        scanner.stopCamera();
    }


    @Override
    public void dismiss() {
        // Stopping the camera before super.dismiss covers every dismissal path, including the
        // error path in show.
        releaseScanner();
        super.dismiss();
    }


    abstract public void onCodeScanned(ScannerDialog dialog, String code);

    public void startScanner() {
        // With no camera reported, nothing starts and the container stays empty.
        if(frontCamera || backCamera) {
            scanner.setResultHandler(this);
            scanner.startCamera(cameraPreference);
            previewContainer.addView(scanner);
        }
    }

    @Override
    public void onBackPressed () {
        releaseScanner();
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        // Any exception from starting the camera shows the camera error label as a toast and
        // closes the dialog.
        try {
            startScanner();
        } catch (Exception ignored) {
            Toast.makeText(getContext(), ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_CAMERA_ERROR), Toast.LENGTH_LONG).show();
            dismiss();
        }
    }
}
