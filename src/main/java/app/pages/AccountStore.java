package app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.AnalyticsTracker;
import app.core.AppUtils;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.ui2.LoginDialog;
import app.ui2.MessageDialog;

/**
 * Page templates and the way into a module.
 * <p>
 * Templates are the {@code <templateId>.elf} JSON files fetched at setup (cache directory), or
 * shipped as assets of the same name; each is parsed once into a {@link TemplateConfig}.
 * <p>
 * Opening a module (a menu row, a notification, a scan, a web page) runs its guard flow first:
 * redirects, login, then the 950-953 steps under it (PageNavigator, PendingRequest, ProcessFlow);
 * a 140 step asks Profile/IsValid. When the way is clear, {@link #proceed} builds the screen for
 * the template and hands it to the host. Which screen a template gets is the table below.
 * Screens are named there rather than linked, as in a navigation graph: the host's
 * FragmentFactory makes them, and what a screen needs beyond its template and module goes to the
 * screen's own setter.
 */
public class AccountStore {

    /** Opens of one request (redirects, resends) after which the request is dropped. */
    private static final int MAX_RETRIES = 3;

    /** The floor plan is an activity, started by name. */
    private static final String FLOORPLAN_ACTIVITY = "au.com.welvavan.evie.Core.Page.CorePageFloorplan";

    /** The generic page: rows built from the template's content groups. */
    private static final String DEFAULT_SCREEN = "app.ui.ScheduleFragment";

    // ---------------------------------------------------------------------------------------
    // Template id (or page type) -> screen.
    //
    // Fixed by the code that opens or reads them (handled in createScreen):
    //    2 PhotoFragment (profile edit; openProfileSettings opens 2/1)
    //   45, 46 NotificationsFragment         70 WebPageFragment3 (flag 4017), else KioskFragment
    //   96 floor plan activity with CoreLayoutArguments, else MapFragment (module of a ModuleItem
    //      argument, or 96/m)               97 MapFragment(97, m)
    //  125 ProfileFragment (module 0: ProfilesScreen)
    //  135 SocialMediaFragment(section m)   160 wayfinding (app.map.ModuleFragment)
    //  201 FeedbackFormFragment (a ModuleItem argument is the module it is about)
    //  261 BadgeFragment(261, m)            550 VotingFragment(session m, title string 1)
    //  710 floor plan activity (argument JSON in extra "pluginData")
    //
    // Plain module screens, by template id, then by the template's pageType (one for each screen
    // that nothing else opens; any other pageType gets DEFAULT_SCREEN). Template ids 2, 22, 24,
    // 45, 46, 220, 800 and 605 come from the code; 20, 235, 270, 600, 604, 613, 614 and the page
    // types other than 300, 301 and 303 are chosen here.
    // ---------------------------------------------------------------------------------------
    private static final SparseArray<String> SCREENS_BY_TEMPLATE = new SparseArray<>();
    private static final SparseArray<String> SCREENS_BY_PAGE_TYPE = new SparseArray<>();

