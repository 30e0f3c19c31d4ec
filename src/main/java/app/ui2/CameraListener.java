/*
 * Receives a capture request from a camera preview once frames are arriving.
 */
package app.ui2;

public interface CameraListener {
    void onCapture();
}
