/*
 * Handles the confirm button of an email dialog: it builds the base request JSON, adds the trimmed
 * address from the text field and the document id, and posts it through ToastResponseHandler,
 * which reports the result as a toast.
 */
package app.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ResourceCache;

class EmailReportListener implements DialogInterface.OnClickListener
{
    final Context context;
    final EditText emailField;
    final int documentId;

    EmailReportListener(Context context, EditText emailField, int documentId)
    {
        this.context = context;
        this.emailField = emailField;
        this.documentId = documentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        JSONObject json = ResourceCache.buildRequestJson(this.context);
        try {
            // Trimming drops spaces around the typed address; an empty field is still sent, as an
            // empty string.
            json.put("email", emailField.getText().toString().trim());
            json.put("documentModuleId", this.documentId);
            json.put("accessToken", "YOUR_ACCESS_TOKEN");
            new ToastResponseHandler(this, ApiUrls.getEmailDocumentUrl()).execute(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog closes whether or not the request could be built.
        dialog.dismiss();

    }
}
