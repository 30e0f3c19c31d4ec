/*
 * Shared base of the home menu fragments. loadAlerts reads the menu rows and the sponsor module
 * id. handleIntentResult and dispatchResult send a tapped row to AccountStore.openModule or to the
 * menu's own actions. fetchUpdates starts a MenuAlertsTask, and onAlertsLoaded turns an unread
 * array into the badge state. Subclasses supply the two badge setters and may override initialize;
 * refresh runs initialize before refreshBadges, so the rows are rebuilt before the badge request
 * starts.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Loader;

import java.util.ArrayList;

import org.json.JSONArray;

import app.core.HostCallbacks;
import app.core.ResourceCache;
import app.core.SponsorRepository;
import app.module.ModuleItem;
import app.module.ModulePair;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.ui2.RetryListener;

/**
 * Base of the home menus: the menu rows of the project (the template-4 children of 3/1), what a
 * row opens, the new-alert badge and the way back to the Loader.
 */
public abstract class BaseProjectFragment extends Fragment {

    /**
     * The menu rows: first is the template-4 row, second the module it opens (strings 131, 132).
     */
    public ArrayList<ModulePair> alerts = new ArrayList<ModulePair>();

    /**
     * Module id of the sponsor banner (template 6) linked to the menu, 0 or below when none.
     */
    protected int projectId;

    protected abstract void setNotificationsBadge(boolean show);

    protected abstract void setMessagesBadge(boolean show);

    public void loadAlerts() {
        // Replaces the list rather than adding to it, so repeated loads do not duplicate rows.
        alerts = ModuleQueries.loadEnabledModules(getActivity());
        projectId = SponsorRepository.computeOrientation(getActivity(), 3, 1);
    }

    /**
     * Caption of the 9/2 row, the one that leaves the event.
     */
    public String getMenuTitle() {
        return getExitTerm();
    }

    public String getExitTerm() {
        return ResourceCache.getInstance(getActivity()).getLabel(28);
    }

    public HostCallbacks getCallbacks() {
        // The hosting activity must implement HostCallbacks; otherwise the cast throws
        // ClassCastException.
        return (HostCallbacks) getActivity();
    }

    public PortalActivity getActivityHost() {
        return (PortalActivity) getActivity();
    }

    /**
     * Runs the setup again (update check and assets) and comes back to a fresh menu.
     */
    public void returnToLoader() {
        // Finishing after starting Loader takes this screen off the back stack, so Back does not
        // return to the old menu.
        startActivity(new Intent(getActivity(), Loader.class));
        getActivity().finish();
    }

    public void handleIntentResult(int templateId, int moduleId) {
        // Template 9 rows are actions of the menu itself, not screens.
        if (templateId == 9) {
            handleMenuAction(moduleId);
        } else {
            // Other templates open as screens, with a blank ModuleItem, position 0 and no extra
            // args.
            AccountStore.openModule(getActivity(), getCallbacks(), templateId, moduleId, null, new ModuleItem(0, 0), 0, 0);
        }
    }

    public void handleMenuAction(int moduleId) {
        // 9/2 leaves the event for the event selector.
        if (moduleId == 2) {
            getActivityHost().logoutToLoader("KEY_SELECT_PROJECT");
        }
    }

    public void dispatchResult(int templateId, int moduleId, int position, Object args) {
        AccountStore.openModule(getActivity(), getCallbacks(), templateId, moduleId, args, new ModuleItem(0, 0), position, 0);
    }

    /**
     * Reloads the rows and the badges.
     */
    public void refresh() {
        initialize();
        refreshBadges();
    }

    /**
     * Drops the highlight of the tapped row; the menus do that in their onRetry.
     */
    public void clearSelection() {
        // For a subclass that does not implement RetryListener, this call has no effect.
        if (this instanceof RetryListener) {
            ((RetryListener) this).onRetry();
        }
    }

    /**
     * The menus here are whole screens with no drawer, so there is nothing to open or close.
     */
    public void setMenuOpen(boolean open, boolean animate) {
    }

    public void refreshBadges() {
        fetchUpdates(true, false);
    }

    /**
     * Asks the server for unread notifications and shows the badge when there are any. There is
     * no count of unread messages to ask for, so the messages badge is left as it is.
     */
    public void fetchUpdates(boolean notifications, boolean messages) {
        // getActivity is null once the fragment is detached, so no request starts then.
        if (notifications && getActivity() != null) {
            new MenuAlertsTask(this).execute();
        }
    }

    /**
     * Android 13 and later ask before an app may post notifications.
     */
    public void requestNotificationPermission() {
        // Below API 33 this runtime permission does not exist, so the request is made only on
        // newer systems and only when it is not yet granted; 33 also serves as the request code.
        if (Build.VERSION.SDK_INT >= 33 && getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 33);
        }
    }

    protected void initialize() {
        loadAlerts();
    }

    /**
     * The menu is built: the host drops any progress dialog left from the way in.
     */
    protected void finishSetup() {
        getCallbacks().refresh();
    }

    final void onAlertsLoaded(JSONArray unread) {
        // null is a failed request: the badge keeps its state.
        if (unread != null && isAdded()) {
            setNotificationsBadge(unread.length() > 0);
        }
    }
}