    static {
        SCREENS_BY_TEMPLATE.put(2, "app.ui.PhotoFragment");
        SCREENS_BY_TEMPLATE.put(20, "app.ui.ScheduleFragment2");
        SCREENS_BY_TEMPLATE.put(22, "app.ui.SessionFragment");
        SCREENS_BY_TEMPLATE.put(24, "app.ui.SessionFragment");
        SCREENS_BY_TEMPLATE.put(45, "app.ui.NotificationsFragment");
        SCREENS_BY_TEMPLATE.put(46, "app.ui.NotificationsFragment");
        SCREENS_BY_TEMPLATE.put(220, "app.ui.WebPageFragment");
        SCREENS_BY_TEMPLATE.put(800, "app.ui.WebPageFragment");
        SCREENS_BY_TEMPLATE.put(235, "app.map.LeaderboardFragment");
        SCREENS_BY_TEMPLATE.put(270, "app.map.PointsFragment");
        SCREENS_BY_TEMPLATE.put(600, "app.crisis.CrisisFragment");
        SCREENS_BY_TEMPLATE.put(604, "app.crisis.GoPackFragment");
        SCREENS_BY_TEMPLATE.put(605, "app.crisis.GoPackFragment");
        SCREENS_BY_TEMPLATE.put(613, "app.crisis.RiskTeamFragment");
        SCREENS_BY_TEMPLATE.put(614, "app.crisis.ContactImportFragment");

        SCREENS_BY_PAGE_TYPE.put(300, "app.ui.ItemListFragment");
        SCREENS_BY_PAGE_TYPE.put(301, "app.ui.DatePagerFragment");
        SCREENS_BY_PAGE_TYPE.put(303, "app.ui.DatePagerFragment");
        SCREENS_BY_PAGE_TYPE.put(310, "app.ui.ArticleListFragment");
        SCREENS_BY_PAGE_TYPE.put(311, "app.ui.NewsFragment");
        SCREENS_BY_PAGE_TYPE.put(312, "app.ui.EventsFragment");
        SCREENS_BY_PAGE_TYPE.put(313, "app.ui.ForecastFragment");
        SCREENS_BY_PAGE_TYPE.put(314, "app.ui.ListLoaderFragment");
        SCREENS_BY_PAGE_TYPE.put(315, "app.ui.SearchableListFragment");
        SCREENS_BY_PAGE_TYPE.put(317, "app.ui.SessionListFragment2");
        SCREENS_BY_PAGE_TYPE.put(318, "app.ui.SessionDetailFragment");
        SCREENS_BY_PAGE_TYPE.put(319, "app.ui.SessionListFragmentBase");
        SCREENS_BY_PAGE_TYPE.put(320, "app.ui.PageFragment");
        SCREENS_BY_PAGE_TYPE.put(321, "app.ui.ScriptFragment");
        SCREENS_BY_PAGE_TYPE.put(322, "app.ui.ContentScreen");
        SCREENS_BY_PAGE_TYPE.put(323, "app.ui.HtmlContentFragment");
        SCREENS_BY_PAGE_TYPE.put(324, "app.ui.FullScreenWebFragment");
        SCREENS_BY_PAGE_TYPE.put(325, "app.ui.WebPageFragment2");
        SCREENS_BY_PAGE_TYPE.put(326, "app.pages.ProfilePageFragment");
        SCREENS_BY_PAGE_TYPE.put(327, "app.ui.RowsFragment");
        SCREENS_BY_PAGE_TYPE.put(329, "app.ui.MenuFragment");
        SCREENS_BY_PAGE_TYPE.put(330, "app.map.ImageLogFragment");
    }

    private static final HashMap<Integer, CachedTemplate> templates = new HashMap<>();

    private static class CachedTemplate {
        final long stamp;
        final TemplateConfig config;

