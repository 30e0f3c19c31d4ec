/*
 * Click handler for the report dialog's submit text; each click starts submitReport.
 */
package app.menu2;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    SubmitClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.submitReport();
    }
}
