/*
 * Sends the technical report JSON to the report address and turns the reply into the dialog's
 * success or error view.
 */
package app.menu2;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

class ReportSubmitTask extends JsonObjectTask {
    final TechnicalReportDialog dialog;

    ReportSubmitTask(TechnicalReportDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        // A null reply, a missing or non-integer "response" field, or any code other than 200
        // shows the error; only 200 shows success.
        if (response == null) {
            this.dialog.showError();
            return;
        }
        try {
            if (response.getInt("response") == 200) {
                this.dialog.showSuccess();
            } else {
                this.dialog.showError();
            }
        } catch (JSONException e) {
            this.dialog.showError();
        }
    }
}
