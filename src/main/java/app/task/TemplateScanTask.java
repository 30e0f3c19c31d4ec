/*
 * Checks one template for modules that the current profile has scanned and saves them as visited,
 * in the background. The request adds templateId to the standard request JSON. The module ids in
 * the reply are matched against the caller's modules map, and onScansAvailable fires on the main
 * thread only when some status was added or changed and then saved.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.ApiUrls;

import app.module.ModuleStatus;
import app.module.ModuleStatusManager;

public abstract class TemplateScanTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
    private int templateId;
    /**
     * Looked up by Integer moduleId; matched ModuleStatus objects are modified in place.
     */
    private HashMap modules;
	
	public TemplateScanTask(Context ctx, HashMap modules, int templateId) {
		this.context = ctx;
		this.modules = modules;
        this.templateId = templateId;
	}
	
	protected Boolean checkTemplate(Void... params)
	{
		try {
            JSONObject data = ResourceCache.buildRequestJson(context);
            data.put("templateId", templateId);

            //  checking this template for scored modules
			JSONObject response = AppUtils.postJsonObject(data, ApiUrls.getProfileScansForTemplateUrl());
			
			// Any reply other than 200 counts as no changes.
			if (response == null || response.getInt("response") != 200)
				return false;

            // return was a list of moduleIds in the template
			JSONArray scanList = response.getJSONArray("scans");
			ArrayList results = new ArrayList();
			int count = scanList.length();
			for (int i = 0; i < count; i++)
			{
				int moduleId = scanList.getJSONObject(i).getInt("moduleId");
				if (modules.containsKey(moduleId)) {
                    // already have a record for this module, update the 'visited' value to true
                    ModuleStatus status = (ModuleStatus) modules.get(moduleId);
                    // Changes the caller's object from the background thread, before anything is
                    // saved.
                    if (!status.visited)
                    {
                        status.visited  = true;
                        results.add(status);
                    }
				} else {
					// no need to check - add new status as true
					ModuleStatus status = new ModuleStatus();
					status.templateId = templateId;
					status.moduleId = moduleId;
					status.visited = true;
					results.add(status);
				}
			}
			
			// When nothing changed, nothing is saved and the result is false.
			if (results.size() > 0) {
				if (ModuleStatusManager.saveModulesInTransaction(context, results)) {
					return true;
				}
			}
		} catch (Exception ignore) { }
		// Also false on any exception, including a failed save.
		return false;
	}

	protected void onResult(Boolean result)
	{
		// No callback is made when the result is false.
		if (result)
			onScansAvailable();
	}

	public abstract void onScansAvailable();

	@Override protected Boolean doInBackground(Void... params) { return checkTemplate(params); }
	@Override protected void onPostExecute(Boolean result) { onResult(result); }
}
