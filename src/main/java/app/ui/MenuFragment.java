/*
 * Builds the side menu as rows in a ContentListBuilder: an optional sorted block of bookmark-type
 * rows and a profile row, then rows chosen by login state, plan, flags and the draft count.
 * populateContent creates the builder and calls buildMenu. logOut sends a logout request, clears
 * the stored delegate and profile data, clears the rows and builds the menu again. Row clicks go
 * to small listener classes that hold this fragment, and the package-level methods here are
 * available for them to call. The back key is handled by BackKeyListener.
 */
package app.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import app.core.ApiUrls;
import app.core.FeatureFlagChecker;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.PortalActivity;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleLabels;
import app.module.SortableName;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.TemplateConfig;
import sync.BookmarkStore;
import sync.SyncManager;
import app.ui2.LoginDialog;
import app.ui2.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import uk.co.zalravan.ibtm.R;

public class MenuFragment extends SwipeRefreshTabFragment {

    /**
     * Created in populateContent, and buildMenu and logOut use it, so neither may run before that.
     */
    ContentListBuilder rowBuilder;

    /**
     * Set back to false by logOut just before the menu is rebuilt.
     */
    boolean loading = false;

    /**
     * Collects rows for the enabled bookmark types, plus a profile row when hasProfile is true and
     * at least one saved profile id exists. The rows are sorted and added under title label 13,
     * followed by a divider; if there are none, nothing is added.
     */
    private void addMenuRows(ContentListBuilder builder, LayoutInflater inflater, boolean hasProfile) {

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

        // Build profile options menu.
        ArrayList<Integer> viewIds = BookmarkStore.getEnabledTypes(getActivity());

        ArrayList<SortableName> menuItems = new ArrayList<>();

        boolean addedPrivateRow = false;

        // Types 22, 101 and 24 collapse into one row with label 51 and sort order 22. For example,
        // enabled types [24, 5, 101] produce two rows: the merged row at 22 and the row for type
        // 5.
        for (Integer menuId : viewIds) {

            String menuLabel = null;
            int sortOrder = 0;

            switch (menuId) {

                case 22:
                case 101:
                case 24:
                    // These types share a single row.
                    if (!addedPrivateRow) {
                        SortableName item = new SortableName();
                        item.name = resourceCache.getLabel(51);
                        item.sortOrder = 22;
                        menuItems.add(item);
                        addedPrivateRow = true;
                    }
                    // The continue skips the default branch, so the merged types never add rows of
                    // their own.
                    continue;

                default:
                    menuLabel = ModuleLabels.getModuleLabel(getActivity(), menuId);
                    // The sort order equals the type id, so ordinary rows are ordered by id
                    // relative to each other.
                    sortOrder = menuId;

                    SortableName item = new SortableName();
                    item.name = menuLabel;
                    item.sortOrder = sortOrder;

                    menuItems.add(item);
            }
        }

        if (hasProfile) {

            if (SessionRepository.getProfileIds(getActivity()).size() > 0) {
                SortableName item = new SortableName();
                item.name = resourceCache.getLabel(4007);
                // Sort order 125 identifies the profile row, and the icon choice below relies on
                // that value.
                item.sortOrder = 125;
                menuItems.add(item);
            }
        }

        // Return if no rows to add.
        if (menuItems.size() == 0) {
            return;
        }

        // Ordering comes from SortableName's own comparison.
        Collections.sort(menuItems);

        MenuItemClickListener listener = new MenuItemClickListener(this);

        builder.addTitleText(resourceCache.getLabel(13), false, true);

        for (SortableName item : menuItems) {
            // The icon is chosen by sort order: 22 gets the merged-row icon, 125 the profile icon,
            // and all other rows the default.
            String imageName = "bi_24.png";
            if (item.sortOrder == 22) {
                imageName = "bi_21.png";
            } else if (item.sortOrder == 125) {
                imageName = "bi_32.png";
            }
            // Every row gets the same listener, with the item's sort order passed as the row's
            // numeric argument.
            builder.addButton(inflater, item.name, item.sortOrder, imageName, listener);
        }
        builder.addDivider();
    }

