/*
 * Wraps a bottom sheet row's listener so the caller's handler, if there is one, runs before the
 * sheet's dialog is dismissed.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

class BottomSheetClickListener implements View.OnClickListener {
    final BottomSheet owner;
    private View.OnClickListener listener;
    private Dialog dialog;

    BottomSheetClickListener(BottomSheet owner, Dialog dialog, View.OnClickListener listener){
        this.owner = owner;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        // A null listener still lets the tap close the sheet.
        if (listener != null){
            listener.onClick(view);
        }

        if (dialog != null){
            dialog.dismiss();
        }
    }
}
