/*
 * Forwards a button click to the preview's CameraListener, but ignores it until the preview has
 * received a frame.
 */
package app.ui2;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final CameraPreview owner;

    CaptureClickListener(CameraPreview owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.previewReady) {
            owner.listener.onCapture();
        }
    }
}
