/*
 * Dialog that collects free-text notes for a technical report and sends them, with project, build,
 * device, profile and push identifiers, to the report address. The constructor binds the layout
 * and labels and wires the submit and cancel listeners. submitReport replaces the form with a
 * spinner, builds the JSON payload and starts a ReportSubmitTask, which later calls showSuccess or
 * showError. Both outcomes only hide the spinner and show a title message; the form and buttons
 * stay hidden.
 */
package app.menu2;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.DbUtils;
import app.core.FcmTokenHelper;
import app.core.Logger;

import uk.co.zalravan.ibtm.R;

public class TechnicalReportDialog
        extends Dialog {
    Context context;
    private EditText editText;
    private TextView overviewText;
    private TextView submitText;
    private TextView cancelText;
    private ProgressBar spinner;
    private TextView titleText;

    public TechnicalReportDialog(Context context) {
        super(context);
        this.context = context;
        // Feature 1 is Window.FEATURE_NO_TITLE, which removes the system title bar; it must be
        // requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.technical_report_popup);
        this.submitText = (TextView) this.findViewById(R.id.technical_report_submit);
        this.submitText.setText(ResourceCache.getInstance(this.getContext()).getLabel(9));
        this.cancelText = (TextView) this.findViewById(R.id.technical_report_cancel);
        this.titleText = (TextView) this.findViewById(R.id.technical_report_header);
        this.titleText.setText(ResourceCache.getInstance(this.context).getLabel(Logger.REPORT_TITLE));
        this.overviewText = (TextView) this.findViewById(R.id.technical_report_overview);
        this.overviewText.setText(ResourceCache.getInstance(context).getLabel(Logger.REPORT_OVERVIEW));
        this.editText = (EditText) this.findViewById(R.id.technical_report_input);
        this.editText.setHint(ResourceCache.getInstance(context).getLabel(Logger.REPORT_HINT));
        this.spinner = (ProgressBar) this.findViewById(R.id.technical_report_loading);
        this.submitText.setOnClickListener(new app.menu2.SubmitClickListener(this));
        this.cancelText.setText(ResourceCache.getInstance(this.getContext()).getLabel(40));
        this.cancelText.setOnClickListener(new app.menu2.CancelClickListener(this));
    }

    final void close() {
        this.dismiss();
    }

    final void submitReport() {
        // Hiding the buttons (4 is INVISIBLE) stops them from receiving clicks, so the report
        // cannot be submitted twice; the notes are still read from the hidden field below.
        this.spinner.setVisibility(0);
        this.submitText.setVisibility(4);
        this.cancelText.setVisibility(4);
        this.titleText.setVisibility(4);
        this.overviewText.setVisibility(4);
        this.editText.setVisibility(4);
        ResourceCache appConfig = ResourceCache.getInstance(this.getContext());
        JSONObject data = new JSONObject();
        try {
            data.put("projectId", appConfig.projectId);
            data.put("buildId", appConfig.buildId);
            data.put("deviceId", AppUtils.getDeviceId(this.getContext()));
            // A null profile key, and likewise an empty public id, is sent as the fixed
            // placeholder identifier.
            String blank = appConfig.profileKey;
            if (blank == null) {
                data.put("profileId", "00000000-0000-0000-0000-000000000000");
            } else {
                data.put("profileId", blank);
            }
            // The public id is tested by length rather than for null, so getProfileString must
            // return a non-null string here.
            if (appConfig.getProfileString("publicId").length() == 0) {
                data.put("publicProfileId", "00000000-0000-0000-0000-000000000000");
            } else {
                data.put("publicProfileId", appConfig.getProfileString("publicId"));
            }
            data.put("pushId", FcmTokenHelper.getToken());
            data.put("apiAddress", ApiUrls.getBaseUrl());
            // Only the first entry of the versions array is sent as the data version.
            data.put("dataVersion", DbUtils.getVersions(this.getContext())[0]);
            // Formats the integer resource sourceVersion, for example as "Build v42";
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            data.put("buildVersion", String.format(Locale.ENGLISH, "Build v%d", this.getContext().getResources().getInteger(R.integer.sourceVersion)));
            data.put("platform", "android");
            data.put("notes", this.editText.getText().toString());
        } catch (JSONException e) {
            // A JSON failure shows the error title immediately and sends nothing; the form stays
            // hidden.
            this.showError();
            return;
        }
        app.menu2.ReportSubmitTask task = new ReportSubmitTask(this, ApiUrls.getSendReportUrl());
        // The payload is the task's single execute argument, and the reply arrives in
        // ReportSubmitTask.onObjectLoaded.
        task.execute(new JSONObject[]{data});
    }

    /**
     * Reached from submitReport on a JSON failure or from ReportSubmitTask; it restores only the
     * title, which now shows label 301.
     */
    final void showError() {
        this.spinner.setVisibility(4);
        this.titleText.setVisibility(0);
        this.titleText.setText(ResourceCache.getInstance(this.context).getLabel(301));
    }

    /**
     * Reached only from ReportSubmitTask on a 200 response; like showError, it brings back just
     * the title.
     */
    final void showSuccess() {
        this.spinner.setVisibility(4);
        this.titleText.setVisibility(0);
        this.titleText.setText(ResourceCache.getInstance(this.context).getLabel(Logger.REPORT_SENT));
    }
}
