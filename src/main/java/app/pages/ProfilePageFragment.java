/*
 * Tab fragment that fetches a profile page as JSON, renders it with ContentListBuilder and caches
 * it per delegate in preferences. populateContent shows a loading state and starts
 * ProfilePageTask, which calls back into handleProfileData. A fresh non-empty page is cached and
 * shown. A 200 response with empty page data clears the cache and shows the no-data state. A null
 * response, any other status or any parse error falls back to the cached copy for the current
 * delegate.
 */
package app.pages;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;

import org.json.JSONObject;

public class ProfilePageFragment extends SwipeRefreshTabFragment {

    @Override
    public void populateContent(RelativeLayout contentContainer) {
        super.populateContent(contentContainer);

        this.showLoading();

        // fetch the profile page
        ProfilePageTask task = new ProfilePageTask(this, ApiUrls.getProfilePageUrl());
        task.execute(new JSONObject[]{ResourceCache.buildRequestJson(this.getActivity())});
    }

    private void showProfilePage(String json) {

        // The builder is reset before parsing, so items are rebuilt from this JSON before
        // showItems displays them.
        ContentListBuilder builder = new ContentListBuilder(this.getActivity(), this.contentContainer);
        builder.reset();
        builder.parseContent(this, json);
        builder.showItems();
    }

    private void loadCachedProfile(String delegateId) {
        // The key is the fixed prefix plus the delegate id, the same key handleProfileData writes.
        String json = AppUtils.getStringPref(this.getActivity(), "KEY_PROFILE_PAGE_" + delegateId);
        // Empty includes the empty string stored after an empty 200 response, so that case also
        // shows no data.
        if (TextUtils.isEmpty(json)) {
            this.showNoData(null);
        } else {
            this.showProfilePage(json);
        }
    }

    final void handleProfileData(JSONObject metadata) {

        // The reply may arrive after the fragment is detached; in that case nothing is done.
        if (this.getActivity() == null) {
            return;
        }

        ResourceCache settings = ResourceCache.getInstance(this.getActivity());
        ProjectRecord record = new ProjectRecord();
        record.loadProject(this.getActivity(), settings.projectId);

        String responseJson = null;
        try {
            if (metadata == null) {
                // Throwing sends a missing response to the cached fallback in the catch.
                throw new Exception();
            }

            responseJson = metadata.getString("pageData");
            if (TextUtils.isEmpty(responseJson)) {
                int responseValue = metadata.getInt("response");
                if (responseValue == 200) {
                    AppUtils.putStringPref(this.getActivity(), "KEY_PROFILE_PAGE_" + record.delegateId, "");
                    com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");
                    this.showNoData(null);
                } else {
                    throw new Exception();
                }
            } else {
                AppUtils.putStringPref(this.getActivity(), "KEY_PROFILE_PAGE_" + record.delegateId, responseJson);
                com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");

                this.showProfilePage(responseJson);
            }
        } catch (Exception error) {
            this.loadCachedProfile(record.delegateId);
        }
    }

    @Override
    protected void addSubheaderLayout() {

        ResourceCache settings = ResourceCache.getInstance(this.getActivity());
        ProjectRecord record = new ProjectRecord();
        record.loadProject(this.getActivity(), settings.projectId);

        // The subheader title is the project's first and last name joined by a space; the single
        // detail line is resource slot 1 of this template and module.
        String eventName = record.firstName + " " + record.lastName;
        String[] elements = new String[]{ settings.getResourceString(this.template.templateId, this.moduleId, 1) };

        this.addSubheaderView(eventName, elements);
    }
}
