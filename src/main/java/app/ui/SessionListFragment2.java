/*
 * Shows the interactive sessions list with a header, an app bar holding logout and
 * profile-settings buttons, and one titled section per session status. populateContent builds the
 * header and app bar, shows a progress dialog and starts a delayed ScheduleLoadCallback request.
 * loadSessions takes the response JSON, sorts the entries into status buckets and renders them
 * through ContentListBuilder. The fragment is the click listener for both app-bar buttons, and
 * onClick treats any other clicked view as a session row whose tag is a SessionItem.
 */
package app.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.EventComparator;
import app.core.FormatUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.interactive.HeaderView;
import app.main.SwipeRefreshBaseFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.ui2.MessageDialog;

import uk.co.zalravan.ibtm.R;

public class SessionListFragment2 extends SwipeRefreshBaseFragment implements View.OnClickListener {

    /**
     * Inflated app bar with the logout and profile-settings buttons; it stays null until
     * populateContent runs.
     */
    public View appBarView;

    /**
     * Appends one titled section for a bucket of sessions, with each session as a two-line item
     * followed by a short divider; an empty bucket adds nothing, not even its title.
     */
    private void addSessionSection(ArrayList<SessionItem> items, ContentListBuilder builder, LayoutInflater inflater,
                                   String headerLabel) {
        ResourceCache helper = ResourceCache.getInstance(getActivity());

        if (items.size() > 0) {

            // sort
            Collections.sort(items, new EventComparator(getActivity()));

            // add section header
            builder.addTitleText(headerLabel, true, true);

            // add sessions
            for (SessionItem item : items) {

                // get parent module
                ModuleItem parent = ModuleQueries.loadParentModule(getActivity(), item.getTemplateId(), item.getModuleId());
                // If no parent module loads, the second line stays empty; otherwise it is the
                // parent's resource string 1, a newline, then the session's formatted time range.
                String roomString = "";
                if (parent != null) {
                    roomString = helper.getResourceString(parent.getTemplateId(), parent.getModuleId(), 1) + "\n";
                    roomString += FormatUtils.formatTimeRange(item.getTemplateId(), item.getModuleId(), helper);
                }

                // build line item
                View view = builder.addTwoLineItem(inflater, helper
                                .getResourceStringFor(item, 1),
                        roomString,
                        this, item);

                // override image
                builder.addShortDivider();
                // The divider was already added, so a missing view only skips the image override
                // and not the divider.
                if (view == null) continue;
                ImageView image = (ImageView) view.findViewById(R.id.list_image);
                image.setImageResource(R.drawable.blank_schedule);
            }
        }
    }

    @Override
    protected boolean useHeaderImage() {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        HeaderView headerView = new HeaderView(getActivity(), layout);
        headerView.setTitle(ResourceCache.getInstance(getActivity()).getResourceString(
                2, 1,
                1));
        headerView.setSubtitle(ResourceCache.getInstance(getActivity())
                .getResourceStringFor(this,
                        2));
        headerView.getView().setId(R.id.def_header);
        this.lastSubheaderId = headerView.getView().getId();
        contentLayout.addView(headerView.getView());
        this.headerView = headerView;
        return true;
    }

    public void restartApp() {
        // Both calls use getActivity, so this must run while the fragment is attached.
        getActivity().finish();
        startActivity(new Intent(getActivity(), Loader.class));
    }

    @Override
    protected int getHeaderOffset() {
        // Fixed 56 dp converted for the device; for example, at 3 px per dp this gives 168 px.
        return AppUtils.dpToPx(56, getActivity());
    }

