/*
 * Dismisses the owning bottom sheet's dialog when a touch on its container ends, and returns false
 * so the touch is not consumed.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

class BottomSheetTouchListener implements View.OnTouchListener {
    final BottomSheet owner;

    BottomSheetTouchListener(BottomSheet owner){
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            owner.dialog.dismiss();
        }

        return false;
    }
}
