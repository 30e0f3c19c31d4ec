/*
 * Shows one user's profile as a swipe-refresh tab. populateContent first checks whether the user
 * is blocked, then either requests the profile (by badge reference or by public id) or, if
 * profileJson is already present, builds the page. buildContent runs a fixed chain of sections
 * that each append rows to one ContentListBuilder and set hasSections when they add real content,
 * so an empty profile falls back to the no-data view. bindHeader must run first because it sets
 * isOwnProfile, and the message, meeting and action-bar choices that follow depend on it. Blocked
 * users get a short page with unblock and report buttons instead, and report mode shows only the
 * name with a search prompt. Opening a detail page sets refreshPending, so the profile is fetched
 * again in onResumeSetup.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.ScalableImageView;

import app.core.ActionClickListener;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.FilterOption;
import app.core.HostCallbacks;
import app.core.ImageLoadTask;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.TemplateConfig;
import app.ui2.MessageDialog;
import sync.DuplicateFilter;
import sync.SyncEntry;
import sync.SyncManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public class ProfileFragment extends SwipeRefreshTabFragment {

    /**
     * Shared ResourceCache set in onCreate; it supplies the labels, colours, flags and module
     * values used throughout, so no builder method may run before onCreate.
     */
    ResourceCache settings;

    TextView titleText;

    RecyclerView achievementsList;
    /**
     * Raw list of FilterOption rows built by addAchievements. It always holds one more entry than
     * AchievementList because of the trailing blank option.
     */
    List achievements;

    //Layout Parameters
    int sectionMargin;

    /**
     * When true, buildContent shows only the name header and a search prompt instead of the
     * profile content.
     */
    boolean reportMode = false;
    /**
     * Read from DuplicateFilter in populateContent before any layout is built; when true it
     * short-circuits buildContent, loadImage and createActionBar.
     */
    private boolean blocked = false;

    String fullName = "";
    /**
     * userId keys the requests, blocking, favourites and notes; when badgeReference is non-empty,
     * loadProfile uses it in place of userId.
     */
    String userId;
    String badgeReference;

    /**
     * Parsed profile response. Every section method dereferences it, so it must be non-null before
     * buildContent runs, and a missing required key raises JSONException.
     */
    JSONObject profileJson;

    /**
     * Set by bindHeader from the "me" key and false until then, so addContactFields and
     * createActionBar depend on bindHeader running first.
     */
    private boolean isOwnProfile = false;

    private TextView positionText;
    private TextView organisationText;

    /**
     * Set by each section that adds real content; if still false at the end of buildContent, the
     * no-data view is shown. Nothing here sets it back to false, so a rebuild keeps an earlier
     * true value.
     */
    boolean hasSections = false;

    /**
     * Set when a detail page is opened so the next onResumeSetup refetches the profile; it is
     * cleared only after that request is started.
     */
    private boolean refreshPending = false;
    /**
     * Styled button view kept from addContactFields so bindMeetingButton can change its text and
     * click target; stays null when no meeting button was added.
     */
    private View meetingButton = null;

    /**
     * Asks for confirmation before blocking; both dialog listeners receive this fragment and the
     * dialog.
     */
    final void showBlockDialog() {
        MessageDialog dialog = new MessageDialog(requireContext());
        dialog.setTitle("Block this user");
        dialog.setMessage("Are you sure you want to block this user?");
        dialog.setPositiveButton("Yes", new DismissAfterClickListener(this, dialog));
        dialog.setNegativeButton("Cancel", new DismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Records the block for userId through DuplicateFilter, then closes the fragment.
     * populateContent later reads the same filter's isBlocked for this id.
     */
    final void blockUser() {
        DuplicateFilter filter = new DuplicateFilter();
        filter.block(requireContext(), userId);

        getHostActivity().closeFragment();
    }

    /**
     * Replaces the profile body for a blocked user with the name header, a divider, a notice and
     * Unblock and Report buttons. A JSON failure in bindHeader is printed, and the layout is still
     * finished.
     */
    private void showBlockedOptions() {
        ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);
        builder.startLayout();
        try {
            bindHeader(builder, false);
            builder.addDivider();
            builder.addSpacing();
            builder.addTextRow("This user has been blocked", true);
            builder.addButton(getActivity().getLayoutInflater(),"Unblock this User",null,"bi_62.png",-1,new EditClickListener(this));
            builder.addButton(getActivity().getLayoutInflater(),"Report this User",null,"bi_31.png",-1,new RetryClickListener2(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        builder.finishLayout();
    }

    /**
     * openProfile and openProfileRef are identical, as are openMeeting and openMeetingRef. All
     * four go through openDetailView, the first pair passing this profile's id and the second pair
     * a meeting id.
     */
    private void openProfile(View sender) {
        openDetailView(sender, this.userId, null);
    }

    private void openMeeting(String meetingId, View sender) {
        openDetailView(sender, null, meetingId);
    }

    /**
     * Opens template 220 with refProfileId set to this user at position + 1. Unlike openDetailView
     * it pushes a deeper page and leaves refreshPending unchanged, so returning does not refetch.
     */
    private void openActivity(View sender) {
        WebPageFragment fragment = new WebPageFragment();
        TemplateConfig template = AccountStore.loadTemplate(requireContext(), 220);

        HashMap args = new HashMap<>();
        args.put("refProfileId", userId);

        fragment.setup(template, 1, this);
        fragment.setPageArgs(args);
        fragment.setPosition(position + 1);
        ((HostCallbacks) getActivity()).replaceFragment(fragment, position, true);
    }

    private void openProfileRef(View sender) {
        openDetailView(sender, this.userId, null);
    }

    private void openMeetingRef(String meetingId, View sender) {
        openDetailView(sender, null, meetingId);
    }

    /**
     * Builds the same display name as bindHeader. If title, firstName or lastName is missing, the
     * name stays "User"; for example, an empty title with "Ana" and "Lee" gives "Ana Lee", and the
     * page is titled "Report Ana Lee".
     */
    final void reportProfile() {

        String title = "User";
        try {
            String profileTitle = profileJson.getString("title");
            String firstName = profileJson.getString("firstName");
            String lastName = profileJson.getString("lastName");
            title = String.format(Locale.ENGLISH, "%s%s %s", (TextUtils.isEmpty(profileTitle) ? "" : profileTitle + " "), firstName, lastName);
        } catch (JSONException e) {
        }
        ResourceCache cache = ResourceCache.getInstance(requireContext());
        String webUrl = String.format("https://labs.eventapp.example/profilereports/?projectId=%s&reportingId=%s&profileId=%s", cache.projectId, cache.profileKey, userId);
        // The report page opens one position deeper than this fragment, identified by project id,
        // the viewer's profile key and the reported userId.
        IntentHelper.openDocument(getHostActivity(), "Report " + title, webUrl, position + 1);
    }

    /**
     * Confirmation for unblocking, built the same way as showBlockDialog.
     */
    final void showUnblockDialog() {
        MessageDialog dialog = new MessageDialog(requireContext());
        dialog.setTitle("Unblock this user");
        dialog.setMessage("Are you sure you want to unblock this user?");
        dialog.setPositiveButton("Yes", new SaveAndDismissClickListener(this, dialog));
        dialog.setNegativeButton("Cancel", new DismissClickListener2(this, dialog));
        dialog.show();
    }

    /**
     * Mirror of blockUser: clears the block for userId through DuplicateFilter and closes the
     * fragment.
     */
    final void unblockUser() {
        DuplicateFilter filter = new DuplicateFilter();
        filter.unblock(requireContext(), userId);

        getHostActivity().closeFragment();
    }

    /**
     * Lists each earned achievement id from AchievementList, taking its value and label from
     * module 236 columns 5 and 6. Returns without touching hasSections when the key is missing or
     * the array is empty.
     */
    public void addAchievements(ContentListBuilder builder) throws JSONException {
        if (!profileJson.has("AchievementList")) {
            return;
        }
        if (profileJson.getJSONArray("AchievementList").length() == 0) {
            return;
        }

        hasSections = true;
        builder.addSectionTitle(settings.getLabel(201), true);
        JSONArray achievementArray = profileJson.getJSONArray("AchievementList");
        // A fresh list is made on each call, so rebuilding the page does not duplicate entries.
        achievements = new ArrayList();

        for (int i = 0; i < achievementArray.length(); i++) {
            int achievementId = achievementArray.getInt(i);
            FilterOption option = new FilterOption();
            option.value = settings.getModuleValue(236, achievementId, 5);
            option.label = settings.getModuleValue(236, achievementId, 6);
            option.selected = false;

            achievements.add(option);
        }
        // Trailing empty entry
        FilterOption blankOption = new FilterOption();
        blankOption.value = "";
        blankOption.label = "";
        // The blank option is the only one marked selected. For AchievementList [4, 9] the list
        // holds three options, and the third is empty and selected.
        blankOption.selected = true;
        achievements.add(blankOption);

        // Keeps the RecyclerView that the builder creates for these options.
        achievementsList = builder.addHorizontalList(achievements);
    }

    /**
     * Rebuilds the whole body. reportMode takes priority over blocked, and blocked takes priority
     * over the full profile.
     */
    public void buildContent() {
        if (reportMode) {
            showSearchHeader();
            return;
        }

        // The background is set before the blocked check, so the blocked page also gets the action
        // bar colour; report mode returns earlier and does not.
        this.contentContainer.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));

        if (blocked) {
            showBlockedOptions();
            return;
        }

        // Section order is fixed: bindHeader sets the title and isOwnProfile, then come the text
        // field rows, contact and link buttons, the points panel, the achievements list and
        // finally the header image.
        ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);
        builder.startLayout();
        try {
            bindHeader(builder, false);
            addFieldRows(builder);
            addContactFields(builder);
            addAchievementsSection(builder);
            addAchievements(builder);
            loadImage();

            // Only sections that set hasSections count here. The activity, report and block
            // buttons are always added without setting it, so a profile with nothing else still
            // shows the no-data view.
            if (!hasSections) showNoData(contentContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A JSONException from any section skips every later section, but the catch lets
        // finishLayout still run on the rows already added.
        builder.finishLayout();
    }

    /**
     * Header image comes from the module name resolved for this template and module. A null name,
     * or one of three characters or fewer, makes no Picasso request; for example, "ab.png" loads
     * but "abc" does not.
     */
    @Override
    protected void loadHeaderImage(RelativeLayout contentLayout, ScalableImageView imageView, int headerHeight) {
        imageView.aspectRatio = ResourceCache.getInstance(getActivity()).getAspectRatio();

        String headerName = ModuleQueries.resolveModuleName(getActivity(), template.templateId, moduleId);
        if (headerName != null && headerName.length() > 3) {
            com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + headerName)
                    .placeholder(R.drawable.header_generic_2)
                    .into(imageView);
        }
    }

    /**
     * Adds action buttons in a fixed order: phone, email, message, meeting, activity, linked
     * fields of types 4 to 8, then report and block.
     */
    public void addContactFields(ContentListBuilder builder) throws JSONException {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Phone and email appear only when the key exists and its value is non-empty; each one
        // sets hasSections.
        if (profileJson.has("contactNumber") && !TextUtils.isEmpty(profileJson.getString("contactNumber"))) {
            hasSections = true;
            builder.addButton(inflater, profileJson.getString("contactNumber"), "", "bi_7.png", -1, new CallClickListener(this));
        }

        if (profileJson.has("email") && !TextUtils.isEmpty(profileJson.getString("email"))) {
            hasSections = true;
            builder.addButton(inflater, profileJson.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
        }

        // Short-circuit evaluation means allowMessages is read only for other users' profiles.
        // There, a missing key throws JSONException and ends buildContent's sections early.
        if (!isOwnProfile && profileJson.getBoolean("allowMessages")) {
            //Message user
            if (settings.isFlagEnabled(4011)) {
                hasSections = true;
                builder.addStyledButton(inflater, settings.getLabel(41), 0, "bi_33.png", -1, new DetailsClickListener(this));
            }
        }

        //Meeting button
        if (!isOwnProfile && settings.hasElement(32768)) {
            // The meeting logic runs only on another user's profile when settings report element
            // 32768. MeetingId may arrive as the literal text "null"; that text and a zero GUID
            // both count as no meeting.
            String meetingId = null;
            if (profileJson.has("MeetingId") && !profileJson.getString("MeetingId").equals("null")) {
                meetingId = profileJson.getString("MeetingId");
            }
            if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                // Copied to a final local because meetingId is reassigned and the lambda can only
                // capture an effectively final variable.
                String selectedMeetingId = meetingId;
                meetingButton = builder.addStyledButton(inflater, profileJson.getString("MeetingDescription"), 0, "bi_21.png", -1, view -> {
                    openMeeting(selectedMeetingId, view);
                });
            } else {
                // Not offered to users holding either permission flag
                int permissions = settings.getProfile().getInt("permissions");
                // A mask matches only when all of its bits are set in permissions; a mask of
                // 0b0110 matches permissions 0b0111 but not 0b0100. Matching either mask hides the
                // fallback button.
                Boolean isAdmin = (Logger.permissionMask1 & permissions) == Logger.permissionMask1 || (Logger.permissionMask2 & permissions) == Logger.permissionMask2;
                // Without a meeting, the fallback button uses label 8000 and opens the detail page
                // for this profile instead. It appears only when getModuleValue(800, 1, 3) returns
                // "1".
                if (settings.getModuleValue(800, 1, 3).equals("1") && !isAdmin) {
                    meetingButton = builder.addStyledButton(inflater, settings.getLabel(8000), -1, "bi_21.png", -1, view -> {
                        openProfile(view);
                    });
                }
            }
        }
        //Activity
        builder.addStyledButton(inflater,"Profile Activity",0,"bi_11.png",-1,view -> {
            openActivity(view);
        });

        //Profile fields
        JSONArray fields = profileJson.optJSONArray("fields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject eachField = fields.getJSONObject(i);

                // Types -1 to 3 are plain label and value rows handled by addFieldRows. This
                // switch only handles 4 to 8 and ignores any other type.
                switch (eachField.getInt("type")) {
                    case 4:
                        hasSections = true;
                        builder.addStyledButton(inflater, settings.getLabel(47), 114, "bi_1.png", -1, new ActionClickListener(4, eachField.getString("value")));
                        break;
                    case 5:
                        hasSections = true;
                        String twitterName = eachField.getString("value");
                        // Handles are made to start with "@": "jdoe" becomes "@jdoe", and "@jdoe"
                        // stays as it is.
                        if (!twitterName.startsWith("@")) twitterName = "@" + twitterName;
                        builder.addStyledButton(inflater, twitterName, 0, "bi_3.png", -1, new ActionClickListener(5, twitterName));
                        break;
                    case 6:
                        hasSections = true;
                        builder.addStyledButton(inflater, settings.getLabel(48), 116, "bi_2.png", -1, new ActionClickListener(6, eachField.getString("value")));
                        break;
                    case 7:
                        hasSections = true;
                        builder.addStyledButton(inflater, settings.getLabel(Logger.labelWeChat), 116, "bi_68.png", -1, new ActionClickListener(7, eachField.getString("value")));
                        break;
                    case 8:
                        hasSections = true;
                        builder.addStyledButton(inflater, eachField.getString("value"), 0, "bi_5.png", -1, new ActionClickListener(8, eachField.getString("value")));
                        break;
                }
            }
        }

        // Report and Block are always the last two buttons and leave hasSections unchanged.
        builder.addButton(inflater,"Report this User",null,"bi_31.png",-1,new RefreshClickListener(this));
        builder.addButton(inflater,"Block this User",null,"bi_62.png",-1,new DetailClickListener(this));
    }

    /**
     * Renders fields of types -1 to 3 as a label followed by its value, both inset by
     * sectionMargin, and ends with a white spacer sectionMargin high. When "fields" is missing or
     * empty it returns early and adds no spacer.
     */
    public void addFieldRows(ContentListBuilder builder) throws JSONException {

        if (!profileJson.has("fields")) {
            return;
        }
        if (profileJson.getJSONArray("fields").length() == 0) {
            return;
        }

        JSONArray fields = profileJson.getJSONArray("fields");
        Logger.log(fields.toString());

        for (int i = 0; i < fields.length(); i++) {
            JSONObject eachField = fields.getJSONObject(i);
            int fieldType = eachField.getInt("type");

            if (fieldType == -1 || fieldType == 0 || fieldType == 1 || fieldType == 2 || fieldType == 3) {
                hasSections = true;
                String labelValue = eachField.getString("name");
                builder.addFieldLabel(labelValue, false, false, sectionMargin, -1);
                String fieldValue = eachField.getString("value");

                builder.addFieldValue(fieldValue, new int[]{sectionMargin,0,0,0}, sectionMargin, -1);
            }
        }
        View styleView = new View(requireContext());
        styleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sectionMargin));
        styleView.setBackgroundColor(Color.WHITE);
        builder.addView(styleView);
    }

    /**
     * With header true it only sets the name, so the subheader lines, isOwnProfile and the action
     * bar stay as they were.
     */
    public void bindHeader(ContentListBuilder builder, boolean header) throws JSONException {

        String profileTitle = profileJson.getString("title");
        String firstName = profileJson.getString("firstName");
        String lastName = profileJson.getString("lastName");
        // Example: title "Dr", firstName "Ana", lastName "Lee" gives "Dr Ana Lee"; an empty title
        // drops both the prefix and its space.
        fullName = String.format(Locale.ENGLISH, "%s%s %s", (TextUtils.isEmpty(profileTitle) ? "" : profileTitle + " "), firstName, lastName);
        titleText.setText(fullName);

        if (header) return;


        // An empty position removes its TextView from the subheader instead of hiding it;
        // organisation below is handled the same way.
        String position = profileJson.getString("position");
        if (header || TextUtils.isEmpty(position)) {
            ((ViewGroup) positionText.getParent()).removeView(positionText);
        } else {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(position);
        }

        String organisation = profileJson.getString("organisation");
        if (header || TextUtils.isEmpty(organisation)) {
            ((ViewGroup) organisationText.getParent()).removeView(organisationText);
        } else {
            organisationText.setVisibility(View.VISIBLE);
            organisationText.setText(organisation);
        }

        // Adds a pre-draw listener to the content container each time the full header is bound.
        contentContainer.getViewTreeObserver().addOnPreDrawListener(new LayoutOffsetListener(this));

        // Must be assigned before createActionBar below, which branches on it.
        isOwnProfile = profileJson.getBoolean("me");

        View actionBar = createActionBar();
        // A null action bar (blocked user, or nothing to show) adds no row.
        if (!header && actionBar != null) builder.addActionBar(actionBar);
    }

    /**
     * Builds the points panel only when getModuleValue(235, 1, 3) returns "1". It reads
     * LeaderboardPosition, LeaderboardPoints and AchievementList directly, so if any of them is
     * missing it throws and ends the remaining sections.
     */
    public void addAchievementsSection(ContentListBuilder builder) throws JSONException {

        if (!settings.getModuleValue(235, 1, 3).equals("1")) {
            return;
        }
        hasSections = true;
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.addSectionTitle(settings.getLabel(203), true);
        View spaceView = new View(requireContext());
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, requireContext())));
        builder.addView(spaceView);

        ViewGroup statusPanel = (ViewGroup) inflater.inflate(R.layout.profile_achievement_section, null);

        statusPanel.setBackgroundColor(getResources().getColor(R.color.button_text_color));
        ((TextView) statusPanel.findViewById(R.id.profile_achievements_points_text_2)).setText(settings.getLabel(Logger.labelPoints));

        if (AppUtils.useCircularReveal()) statusPanel.setElevation(AppUtils.dpToPx(3, requireContext()));
        // Full-width panel inset by sectionMargin on the left, right and bottom.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(sectionMargin, 0, sectionMargin, sectionMargin);
        statusPanel.setLayoutParams(params);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // All eight radii (x and y for each of the four corners) get the same 48dp value, so each
        // icon background has evenly rounded corners.
        int cornerSize = AppUtils.dpToPx(48, requireContext());
        float radius = cornerSize;
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(settings.getColor(11));
        // One drawable instance is shared by all three icon backgrounds, which therefore show the
        // same colour 11.
        statusPanel.findViewById(R.id.profile_achievements_points_icon_background).setBackgroundDrawable(drawable);
        statusPanel.findViewById(R.id.profile_achievements_place_icon_background).setBackgroundDrawable(drawable);
        statusPanel.findViewById(R.id.profile_achievements_achievements_icon_background).setBackgroundDrawable(drawable);
        ((TextView) statusPanel.findViewById(R.id.profile_achievements_place_text_2)).setText(settings.getLabel(Logger.labelPlace));
        // An empty value or "-1" means no rank. Otherwise the number is shown followed by whatever
        // AppUtils.getOrdinalSuffix returns for it.
        if (TextUtils.isEmpty(profileJson.getString("LeaderboardPosition")) || profileJson.getString("LeaderboardPosition").equals("-1")) {
            //Unranked
            ((TextView) statusPanel.findViewById(R.id.profile_achievements_place_text_1)).setText("Unranked");
        } else {
            String suffix = AppUtils.getOrdinalSuffix(profileJson.getInt("LeaderboardPosition"));
            ((TextView) statusPanel.findViewById(R.id.profile_achievements_place_text_1)).setText(profileJson.getString("LeaderboardPosition") + suffix);
        }
        // Points are grouped in threes: 1234567 becomes "1,234,567" in an English locale, because
        // DecimalFormat takes its separator symbols from the default locale.
        NumberFormat formatter = new DecimalFormat("#,###,###,###");
        ((TextView) statusPanel.findViewById(R.id.profile_achievements_points_text_1)).setText(formatter.format(profileJson.getInt("LeaderboardPoints")));
        ((TextView) statusPanel.findViewById(R.id.profile_achievements_achievements_text_1)).setText(profileJson.getJSONArray("AchievementList").length() + "/" + ModuleQueries.loadModulesByParentAndTemplate(requireContext(), 235, 1, 236).size());
        ((TextView) statusPanel.findViewById(R.id.profile_achievements_achievements_text_2)).setText(settings.getLabel(201));
        // The achievements text reads earned over total. For example, three AchievementList ids
        // against twelve modules from loadModulesByParentAndTemplate shows "3/12".
        builder.addView(statusPanel);
    }

    /**
     * Report-mode body: only the name is bound, then a search prompt and the header image are
     * shown. Errors here are swallowed without printing, unlike in buildContent.
     */
    public void showSearchHeader() {
        ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);
        builder.startLayout();
        try {
            bindHeader(builder, true);
            showMessage(null, ResourceCache.getInstance(requireContext()).getLabel(Logger.labelSearch), R.drawable.icon_magnifying_glass);
            loadImage();
        } catch (Exception e) {
        }
    }

    /**
     * Loads nothing for a blocked user. A profile image, when present, loads through ImageLoadTask
     * on the shared thread pool; otherwise a ScalableImageView header falls back to the module
     * header image, as in loadHeaderImage.
     */
    public void loadImage() throws JSONException {
        if (blocked) {
            return;
        }

        if (headerView instanceof ImageView) {
            if (profileJson.has("image") && !TextUtils.isEmpty(profileJson.getString("image"))) {
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this load run alongside other
                // AsyncTasks instead of waiting behind them on the serial executor.
                new ImageLoadTask(getActivity(), settings.getProjectUrl(), profileJson.getString("image"), (ImageView) headerView, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (headerView instanceof ScalableImageView) {
                    ((ScalableImageView) headerView).aspectRatio = ResourceCache.getInstance(getActivity()).getAspectRatio();

                    String headerName = ModuleQueries.resolveModuleName(getActivity(), template.templateId, moduleId);
                    if (headerName != null && headerName.length() > 3) {
                        com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + headerName)
                                .placeholder(R.drawable.header_generic_2)
                                .into((ScalableImageView) headerView);
                    }
                }
            }
        }
    }

    @Override
    protected void addSubheaderLayout() {
        // Builds the name block below the previous subheader. A 20sp title shows "Loading..."
        // until bindHeader runs, and the 18sp position and 15sp organisation lines stay GONE until
        // bindHeader fills them; setTextSize with one argument uses sp.
        int margin = AppUtils.dpToPx(10, getActivity());

        subheaderLayout = new LinearLayout(getActivity());
        android.widget.RelativeLayout.LayoutParams subheaderParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        subheaderParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        subheaderLayout.setLayoutParams(subheaderParams);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(margin, margin, margin, margin);
        subheaderLayout.setBackgroundColor(settings.getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        LinearLayout.LayoutParams textParams;
        titleText = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(textParams);
        titleText.setTextColor(settings.getColor(9));
        titleText.setTextSize(20);
        titleText.setText("Loading...");
        subheaderLayout.addView(titleText);

        positionText = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionText.setLayoutParams(textParams);
        positionText.setTextColor(settings.getColor(9));
        positionText.setTextSize(18);
        positionText.setText(" ");
        positionText.setVisibility(View.GONE);
        subheaderLayout.addView(positionText);

        organisationText = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        organisationText.setLayoutParams(textParams);
        organisationText.setTextColor(settings.getColor(9));
        organisationText.setTextSize(15);
        organisationText.setText(" ");
        organisationText.setVisibility(View.GONE);
        subheaderLayout.addView(organisationText);


        contentLayout.addView(subheaderLayout);
        // Updating lastSubheaderId lets a later subheader stack below this one.
        lastSubheaderId = subheaderLayout.getId();
    }

    /**
     * With neither id set, it shows the no-data message and sends nothing. A badge reference takes
     * precedence and is sent with a zero publicId; otherwise publicId is userId.
     */
    public void loadProfile() {
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(badgeReference)) {
            showMessage(null, "", R.drawable.no_data);
            return;
        }

        showLoading();

        // The request body comes from ResourceCache with version 4. A failed put is ignored, and
        // the request is sent as built so far.
        JSONObject requestObject = ResourceCache.buildRequestJsonVersioned(getActivity(), 4);
        try {
            if (!TextUtils.isEmpty(badgeReference)) {
                requestObject.put("badgeReference", badgeReference);
                requestObject.put("publicId", "00000000-0000-0000-0000-000000000000");
            } else if (!TextUtils.isEmpty(userId)) {
                requestObject.put("publicId", userId);
            }
        } catch (Exception e) {
        }

        // ProfileLoadCallback receives this fragment and the profile details endpoint.
        ProfileLoadCallback loadTask = new ProfileLoadCallback(this, ApiUrls.getProfileDetailsUrl());
        loadTask.execute(requestObject);
    }

    /**
     * Opens template 800 at this fragment's own position (position + 0) with either refProfileId
     * or meetingId; a non-null profileId wins. refreshPending is set first so that coming back
     * here refetches the profile.
     */
    protected void openDetailView(View caller, String profileId, String meetingId) {
        refreshPending = true;

        WebPageFragment fragment = new WebPageFragment();
        TemplateConfig template = AccountStore.loadTemplate(requireContext(), 800);

        HashMap args = new HashMap<>();
        if (profileId != null) {
            args.put("refProfileId", profileId);
        } else if (meetingId != null) {
            args.put("meetingId", meetingId);
        }

        fragment.setup(template, 1, this);
        fragment.setPageArgs(args);
        fragment.setPosition(position + 0);
        ((HostCallbacks) getActivity()).replaceFragment(fragment, position, true);
    }

    /**
     * Must be called before populateContent, which reads userId for the block check and for
     * loadProfile.
     */
    public void setProfileId(String id) {
        userId = id;
    }

    /**
     * A non-empty badge reference overrides userId in loadProfile and also causes createActionBar
     * to build an action bar.
     */
    public void setBadgeReference(String reference) {
        badgeReference = reference;
    }

    /**
     * Sets the meeting button's text and click target again from the current profileJson, using
     * the same rules as addContactFields but on the existing view. meetingButton must be non-null
     * whenever this condition holds.
     */
    protected void bindMeetingButton() {
        if (!isOwnProfile && settings.hasElement(32768)) {
            TextView meetingText = (TextView) meetingButton.findViewById(R.id.generic_button_text);

            try {
                String meetingId = null;
                if (profileJson.has("MeetingId") && !profileJson.getString("MeetingId").equals("null")) {
                    meetingId = profileJson.getString("MeetingId");
                }
                if (meetingId != null && !meetingId.equals("00000000-0000-0000-0000-000000000000")) {
                    meetingText.setText(profileJson.getString("MeetingDescription"));
                    String selectedMeetingId = meetingId;
                    meetingButton.setOnClickListener(view -> {
                        openMeetingRef(selectedMeetingId, view);
                    });
                } else {
                    // Not offered to users holding either permission flag
                    int permissions = settings.getProfile().getInt("permissions");
                    Boolean isAdmin = (Logger.permissionMask1 & permissions) == Logger.permissionMask1 || (Logger.permissionMask2 & permissions) == Logger.permissionMask2;
                    // If neither case applies, the button keeps its earlier text and listener.
                    if (settings.getModuleValue(800, 1, 3).equals("1") && !isAdmin) {
                        meetingText.setText(settings.getLabel(8000));
                        meetingButton.setOnClickListener(view -> {
                            openProfileRef(view);
                        });
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The block state is read again on every populate, before choosing between fetching and
     * rebuilding; a profileJson that is already loaded is reused without a request.
     */
    @Override
    public void populateContent(RelativeLayout contentLayout) {
        super.populateContent(contentLayout);

        DuplicateFilter filter = new DuplicateFilter();
        blocked = filter.isBlocked(requireContext(), userId);

        if (profileJson == null) {
            loadProfile();
        } else {
            buildContent();
        }
    }

    @Override
    public void onResumeSetup() {
        // Refetches only after openDetailView has set refreshPending, and only by userId. With no
        // userId it returns and the flag stays set.
        if (refreshPending) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            showLoading();

            JSONObject requestObject = ResourceCache.buildRequestJsonVersioned(getActivity(), 4);
            try {
                requestObject.put("publicId", userId);
            } catch (Exception e) {
                removeProgressBar();
                return;
            }

            // This refresh goes through ProfileLoadCallback2, separate from the
            // ProfileLoadCallback used by the first load.
            ProfileLoadCallback2 loadTask = new ProfileLoadCallback2(this, ApiUrls.getProfileDetailsUrl());
            loadTask.execute(requestObject);
            refreshPending = false;
        }
    }

    @Override
    public View createActionBar() {
        // Returns null for a blocked user. It also returns null when favourites and notes are both
        // off, there is no badge reference and the profile is not the viewer's own.
        if (blocked) {
            return null;
        }

        boolean favouritesEnabled = settings.isFlagEnabled(2);
        boolean notesEnabled = settings.isFlagEnabled(3);
        if (!favouritesEnabled && !notesEnabled && TextUtils.isEmpty(badgeReference) && !isOwnProfile) return null;

        ViewGroup actionBar = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
        notesButton = (ViewGroup) actionBar.findViewById(R.id.action_bar_notes);
        favouritesButton = (ViewGroup) actionBar.findViewById(R.id.action_bar_favourites);

        // The tracking and comments buttons are removed on every profile.
        actionBar.removeView(actionBar.findViewById(R.id.action_bar_tracking));
        actionBar.removeView(actionBar.findViewById(R.id.action_bar_comments));

        if (!isOwnProfile) {
            actionBar.removeView(footerContainer);

            //Favorites
            if (favouritesEnabled) {
                //Is this a connection?
                SyncManager syncManager = new SyncManager(requireContext());
                // Connection state is the SyncEntry keyed "pc-" + userId with type 6; data "1"
                // means connected. In that case the button shows "Connected" and gets no click
                // listener.
                SyncEntry connection = syncManager.getEntry("pc-" + userId, 6);
                boolean isConnection = connection != null && connection.data.equals("1");

                if (isConnection) {
                    ImageView favouritesIcon = (ImageView) favouritesButton.getChildAt(0);
                    favouritesIcon.setImageBitmap(BitmapLoader.loadTinted(getActivity(), R.drawable.actionbar_connected, settings.getColor(11)));

                    TextView favouritesText = (TextView) favouritesButton.getChildAt(1);
                    favouritesText.setText("Connected");
                } else {
                    // Otherwise a tinted bookmark icon marks a favourite, and
                    // BookmarkClickListener handles taps.
                    if (SessionRepository.isFavourite(getActivity(), userId)) {
                        ImageView favouritesIcon = (ImageView) favouritesButton.getChildAt(0);
                        favouritesIcon.setImageBitmap(BitmapLoader.loadTinted(getActivity(), R.drawable.actionbar_bookmark, settings.getColor(11)));
                    }

                    TextView favouritesText = (TextView) favouritesButton.findViewById(R.id.action_bar_favourites_text);
                    favouritesText.setText(settings.getLabel(12));

                    favouritesButton.setOnClickListener(new BookmarkClickListener(this));
                }
            }

            //Notes
            if (!notesEnabled) {
                // When notes are disabled, the notes button is removed from the bar entirely.
                actionBar.removeView(notesButton);
            } else {
                SyncManager syncManager = new SyncManager(requireContext());
                // Notes are stored in the SyncEntry "prfn-" + userId, type 7, as JSON with a
                // "notes" string. A null entry or unreadable JSON throws inside the try and leaves
                // noteTitle empty, so the plain icon stays.
                SyncEntry noteEntry = syncManager.getEntry("prfn-" + userId, 7);
                String noteTitle = "";
                try {
                    noteTitle = new JSONObject(noteEntry.data).getString("notes");
                } catch (Exception ex) {
                }

                if ((noteEntry != null) && (!TextUtils.isEmpty(noteTitle))) {
                    ImageView notesIcon = (ImageView) notesButton.getChildAt(0);
                    notesIcon.setImageBitmap(BitmapLoader.loadTinted(getActivity(), R.drawable.actionbar_notes, ResourceCache.getInstance(getActivity()).getColor(11)));
                }

                TextView notesText = (TextView) actionBar.findViewById(R.id.action_bar_notes_text);
                notesText.setText(settings.getLabel(14));
                notesButton.setOnClickListener(new ProfileClickListener2(this));
            }
        } else {
            // On one's own profile the favourites slot becomes an edit-profile button, and the
            // notes button is removed.
            ImageView notesIcon = (ImageView) actionBar.findViewById(R.id.action_bar_favourites_icon);
            notesIcon.setImageResource(R.drawable.edit_profile_icon);
            TextView notesText = (TextView) actionBar.findViewById(R.id.action_bar_favourites_text);
            notesText.setText(settings.getLabel(Logger.labelEditProfile));

            actionBar.removeView(notesButton);
            favouritesButton.setOnClickListener(new DetailClickListener2(this));
        }

        return actionBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settings and sectionMargin (16dp converted to pixels) are set here, before any layout
        // code reads them.
        settings = ResourceCache.getInstance(requireContext());

        //Layout Parameters
        sectionMargin = AppUtils.dpToPx(16, requireContext());
    }
}
