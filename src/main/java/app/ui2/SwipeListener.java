/*
 * Maps a fling to one of four GestureLayout listener calls by its main direction: right calls
 * onClose, left calls onDismiss, down calls onConfirm and up calls onAction.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    final GestureLayout owner;

    SwipeListener(GestureLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector sends onFling only if the gesture's down event returns true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        // Both distance and speed must reach 100 (pixels and pixels per second). For example, a
        // 150px rightward move at 80px/s does nothing. The vertical distance must exceed 100
        // rather than equal it.
        final int threshold = 100;

        // Any exception is swallowed, and the fling is still reported as handled.
        try {
            float sourceX = e2.getX();
            float deltaX = sourceX - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(velocityX) >= threshold && Math.abs(deltaX) >= threshold) {
                    if (deltaX > 0) {
                        owner.listener.onClose();
                    } else {
                        owner.listener.onDismiss();
                    }
                }
            } else {
                if (Math.abs(velocityY) >= threshold && Math.abs(deltaY) > threshold) {
                    if (deltaY > 0) {
                        owner.listener.onConfirm();
                    } else {
                        owner.listener.onAction();
                    }
                }
            }
        } catch (Exception e) {}

        return result;
    }
}
