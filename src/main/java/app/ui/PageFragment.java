/*
 * Shows a content page from the server and keeps the last non-empty copy in preferences.
 * populateContent posts the request JSON to resource 142's URL through PageLoadTask. showPageData
 * stores non-empty pageData under a key built from the template and module ids and renders it with
 * ContentListBuilder. An empty page with response 200 clears that cache entry and shows no data.
 * Any other outcome falls back to the cached copy, or to the no-data view when the cache is empty.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.pages.ContentListBuilder;

import java.util.Locale;

import org.json.JSONObject;

public class PageFragment extends SwipeRefreshTabFragment {

	private void showCachedPage(String pageData) {
		ContentListBuilder contentBuilder = new ContentListBuilder(getHostContext(), contentContainer);
		contentBuilder.reset();

		contentBuilder.parseContent(this, pageData);		
		contentBuilder.showItems();
	}

	private void loadCachedPage() {
		// The cache key joins the two ids; for example, template 5 and module 12 give
		// KEY_CACHE_PAGE_5_12.
		String cachedData = AppUtils.getStringPref(getHostContext(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()));
		if (TextUtils.isEmpty(cachedData)) {
			showNoData(null);
		} else {
			showCachedPage(cachedData);
		}
	}

	@Override
	public void populateContent(RelativeLayout parentLayout) {
		super.populateContent(parentLayout);
		String apiUrl = ResourceCache.getInstance(getHostContext()).getResourceStringFor(this, 142);
		showLoading();

		new PageLoadTask(this, apiUrl).execute(ResourceCache.buildRequestJson(getHostContext()));
	}	

	final void showPageData(JSONObject jsonObject) {
		if (getHostContext() == null) {
			return;
		}
		ResourceCache resourceCache = ResourceCache.getInstance(getHostContext());
		ProjectRecord project = new ProjectRecord();
		project.loadProject(getHostContext(), resourceCache.projectId);

		try {
			if (jsonObject == null) {
				throw new Exception();
			}
			String pageData = jsonObject.getString("pageData");
			if (TextUtils.isEmpty(pageData)) {
				if (jsonObject.getInt("response") != 200) {
					// error
					throw new Exception();
				} else {
					// no data, clear currently cached data
					AppUtils.putStringPref(getHostContext(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), "");
					showNoData(null);
				}
			} else {
				// save in cache
				AppUtils.putStringPref(getHostContext(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), pageData);
				showCachedPage(pageData);
			}
		} catch (Exception e) {
			// Null input, a missing pageData field or an empty page with a non-200 response all
			// render the last cached page, if there is one.
			loadCachedPage();
		}
	}
}