    @Override
    public void populateContent(RelativeLayout layout) {
        super.populateContent(layout);

        // add buttons
        appBarView = LayoutInflater.from(getActivity()).inflate(R.layout.interactive_standalone_app_bar, null);
        contentLayout.addView(appBarView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appBarView.getLayoutParams();
        // A top margin equal to the status bar height places the bar below the status bar.
        layoutParams.topMargin = AppUtils.getStatusBarHeight(getActivity());
        appBarView.setLayoutParams(layoutParams);
        appBarView.findViewById(R.id.sh_logout).setOnClickListener(this);
        appBarView.findViewById(R.id.sh_profile_settings).setOnClickListener(this);
        // Colour 10 tints both labels and both icons so the two buttons match.
        int accentColor = ResourceCache.getInstance(getActivity()).getColor(10);
        TextView logoutText = (TextView) appBarView.findViewById(R.id.sh_logout_text);
        logoutText.setTextColor(accentColor);
        logoutText.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_LOGOUT));
        TextView profileSettingsText = (TextView) appBarView.findViewById(R.id.sh_profile_settings_text);
        profileSettingsText.setTextColor(accentColor);
        profileSettingsText.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_PROFILE_SETTINGS));
        ImageView logoutIcon = (ImageView) appBarView.findViewById(R.id.sh_logout_icon);
        logoutIcon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_is_exit, accentColor));
        ImageView profileSettingsIcon = (ImageView) appBarView.findViewById(R.id.sh_profile_settings_icon);
        profileSettingsIcon.setImageBitmap(BitmapLoader.loadBitmap(getActivity(), R.drawable.icon_is_profile, accentColor));

        // load sessions
        showProgressDialog(ResourceCache.getInstance(getActivity()).getLabel(8));
        JSONObject params = ResourceCache.buildRequestJson(getActivity());
        // The request body comes from buildRequestJson, and setDelay(400) postpones the call.
        new ScheduleLoadCallback(this, ApiUrls.getInteractiveAllUrl())
                .setDelay(400).execute(params);
    }

    /**
     * Negative button (label 40) has no listener; positive button (label 34) uses
     * DismissDialogListener with this fragment and the dialog.
     */
    public void showLogoutDialog() {
        ResourceCache resources = ResourceCache.getInstance(getContext());
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(resources.getLabel(Logger.LABEL_LOGOUT_TITLE));
        dialog.setMessage(resources.getLabel(Logger.LABEL_LOGOUT_MESSAGE));
        dialog.setNegativeButton(resources.getLabel(40), null);
        dialog.setPositiveButton(resources.getLabel(34), new DismissDialogListener(this, dialog));
        dialog.show();
    }

    public void showProfileSettings() {
        // Passes fixed arguments, an empty ModuleItem(0, 0) and this fragment's position to
        // openProfileSettings.
        AccountStore.openProfileSettings(getActivity(), getHostActivity(), 2, 1, null, new ModuleItem(0, 0), position, 0);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.sh_logout) {
                showLogoutDialog();
            } else if (view.getId() == R.id.sh_profile_settings) {
                showProfileSettings();
            } else {
                SessionItem ses = (SessionItem) view.getTag();
                switch (ses.status) {
                    case 1:
                    case 2:
                        openModule(550, ses.sessionId, null);
                        break;
                    case 3:
                        // Locale.ENGLISH keeps the formatted session id in ASCII digits whatever
                        // the device locale is.
                        String url = String.format(Locale.ENGLISH, ApiUrls.getInteractiveResultsUrl(),
                                ses.sessionId, ResourceCache.buildQueryString(getActivity()));
                        IntentHelper.openDocument(getHostActivity(), ResourceCache.getInstance(getContext())
                                .getLabel(Logger.LABEL_DOCUMENT), url, position);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    final void loadSessions(JSONObject json) {

        dismissProgressDialog();

        // load json
        ArrayList<SessionItem> notStartedItems = new ArrayList<>();
        ArrayList<SessionItem> readyItems = new ArrayList<>();
        ArrayList<SessionItem> inProgressItems = new ArrayList<>();
        ArrayList<SessionItem> resultItems = new ArrayList<>();
        ArrayList<SessionItem> noResultItems = new ArrayList<>();
        boolean callSuccess = true;
        try {
            // Success needs a "response" of 200 and a non-empty "sessions" array; null json gives
            // an empty array and false.
            callSuccess = json != null && json.has("response") && json.getInt("response") == 200;
            JSONArray sessions = json != null ? json.getJSONArray("sessions") : new JSONArray();
            if (sessions == null || sessions.length() == 0) {
                callSuccess = false;
            }
            // A JSONException partway through stops parsing but keeps the entries already sorted
            // into buckets.
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject sesJson = sessions.getJSONObject(i);
                SessionItem item = new SessionItem(this);
                item.parentModuleId = sesJson.getInt("parentModuleId");
                item.sessionId = sesJson.getInt("sessionId");
                item.status = sesJson.getInt("status");
                // Statuses outside 0–4 go into no bucket; for example, status 5 is dropped.
                switch (item.status) {
                    case 0:
                        notStartedItems.add(item);
                        break;
                    case 1:
                        readyItems.add(item);
                        break;
                    case 2:
                        inProgressItems.add(item);
                        break;
                    case 3:
                        resultItems.add(item);
                        break;
                    case 4:
                        noResultItems.add(item);
                        break;
                }
            }
        } catch (JSONException e) {
        }

        // initialise
        ResourceCache helper = ResourceCache.getInstance(getActivity());
        ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // add header
        builder.reset();
        // The header and divider are shown before, and whatever the outcome of, the success check.
        builder.parseContent(this, helper.getResourceStringFor(this, 3));
        builder.addDivider();
        builder.showItems();

        if (callSuccess) {

            // add session sections
            builder.reset();

            // Sections appear in the order in progress, ready, results, not started, no results,
            // not in status-number order.
            addSessionSection(inProgressItems, builder, inflater, helper.getLabel(105));
            addSessionSection(readyItems, builder, inflater, helper.getLabel(104));
            addSessionSection(resultItems, builder, inflater, helper.getLabel(106));
            addSessionSection(notStartedItems, builder, inflater, helper.getLabel(103));
            addSessionSection(noResultItems, builder, inflater, helper.getLabel(107));

            builder.showItems();
        } else {

            // show no items
            builder.reset();
            builder.addCenteredText(
                    ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_NO_SESSIONS), true);
            builder.showItems();
        }

        // check for animation
        if (autoLoad) {
            contentContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(
                    getActivity(), R.anim.table_layout));
            autoLoad = false;
        }
    }
}
