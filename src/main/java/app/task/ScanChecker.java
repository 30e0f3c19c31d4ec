/*
 * Asks the server which modules the current profile has scanned and marks them as visited in local
 * module status storage. It is a static call that blocks while the request runs. It returns true
 * only when at least one status was added or changed and the transaction saved.
 */
package app.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.ApiUrls;

import app.module.ModuleStatus;
import app.module.ModuleStatusManager;

public abstract class ScanChecker {
	
	public static boolean checkScans(Context ctx)
	{
		try {
			JSONObject data = ResourceCache.buildRequestJson(ctx);
			// remember which modules are scored in this profile
			JSONObject response = AppUtils.postJsonObject(data, ApiUrls.getProfileScansUrl());
			
			if (response == null)
				return false;

            // each record will be in format: {"moduleId": 123456, "templateId": 11}

			HashMap moduleList = ModuleStatusManager.getModuleMapByKey(ctx);
			
			JSONArray scanList = response.getJSONArray("scans");
			ArrayList results = new ArrayList();
			int count = scanList.length();
			for (int i = 0; i < count; i++)
			{
                JSONObject item = scanList.getJSONObject(i);
				int moduleId = item.getInt("moduleId");
				int templateId = item.getInt("templateId");
				// For example, templateId 11 and moduleId 123456 give the key "11M123456".
				ModuleStatus status = (ModuleStatus) moduleList.get(String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId));
				
				if (status != null) {
                    // already have a record for this module, update the 'visited' value to true
                    if (!status.visited)
                    {
                        status.visited  = true;
                        // Only statuses that actually change are collected, so modules that are
                        // already visited cause no write.
                        results.add(status);
                    }
				} else {
					// no need to check - add new status as true
					status = new ModuleStatus();
					status.templateId = templateId;
					status.moduleId = moduleId;
					status.visited = true;
					results.add(status);
				}
			}
			
			// When nothing changed, nothing is saved and false is returned, the same as for a null
			// reply or any exception.
			if (results.size() > 0) {
				if (ModuleStatusManager.saveModulesInTransaction(ctx, results)) {
                    return true;
				}
			}
		} catch (Exception ignore) { }
		
		return false;
	}
}