    /**
     * Shows a confirmation dialog. The positive button, labelled 59, gets a DialogDismissListener
     * holding this fragment; the negative button, labelled 40, has no listener, so it only closes
     * the dialog.
     */
    final void showConfirmDialog() {

        ResourceCache resourceCache = ResourceCache.getInstance(getContext());

        // Check for empty labels.
        if (TextUtils.isEmpty(resourceCache.getLabel(59))) {
            resourceCache.getLabel(59);
        }

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(resourceCache.getLabel(Logger.POPUP_UNAUTHENTICATED_CONFIRMATION_TITLE));
        dialog.setMessage(resourceCache.getLabel(Logger.POPUP_UNAUTHENTICATED_CONFIRMATION_MESSAGE));
        dialog.setPositiveButton(resourceCache.getLabel(59), new DialogDismissListener(this, dialog));
        dialog.setNegativeButton(ResourceCache.getInstance(getContext()).getLabel(40), null);
        dialog.show();
    }

    final void showHelp() {

        LoginDialog dialog = new LoginDialog(getActivity(), 2);
        dialog.show();
    }

    /**
     * Opens template 800 in a WebPageFragment with empty page arguments, placed at the position
     * after this fragment, while replaceFragment is called with this fragment's own position.
     */
    private void openProfile(View view) {

        // Create the view.
        WebPageFragment page = new WebPageFragment();

        // Set the template.
        TemplateConfig template = AccountStore.getTemplate(getContext(), 800);

        // Create args for page.
        HashMap pageArgs = new HashMap();

        page.setup(template, 1, this);
        page.setPageArgs(pageArgs);
        page.setPosition(this.position + 1);

        // Replace the current fragment with the web page view.
        ((HostCallbacks)getActivity()).replaceFragment(page, this.position,true);
    }

    final void openFeedback() {

        // The SlideCallback instance is not kept, so any effect comes from its constructor.
        new SlideCallback(this, getActivity());
    }

    final void logOut() {

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

        // The logout request is given the request JSON, and the local clearing below does not
        // depend on its result.
        new SessionRequest(this, ApiUrls.getProfileLogoutUrl()).execute(ResourceCache.buildRequestJson(getContext()));

        // Clear the delegate id saved in the project.
        ProjectRecord project = new ProjectRecord();
        project.loadProject(getActivity(), ResourceCache.getInstance(getActivity()).projectId);
        // An empty delegate id is written back and saved to the project for the current project
        // id.
        project.delegateId = "";
        project.saveProject(getActivity());

        // Clear the stored profile details.
        resourceCache.setProfile(null);
        // The API version is reset to 0 together with the profile fields below.
        resourceCache.setApiVersion(0);

        resourceCache.profileSet = false;
        resourceCache.profileKey = null;

        // Trigger log out callback
        onLoggedOut();

        // Rebuild the menu.
        rowBuilder.clear();

        // The builder was cleared above, so buildMenu fills it from an empty state that now
        // reflects the logged-out flags.
        loading = false;
        buildMenu();
    }

