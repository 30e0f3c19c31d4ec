/*
 * Subclasses supply onResult and onError. doInBackground reads the template and module ids and
 * posts a scans query off the main thread. It returns a tri-state Boolean, which onPostExecute
 * sends to onResult or onError on the main thread. A failure of any kind along the way becomes
 * null, so the caller gets exactly one of the two callbacks.
 */
package app.verify;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;
import app.module.ModuleItem;

/**
 * The server-side form of a module gate (step 952): asks Tracking/ProfileScansForTemplate whether
 * the profile has been scanned at the module named by the step's strings 133 (template) and 134
 * (module), the same pair the local gate (951) reads.
 */
public abstract class ModuleVerifyTask extends AsyncTask<Void, Void, Boolean> {

    protected final Context context;
    protected final ModuleItem item;

    public ModuleVerifyTask(Context context, ModuleItem item) {
        this.context = context;
        this.item = item;
    }

    /** The answer: scanned there or not. */
    public abstract void onResult(boolean verified);

    /** No answer from the server. */
    public abstract void onError();

    /**
     * TRUE or FALSE from the server's list of scans (FALSE when no one is signed in); null when the
     * request failed.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ResourceCache resources = ResourceCache.getInstance(context);
            // Both ids come from the item's step resources in the ResourceCache; an exception here
            // also ends in onError.
            int templateId = resources.getResourceIntFor(item, 133);
            int moduleId = resources.getResourceIntFor(item, 134);

            // The request starts from the shared base JSON built for this context; only templateId
            // is added, and the module is matched on the response instead.
            JSONObject request = ResourceCache.buildRequestJson(context);
            request.put("templateId", templateId);
            JSONObject response = AppUtils.postJsonObject(request, ApiUrls.getProfileScansForTemplateUrl());
            // No one is signed in (401): no profile, so no scans.
            if (response != null && response.optInt("response") == 401)
                return Boolean.FALSE;
            // getInt throws if "response" is missing, which also lands in the catch below and
            // gives null.
            if (response == null || response.getInt("response") != 200)
                return null;

            // A 200 reply with no "scans" array throws and counts as an error, not as FALSE.
            JSONArray scans = response.getJSONArray("scans");
            for (int i = 0; i < scans.length(); i++) {
                // The first match wins. For example, with moduleId 7 and scans
                // [{moduleId:3},{moduleId:7}], TRUE is returned at i = 1.
                if (scans.getJSONObject(i).getInt("moduleId") == moduleId)
                    return Boolean.TRUE;
            }
            // An empty scans list, or one with no matching moduleId, means not scanned.
            return Boolean.FALSE;
        } catch (Exception e) {
            // Null, not FALSE, so a failed request reaches onError rather than being read as "not
            // scanned".
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean verified) {
        // Auto-unboxing is safe here because null has already been routed to onError.
        if (verified == null)
            onError();
        else
            onResult(verified);
    }
}