        CachedTemplate(long stamp, TemplateConfig config) {
            this.stamp = stamp;
            this.config = config;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Templates
    // ---------------------------------------------------------------------------------------

    /**
     * The template parsed from {@code <templateId>.elf}, from the cache directory, else from the
     * assets; null when neither has it or it does not parse. A changed cache file is read again.
     */
    public static TemplateConfig getTemplate(Context context, int templateId) {
        String name = templateId + ".elf";
        File file = AppUtils.getCachedFile(context, name);
        long stamp = file == null ? -1 : file.lastModified();
        synchronized (templates) {
            CachedTemplate cached = templates.get(templateId);
            if (cached != null && cached.stamp == stamp)
                return cached.config;
        }
        TemplateConfig config = null;
        try {
            String json;
            if (file != null) {
                json = AppUtils.readFileAsString(file.getPath());
            } else {
                InputStream in = context.getAssets().open(name);
                json = AppUtils.readStreamToString(in);
            }
            config = new TemplateConfig();
            config.parse(new JSONObject(json));
        } catch (Exception e) {
            Logger.log("Template " + name + " unavailable: " + e.getMessage());
            config = null;
        }
        if (config != null) {
            synchronized (templates) {
                templates.put(templateId, new CachedTemplate(stamp, config));
            }
        }
        return config;
    }

    public static TemplateConfig findTemplate(Context context, int templateId) {
        return getTemplate(context, templateId);
    }

    public static TemplateConfig loadTemplate(Context context, int templateId) {
        return getTemplate(context, templateId);
    }

    public static TemplateConfig getTemplateConfig(Context context, int templateId) {
        return getTemplate(context, templateId);
    }

    public static TemplateConfig create(Context context, int templateId) {
        return getTemplate(context, templateId);
    }

    /**
     * A template with no layout of its own (id 0, no header, no elements), for screens that build
     * everything themselves.
     */
    public static TemplateConfig getDefault() {
        return blankTemplate(0);
    }

    public static TemplateConfig getTemplate() {
        return getDefault();
    }

    public static TemplateConfig getCurrent() {
        return getDefault();
    }

    public static TemplateConfig getCurrentAccount() {
        return getDefault();
    }

    public static TemplateConfig getConfig() {
        return getDefault();
    }

    public static TemplateConfig getDefaultTemplate() {
        return getDefault();
    }

    static TemplateConfig blankTemplate(int templateId) {
        TemplateConfig config = new TemplateConfig();
        try {
            JSONObject json = new JSONObject();
            json.put("templateId", templateId);
            json.put("parentTemplateId", 0);
            json.put("childTemplateId", 0);
            json.put("pageType", 0);
            json.put("pageStyle", 0);
            json.put("headerType", 0);
            json.put("hasBanner", 0);
            json.put("hasDocuments", 0);
            json.put("categoryType", 0);
            config.parse(json);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return config;
    }

    /**
     * True when the named file is in the cache directory or shipped as an asset.
     */
    public static boolean hasLocalFile(Context context, String name) {
        if (AppUtils.getCachedFile(context, name) != null)
            return true;
        try {
            InputStream in = context.getAssets().open(name);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Opening a module
    // ---------------------------------------------------------------------------------------

    /**
     * Opens module m of template t above the screen at {@code position}. {@code args} is the
     * screen's argument (CoreLayoutArguments, a map of query parameters, or a ModuleItem the
     * screen is about), {@code listener} the module that asked. {@code retry} counts the opens of
     * this request so far; past the limit the request is dropped.
     */
    public static void openModule(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        if (context == null || host == null)
            return;
        if (retry > MAX_RETRIES) {
            Logger.log("Open of " + templateId + "/" + moduleId + " dropped after " + retry + " tries");
            return;
        }
        PendingRequest request = new PendingRequest(context, host, templateId, moduleId, args, listener, position, retry);
        new PageNavigator(context, request).navigateTo(templateId, moduleId);
    }

    public static void navigate(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        openModule(context, host, templateId, moduleId, args, listener, position, retry);
    }

    public static void launchModule(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        openModule(context, host, templateId, moduleId, args, listener, position, retry);
    }

    public static void openPage(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        openModule(context, host, templateId, moduleId, args, listener, position, retry);
    }

    public static void openProfileSettings(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        openModule(context, host, templateId, moduleId, args, listener, position, retry);
    }

    /** Sent again after the login popup succeeded. */
    static void sendRequest(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position, int retry) {
        openModule(context, host, templateId, moduleId, args, listener, position, retry);
    }

    /**
     * Opens the module in place of {@code current}: the current screen is popped first, and the
     * module opens once the pop is done. With nothing to pop it opens as usual.
     */
    public static void replaceModule(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, Fragment current, int position, int retry) {
        FragmentManager manager = current == null || !current.isAdded() ? null : current.getParentFragmentManager();
        if (manager == null || manager.getBackStackEntryCount() == 0) {
            openModule(context, host, templateId, moduleId, args, listener, position, retry);
            return;
        }
        manager.addOnBackStackChangedListener(new DismissCallback(context, host, templateId, moduleId, args, listener, position, retry, manager));
        manager.popBackStack();
    }

    /**
     * Modules flagged 32 need a signed-in profile.
     */
    public static boolean isLoginRequired(Context context, int templateId, int moduleId) {
        return ModuleQueries.hasFlag32(context, templateId, moduleId);
    }

    /**
     * The guard flow passed every step: open the screen unless the host has gone away meanwhile.
     */
    static void handleStatus(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position) {
        if (host instanceof Activity && ((Activity) host).isFinishing())
            return;
        proceed(context, host, templateId, moduleId, args, listener, position);
    }

    /**
     * Builds the screen for the template and hands it to the host, one place above
     * {@code position}.
     */
    static void proceed(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position) {
        AnalyticsTracker.recordAccess(context, templateId, moduleId);

        if (templateId == 710 || (templateId == 96 && args instanceof CoreLayoutArguments)) {
            openFloorplan(context, args);
            return;
        }

        TemplateConfig template = getTemplate(context, templateId);
        if (template == null)
            template = blankTemplate(templateId);

        Fragment screen = createScreen(context, host, template, moduleId, args);
        if (screen == null) {
            Logger.log("No screen for template " + templateId);
            return;
        }
        if (screen instanceof ModuleFragment) {
            ModuleFragment page = (ModuleFragment) screen;
            page.setup(template, moduleId, listener);
            page.setPosition(position + 1);
            Object layoutArguments = toLayoutArguments(args);
            if (layoutArguments != null)
                page.setLayoutArguments(layoutArguments);
        }
        host.replaceFragment(screen, position, true);
    }

    /**
     * The screen for a template, per the table above; a ModuleFragment is set up by the caller.
     */
    static Fragment createScreen(Context context, HostCallbacks host, TemplateConfig template, int moduleId, Object args) {
        int templateId = template.templateId;
        ResourceCache cache = ResourceCache.getInstance(context);
        Fragment screen;
        switch (templateId) {
            case 70:
                return instantiate(context, host, cache.isFlagEnabled(4017) ? "app.ui.WebPageFragment3" : "app.map.KioskFragment");
            case 96:
            case 97:
                screen = instantiate(context, host, "app.map.MapFragment");
                if (templateId == 96 && args instanceof Identifiable)
                    pass(screen, "setMapParams", ((Identifiable) args).getTemplateId(), ((Identifiable) args).getModuleId());
                else
                    pass(screen, "setMapParams", templateId, moduleId);
                return screen;
            case 125:
                if (moduleId == 0)
                    return instantiate(context, host, "app.ui.ProfilesScreen");
                screen = instantiate(context, host, "app.ui.ProfileFragment");
                if (args instanceof CoreLayoutArguments && ((CoreLayoutArguments) args).additionalQueryString.containsKey("publicProfileId"))
                    pass(screen, "setProfileId", ((CoreLayoutArguments) args).additionalQueryString.get("publicProfileId"));
                return screen;
            case 135:
                screen = instantiate(context, host, "app.map.SocialMediaFragment");
                pass(screen, "setSectionId", moduleId);
                return screen;
            case 160:
                screen = instantiate(context, host, "app.map.ModuleFragment");
                pass(screen, "setModuleId", moduleId);
                return screen;
            case 201:
                screen = instantiate(context, host, "app.ui.FeedbackFormFragment");
                if (args instanceof ModuleItem)
                    pass(screen, "setReferenceModule", args);
                return screen;
            case 261:
                screen = instantiate(context, host, "app.map.BadgeFragment");
                pass(screen, "setBadgeType", templateId);
                pass(screen, "setBadgeId", moduleId);
                return screen;
            case 550:
                screen = instantiate(context, host, "app.map.VotingFragment");
                pass(screen, "setSession", String.valueOf(moduleId), cache.getResourceString(550, moduleId, 1));
                return screen;
            default:
                break;
        }
        String name = SCREENS_BY_TEMPLATE.get(templateId);
        if (name == null)
            name = SCREENS_BY_PAGE_TYPE.get(template.pageType, DEFAULT_SCREEN);
        screen = instantiate(context, host, name);
        // the image log is no ModuleFragment: it takes its template and module this way
        if (name.equals("app.map.ImageLogFragment"))
            pass(screen, "setPageArguments", template, moduleId);
        return screen;
    }

    /**
     * Calls the screen's public setter with the values (ints as int); a screen without it is left
     * as it is.
     */
    private static void pass(Fragment screen, String setter, Object... values) {
        if (screen == null)
            return;
        Class<?>[] types = new Class<?>[values.length];
        for (int i = 0; i < values.length; i++)
            types[i] = values[i] instanceof Integer ? int.class : values[i] == null ? String.class : values[i].getClass();
        try {
            screen.getClass().getMethod(setter, types).invoke(screen, values);
        } catch (Exception e) {
            Logger.error(screen.getClass().getName() + "." + setter + ": " + e);
        }
    }

    private static Fragment instantiate(Context context, HostCallbacks host, String className) {
        FragmentFactory factory = host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragmentFactory()
                : new FragmentFactory();
        try {
            return factory.instantiate(context.getClassLoader(), className);
        } catch (Exception e) {
            Logger.error("Screen " + className + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * CoreLayoutArguments as given; a map of query parameters (from a web page) becomes the
     * additional query string of new arguments; anything else is not a layout argument.
     */
    private static Object toLayoutArguments(Object args) {
        if (args instanceof CoreLayoutArguments)
            return args;
        if (args instanceof Map) {
            CoreLayoutArguments arguments = new CoreLayoutArguments();
            for (Object entry : ((Map) args).entrySet()) {
                Map.Entry pair = (Map.Entry) entry;
                if (pair.getKey() != null && pair.getValue() != null)
                    arguments.additionalQueryString.put(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
            }
            return arguments;
        }
        return null;
    }

    private static void openFloorplan(Context context, Object args) {
        Intent intent = new Intent();
        intent.setClassName(context, FLOORPLAN_ACTIVITY);
        if (args != null)
            intent.putExtra("pluginData", new Gson().toJson(args));
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------
    // Dialogs
    // ---------------------------------------------------------------------------------------

    /**
     * Shows the label in a one-button message dialog.
     */
    public static void showMessage(Context context, int labelId) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(ResourceCache.getInstance(context).getLabel(labelId));
        dialog.setPositiveButton(ResourceCache.getInstance(context).getLabel(34), null);
        dialog.setSingleButton();
        dialog.show();
    }

    /**
     * Opens the login dialog in the given mode.
     */
    public static void openDialog(Context context, int mode) {
        new LoginDialog(context, mode).show();
    }
}
