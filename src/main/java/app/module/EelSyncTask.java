/*
 * Applies cached eel files to the database for each module whose file or deleted-module list has
 * changed since it was last applied. Each eel file is a JSON array of SQL statements.
 * doInBackground runs applyEelFiles off the UI thread. For each ModuleItem, that method reads the
 * eel module id and the deleted list from resources 190 and 191, and compares MD5 hashes of the
 * file and the list with the ones stored under EelKeys. If either differs, it runs the file's
 * statements plus deletes for the listed modules in one transaction. onPostExecute then calls
 * onApplied, which subclasses implement.
 */
package app.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bugsnag.android.Bugsnag;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

import app.core.AppUtils;
import app.core.DbUtils;
import app.core.Md5Utils;
import app.core.ResourceCache;

public abstract class EelSyncTask extends AsyncTask
{
	private Context context;

	/**
	 * ModuleItem list walked by applyEelFiles; each entry's template and module ids locate its eel
	 * resources.
	 */
	private ArrayList modules;

	private HashMap hashes;

	public abstract void onApplied();

	public EelSyncTask(Context context, ArrayList modules, HashMap hashes) {
		this.context = context;
		this.modules = modules;
		this.hashes = hashes;
	}

	/**
	 * Appends six DELETE statements that remove a module's strings, module row, images and links,
	 * and its multilinks on both the parent and the child side. For example, (22, 7) deletes the
	 * rows for template 22 and module 7 in each table.
	 */
	protected void addModuleDeletes(ArrayList sqlScripts, int moduleTemplateId, int moduleId) {
		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_string WHERE module_template_id = %d AND module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));

		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_module WHERE template_id = %d AND module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));

		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_image WHERE template_id = %d AND module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));

		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_link WHERE module_template_id = %d AND module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));

		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));

		sqlScripts.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE child_template_id = %d AND child_module_id = %d", new Object[] { Integer.valueOf(moduleTemplateId), Integer.valueOf(moduleId) }));
	}

	@SuppressWarnings("deprecation")
	protected Void applyEelFiles(Void[] params) {
		boolean requiresCacheReset = false;
		String activeProjectId = AppUtils.getProjectId(this.context);

		// Any exception inside the loop body is caught at its end, so a failing module is skipped
		// and the remaining modules are still applied.
		for (ModuleItem module : (ArrayList<ModuleItem>) this.modules) {
			try {
				String eelModuleId = ResourceCache.queryStringValue(this.context, module.getTemplateId(), module.getModuleId(), 190);

				String eelModuleDeleted = ResourceCache.queryStringValue(this.context, module.getTemplateId(), module.getModuleId(), 191);

				// A module whose resource 190 is not a valid UUID has no eel file to look up, so
				// it is skipped.
				if (!AppUtils.isValidUuid(eelModuleId)) {
					continue;
				}
				String eelFileName = String.format(Locale.ENGLISH, "%s.eel", new Object[] { eelModuleId });
				File eelFile = AppUtils.getCachedFile(this.context, eelFileName);
				if ((eelFile == null) || (!eelFile.exists()))
				{
					continue;
				}
				String appliedFileMD5 = AppUtils.getStringPref(this.context, EelKeys.eelKey(activeProjectId, eelModuleId));

				String appliedEDMD5 = AppUtils.getStringPref(this.context, EelKeys.edKey(activeProjectId, eelModuleId));

				String currentFileMD5 = Md5Utils.md5OfFile(eelFile);
				String currentEDMD5 = Md5Utils.md5OfString(eelModuleDeleted);
				// Only re-apply when the file or the deleted-module list differs from what was last applied.
				boolean eelFileChanged = (!appliedFileMD5.equalsIgnoreCase(currentFileMD5)) || (!appliedEDMD5.equalsIgnoreCase(currentEDMD5));

				if (!eelFileChanged) {
					continue;
				}
				// Reads the whole file as UTF-8 JSON; each array entry is one SQL string, kept in
				// file order.
				FileInputStream eelFileReader = new FileInputStream(eelFile);
				byte[] eelBuffer = new byte[eelFileReader.available()];
				eelFileReader.read(eelBuffer);
				eelFileReader.close();
				String jsonText = new String(eelBuffer, "UTF-8");
				JSONArray scripts = new JSONArray(jsonText);
				ArrayList allScripts = new ArrayList();

				for (int i = 0; i < scripts.length(); i++) {
					allScripts.add(scripts.getString(i));
				}

				if (!TextUtils.isEmpty(eelModuleDeleted))
				{
					String[] eelModuleDeletedLines = eelModuleDeleted.split("\\r?\\n");

					// Each line holds "templateId,moduleId" of a module to remove.
					for (String eelModuleDeletedLine : eelModuleDeletedLines) {
						// A line without exactly two comma-separated parts is skipped; a
						// non-numeric part, as in "22,x", throws inside the try and is skipped
						// too.
						String[] eelModuleDeletedLineSplit = eelModuleDeletedLine.split(",");
						if (eelModuleDeletedLineSplit.length != 2) {
							continue;
						}
						try {
							int deleteTemplateId = Integer.parseInt(eelModuleDeletedLineSplit[0]);
							int deleteModuleId = Integer.parseInt(eelModuleDeletedLineSplit[1]);
							addModuleDeletes(allScripts, deleteTemplateId, deleteModuleId);
						}
						catch (Exception _e) {
						}
					}
				}
				// The file's statements and the appended deletes run in one transaction. Hashes
				// are stored only when it succeeds, so after a failure the old hashes remain and
				// the module is retried on the next run.
				if (DbUtils.executeTransaction(this.context, allScripts)) {
					try {
						AppUtils.putStringPref(this.context, EelKeys.eelKey(activeProjectId, eelModuleId), currentFileMD5);

						AppUtils.putStringPref(this.context, EelKeys.edKey(activeProjectId, eelModuleId), currentEDMD5);

						Bugsnag.leaveBreadcrumb("Added store the Hash of the latest applied content against the project to SharedPref. ");
					}
					catch (Exception _e)
					{
					}
					requiresCacheReset = true;
				}
			}
			catch (Exception _e)
			{
			}
		}
		// The cache is reset once after the loop, and only if at least one module was applied, so
		// later lookups see the new rows.
		if (requiresCacheReset) {
			ResourceCache.reset();
		}
		return null;
	}

	protected void onSyncFinished(Void result) {
		onApplied();
	}

	/**
	 * Runs on the background thread; the incoming params are ignored.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return this.applyEelFiles((Void[]) null);
	}

	/**
	 * Runs on the UI thread after doInBackground and passes its null result through onSyncFinished
	 * to onApplied.
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.onSyncFinished((Void) result);
	}
}