    final void buildMenu() {

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        // Flag 4000 decides the login state. The project is loaded only when logged in, so it is
        // null otherwise, and every later use of it is behind loggedIn, including the
        // short-circuit on the addMenuRows line.
        boolean loggedIn = resourceCache.isFlagEnabled(4000);

        ProjectRecord project = null;
        if (loggedIn) {
            project = new ProjectRecord();
            project.loadProject(getActivity(), resourceCache.projectId);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The builder is reset before rows are added; showItems at the end renders them.
        rowBuilder.reset();

        SyncManager syncMgr = new SyncManager(getContext());
        // Drafts are sync records of types 2, 3 and 7 combined. Any positive count shows the form
        // row even when flag 3 is off.
        int draftCount = syncMgr.countByType(2);
        draftCount += syncMgr.countByType(3);
        draftCount += syncMgr.countByType(7);

        // Private rows.
        if (resourceCache.isFlagEnabled(2)) {
            // Private rows need flag 2, and the profile row inside them also needs a login and a
            // plan.
            addMenuRows(rowBuilder, inflater, loggedIn && project.hasPlan());
        }

        if (!loggedIn) {

            // When logged out, the only row here is the form row with icon bi_58.
            if (resourceCache.isFlagEnabled(3) || draftCount > 0) {
                rowBuilder.addButton(inflater, resourceCache.getLabel(57), 0, "bi_58.png", new FormClickListener(this));
            }
        }
        else {

            // Account rows.
            if (project.hasPlan()) {

                // Show user name.
                String firstName = resourceCache.getProfileStringOr("firstName", "");
                String lastName = resourceCache.getProfileStringOr("lastName", "");
                // First and last names are joined by one space, with missing parts as empty
                // strings, so a profile with only a first name gives that name followed by a
                // trailing space.
                String name = String.format(Locale.ENGLISH, "%s %s", firstName, lastName);

                rowBuilder.addTitleText(name, false, true);

                if (resourceCache.isFlagEnabled(4011)){
                    // Unlike the label rows, the texts for this row and the profile row come from
                    // template resources (70,1,1) and (800,1,1).
                    rowBuilder.addButton(inflater, resourceCache.getResourceString(70, 1, 1), 0, "bi_67.png", new ActionClickListener(this));
                }

                if (resourceCache.hasElement(32768)) {
                    rowBuilder.addButton(inflater, resourceCache.getResourceString(800, 1, 1), 0, "bi_21.png", view -> openProfile(view));
                }

                if (resourceCache.isFlagEnabled(3) || draftCount > 0) {
                    rowBuilder.addButton(inflater, resourceCache.getLabel(57), 0, "bi_63.png", new FormClickListener(this));
                }

                if (FeatureFlagChecker.isFeatureEnabled(getActivity())) {
                    rowBuilder.addButton(inflater, resourceCache.getLabel(4016), 0, "bi_78.png", new ShareClickListener(this));
                }

                // This row is hidden when flag 8 is on.
                if (!resourceCache.isFlagEnabled(8)) {
                    rowBuilder.addButton(inflater, resourceCache.getLabel(58), 0, "bi_64.png", new OpenSectionClickListener(this));
                }

                // Accounts with a plan always get this row, labelled 59, with SubmitClickListener.
                rowBuilder.addButton(inflater, resourceCache.getLabel(59), 0, "bi_62.png", new SubmitClickListener(this));

            } else {


                // Logged in without a plan, the form row uses ActionClickListener2 instead, and a
                // row labelled 60 with ClickOnceListener always follows.
                if (resourceCache.isFlagEnabled(3) || draftCount > 0) {
                    rowBuilder.addButton(inflater, resourceCache.getLabel(57), 0, "bi_63.png", new ActionClickListener2(this));
                }

                rowBuilder.addButton(inflater, resourceCache.getLabel(60), 0, "bi_65.png", new ClickOnceListener(this));
            }
        }

        rowBuilder.showItems();
    }

    final void refresh() {

        // The cast requires the host to be a PortalActivity, and only the host's selection is
        // cleared.
        PortalActivity parent = (PortalActivity)getActivity();

        // Clear the selection state in the parent activity.
        parent.clearSelection();
    }

    private void onLoggedOut() {
        // The host rebuilds its menu fragment after logout, and this also assumes a PortalActivity
        // host.
        PortalActivity parent = (PortalActivity)getActivity();
        parent.refreshMenuFragment();
    }

    @Override
    public void populateContent(RelativeLayout contentLayout) {

        super.populateContent(contentLayout);

        // The builder writes into contentContainer, which super.populateContent prepares, so this
        // must come after that call.
        rowBuilder = new ContentListBuilder(getActivity(), contentContainer);

        buildMenu();

        // The layout animation runs only on the first automatic load, and clearing autoLoad stops
        // it on rebuilds.
        if (autoLoad) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentContainer.setLayoutAnimation(controller);
            autoLoad = false;
        }

        // for back navigation
        rootView.setFocusableInTouchMode(true);
        // The root view is made focusable in touch mode and focused so that key events, including
        // back, reach BackKeyListener.
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener(this));

    }
}
