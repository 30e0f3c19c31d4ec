/*
 * Click handler for the technical report dialog's cancel text; each click closes the dialog.
 */
package app.menu2;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    CancelClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.close();
    }
}
