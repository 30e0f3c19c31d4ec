/*
 * Loads every interactive session from the server and lists them in sections by status.
 * populateContent shows a progress dialog and sends the request through a DataLoadTask.
 * loadSessions dismisses the dialog, checks the response, sorts each session into one of five
 * status lists and builds the sections with addSessionGroup, making this fragment the click
 * listener of every row. onClick then opens the session module or the results document, chosen by
 * the status kept in the row's tag.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

import app.core.ApiUrls;
import app.core.EventComparator;
import app.core.FormatUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.ContentListBuilder;

public class SessionListFragment extends SwipeRefreshTabFragment  implements android.view.View.OnClickListener   {

    /**
     * An empty group adds nothing, not even its title. Rows are sorted with EventComparator before
     * they are added, which reorders the caller's list in place.
     */
    private void addSessionGroup(ArrayList group, ContentListBuilder content, LayoutInflater inflater, String title) {

        ResourceCache local = ResourceCache.getInstance(this.getActivity());

        if (group.size() > 0) {
            Collections.sort(group, new EventComparator(this.getActivity()));
            content.addTitleText(title,true, true);

            Iterator iter = group.iterator();
            while (iter.hasNext()) {
                PageInfo session = (PageInfo)iter.next();
                String subtitle = "";
                // The subtitle is the parent module's resource string 1 followed, on a new line,
                // by the session's time range; with no parent module it stays empty.
                ModuleItem parent = ModuleQueries.loadParentModule(this.getActivity(), session.getTemplateId(), session.getModuleId());
                if (parent != null) {
                    subtitle = local.getResourceString(parent.getTemplateId(),parent.getModuleId(), 1) + "\n";
                    subtitle = subtitle + FormatUtils.formatTimeRange(session.getTemplateId(), session.getModuleId(), local);
                }
                View v = content.addTwoLineItem(inflater,local.getResourceStringFor(session, 1),subtitle,this,session);
                // When the builder returns no view, the image step is skipped for this session.
                if (v == null) {
                    continue;
                }
                ImageView listImage = (ImageView)(v.findViewById(R.id.list_image));
                listImage.setImageResource(R.drawable.blank_schedule);

            }
        }


    }

    final void loadSessions(JSONObject response) {
        dismissProgressDialog();

        ArrayList<PageInfo> active = new ArrayList();
        ArrayList<PageInfo> completed = new ArrayList();
        ArrayList<PageInfo> inactive = new ArrayList();
        ArrayList<PageInfo> closed = new ArrayList();
        ArrayList<PageInfo> disabled = new ArrayList();

        try {
            // Only a response field of 200 goes on; a null response, a missing field or any other
            // code shows the error label and builds no list.
            if (response == null || !response.has("response") || response.getInt("response") != 200) {
                this.showMessage(null, ResourceCache.getInstance(getAppContext()).getLabel(Logger.errorLabel), R.drawable.no_data);
                return;
            }

            // An empty sessions array shows the no-sessions label instead.
            JSONArray sessionArray = response.getJSONArray("sessions");
            if (sessionArray == null || sessionArray.length() == 0) {
                this.showMessage(null, ResourceCache.getInstance(getAppContext()).getLabel(Logger.noSessionsLabel), R.drawable.no_data);
                return;
            }

            for (int i = 0; i < sessionArray.length(); ++i) {
                JSONObject session = sessionArray.getJSONObject(i);

                // The PageInfo fields carry the data: index holds parentModuleId, month holds
                // sessionId and year holds the status.
                PageInfo info = new PageInfo(this);
                info.index = session.getInt("parentModuleId");
                info.month = session.getInt("sessionId");
                info.year = session.getInt("status");

                // status values: 0 inactive, 1 active, 2 completed, 3 closed, 4 disabled
                switch (info.year) {
                    // A status outside 0 to 4 joins no group, so that session is not shown.
                    case 1:
                        active.add(info);
                        break;
                    case 3:
                        closed.add(info);
                        break;
                    case 2:
                        completed.add(info);
                        break;
                    case 0:
                        inactive.add(info);
                        break;
                    case 4:
                        disabled.add(info);
                        break;

                }
            }
        }
        catch (JSONException e) {

        }

        // This is also reached after a JSONException, so sessions parsed before the failure are
        // still listed: if entry 2 lacks sessionId, entries 0 and 1 are shown.
        ResourceCache local = ResourceCache.getInstance(this.getActivity());
        ContentListBuilder content = new ContentListBuilder(this.getActivity(), contentContainer);
        content.reset();

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // Sections appear in this order: completed, active, closed, inactive, disabled, each under
        // its own label.
        this.addSessionGroup(completed, content, inflater, local.getLabel(105));
        this.addSessionGroup(active, content, inflater, local.getLabel(104));
        this.addSessionGroup(closed, content, inflater, local.getLabel(106));
        this.addSessionGroup(inactive, content, inflater, local.getLabel(103));
        this.addSessionGroup(disabled, content, inflater, local.getLabel(107));



        content.showItems();
        // The layout animation is applied once; clearing autoLoad makes later reloads skip it.
        if (this.autoLoad) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout);
            this.contentContainer.setLayoutAnimation(controller);
            this.autoLoad = false;
        }
    }



    @Override
    public void populateContent(RelativeLayout parentContainer) {
        super.populateContent(parentContainer);

        this.showProgressDialog(ResourceCache.getInstance(this.getActivity()).getLabel(8));

        JSONObject requestJson = ResourceCache.buildRequestJson(this.getActivity());
        String url = ApiUrls.getInteractiveAllUrl();
        DataLoadTask task = new DataLoadTask(this,url);
        task.execute(requestJson);

    }


    /**
     * Statuses 1 and 2 open the session as module 550 with the session id. Status 3 opens the
     * results document. Other statuses do nothing. Any failure, such as a tag that is not a
     * PageInfo, is ignored.
     */
    public void onClick(View  v) {
        try {
            // The tag is the PageInfo given to the row in addSessionGroup, and month holds the
            // session id used by both targets.
            PageInfo session = (PageInfo) v.getTag();
            switch (session.year) {
                case 2:
                case 1: {
                    openModule(550, session.month,null);
                }
                break;
                case 3: {
                    // The results URL is a format string filled with the session id and the
                    // activity's query string; the document opens at this fragment's position.
                    String url = String.format(Locale.ENGLISH, ApiUrls.getInteractiveResultsUrl(), session.month, ResourceCache.buildQueryString(this.getActivity()));
                    IntentHelper.openDocument(getHostActivity(), ResourceCache.getInstance(this.getAppContext()).getLabel(Logger.openLabel), url, this.position);
                }
                break;
            }
        }
        catch (Exception ex) {
        }


    }

}
