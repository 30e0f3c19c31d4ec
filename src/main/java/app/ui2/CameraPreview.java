/*
 * Extends the ZXing scanner view with an overlay that holds a centred crosshair and an optional
 * button at the bottom, and hides the library's own viewfinder. setAutoFocus finds or creates the
 * overlay and adds the controls to it. onPreviewFrame makes the controls visible and sets
 * previewReady. stopCamera hides them, clears previewReady and drops the overlay reference. The
 * button's click reaches the CameraListener only while previewReady is true.
 */
package app.ui2;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.core.Logger;

import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import uk.co.zalravan.ibtm.R;

public class CameraPreview extends ZXingScannerView {
    /**
     * Set by each preview frame and cleared by stopCamera; CaptureClickListener checks it before
     * calling onCapture.
     */
    boolean previewReady = false;
    CameraListener listener;
    ImageView crosshair;
    ImageButton switchButton;
    RelativeLayout overlay;
    private boolean showSwitchButton;

    public CameraPreview(Context context, CameraListener listener, boolean showSwitchButton){
        super(context);
        this.listener = listener;
        this.showSwitchButton = showSwitchButton;
    }

    @Override
    public void startCamera(int cameraId){
        // skip starting on devices without a camera
        if(Camera.getNumberOfCameras() == 0){
            return;
        }

        super.startCamera(cameraId);
    }

    /**
     * Hides the controls rather than removing them, so the views stay in the overlay while the
     * camera is stopped.
     */
    @Override
    public void stopCamera(){
        super.stopCamera();
        previewReady = false;

        if(crosshair != null) {
            crosshair.setVisibility(View.INVISIBLE);
        }

        if(switchButton != null){
            switchButton.setVisibility(View.INVISIBLE);
        }

        // With no overlay, addCrosshair and addSwitchButton do nothing until setAutoFocus finds or
        // creates one again.
        overlay = null;
    }

    /**
     * Needs the overlay that setAutoFocus provides. Adds a 50dp square button, centred at the
     * bottom with a 10dp margin, whose click goes through CaptureClickListener.
     */
    public void addSwitchButton(){
        if(overlay == null){
            return;
        }

        switchButton = new ImageButton(getContext());
        switchButton.setBackgroundResource(R.drawable.switch_camera_view);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(50, getContext()), AppUtils.dpToPx(50, getContext()));
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.setMargins(0, 0, 0, AppUtils.dpToPx(10, getContext()));
        switchButton.setLayoutParams(buttonParams);
        switchButton.setOnClickListener(new CaptureClickListener(this));

        overlay.addView(switchButton);
    }

    /**
     * Also does nothing without an overlay. Adds a 200dp square image centred both ways.
     */
    public void addCrosshair(){
        if(overlay == null){
            return;
        }

        crosshair = new ImageView(getContext());
        crosshair.setBackgroundResource(R.drawable.crosshair);
        RelativeLayout.LayoutParams crosshairParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(200, getContext()), AppUtils.dpToPx(200, getContext()));
        crosshairParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        crosshairParams.addRule(RelativeLayout.CENTER_VERTICAL);
        crosshair.setLayoutParams(crosshairParams);
        overlay.addView(crosshair);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        super.onPreviewFrame(data, camera);
        // Any delivered frame marks the preview ready, whether or not a code was decoded from it.
        previewReady = true;
        try {
            if (crosshair != null){
                crosshair.setVisibility(View.VISIBLE);
            }

            if (switchButton != null){
                switchButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            String error = e.getMessage();
        }
    }

    /**
     * Scans the scanner's child views. The last RelativeLayout found becomes the overlay, and any
     * ViewFinderView is hidden so only this class's crosshair shows.
     */
    @Override
    public void setAutoFocus(boolean manual) {
        super.setAutoFocus(manual);
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            Logger.error("Child at " + i + " is " + child.getClass());
            if(child instanceof RelativeLayout){
                overlay = (RelativeLayout) child;
            }

            if (child instanceof ViewFinderView){
                child.setVisibility(View.INVISIBLE);
            }
        }

        try {
            // With no RelativeLayout child, a full-size one is appended as the last child, so it
            // draws over the camera view and controls can use relative rules.
            if(overlay == null) {
                overlay = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                overlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                overlayParams.addRule(RelativeLayout.CENTER_VERTICAL);
                overlay.setLayoutParams(overlayParams);
                addView(overlay);
            }

            addCrosshair();

            if (showSwitchButton){
                addSwitchButton();
            }

        } catch (Exception e){

        }
    }
}
