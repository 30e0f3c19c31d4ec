/*
 * OK button handler for a BasePopupDialog: leaves a Bugsnag breadcrumb, then calls confirm with
 * the two ids given at construction, which opens the module and dismisses the popup.
 */
package app.ui2;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final BasePopupDialog dialog;
    final int firstValue;
    final int secondValue;

    OkClickListener(BasePopupDialog dialog, int firstValue, int secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Popup OK button clicked.");
        this.dialog.confirm(this.firstValue, this.secondValue);
    }
}
