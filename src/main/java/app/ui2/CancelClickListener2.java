/*
 * Handles a popup's cancel button: it leaves a Bugsnag breadcrumb, then dismisses the dialog it
 * was created with.
 */
package app.ui2;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final BasePopupDialog dialog;

    CancelClickListener2(BasePopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Popup cancel button clicked. ");
        this.dialog.dismiss();
    }
}
