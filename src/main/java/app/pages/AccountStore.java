/*
 * Keeps parsed page templates in a static per-id cache and drives the open of a module from
 * request to screen. Every open entry point, aliases included, ends in openModule, which drops
 * over-tried requests and starts a PageNavigator on a PendingRequest; handleStatus and proceed are
 * the tail of that path, where the host's progress is cleared, the event password may be demanded,
 * and the screen is chosen and shown. Screen choice is two lookups in createScreen, template id
 * first and page type second, with a few ids diverted to activities in proceed.
 */
package app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.welvavan.evie.Core.CoreLayoutArguments;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;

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
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.crisis.ContactImportFragment;
import app.crisis.CrisisFragment;
import app.crisis.GoPackFragment;
import app.crisis.RiskTeamFragment;
import app.main.ModuleFragment;
import app.map.BadgeFragment;
import app.map.GalleryFragment;
import app.map.ImageLogFragment;
import app.map.KioskFragment;
import app.map.LeaderboardFragment;
import app.map.MapFragment;
import app.map.PointsFragment;
import app.map.SocialMediaFragment;
import app.map.VotingFragment;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.ui.ArticleListFragment;
import app.ui.ContentScreen;
import app.ui.DatePagerFragment;
import app.ui.EventsFragment;
import app.ui.FeedbackFormFragment;
import app.ui.ForecastFragment;
import app.ui.FullScreenWebFragment;
import app.ui.HtmlContentFragment;
import app.ui.ItemListFragment;
import app.ui.ListLoaderFragment;
import app.ui.MenuFragment;
import app.ui.NewsFragment;
import app.ui.NotificationsFragment;
import app.ui.PageFragment;
import app.ui.PhotoFragment;
import app.ui.ProfileFragment;
import app.ui.ProfilesScreen;
import app.ui.RowsFragment;
import app.ui.ScheduleFragment;
import app.ui.ScheduleFragment2;
import app.ui.ScriptFragment;
import app.ui.SearchableListFragment;
import app.ui.SessionDetailFragment;
import app.ui.SessionFragment;
import app.ui.SessionListFragment2;
import app.ui.SessionListFragmentBase;
import app.ui.WebPageFragment;
import app.ui.WebPageFragment2;
import app.ui.WebPageFragment3;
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
 * the template and hands it to the host. Which screen a template gets is {@link #createScreen}.
 */
public class AccountStore {

    /** Opens of one request (redirects, resends) after which the request is dropped. */
    private static final int MAX_RETRIES = 3;

    /**
     * Shared across threads and guarded by synchronizing on the map itself; entries are keyed by
     * template id and only successful parses are stored, so a failed template is read again on
     * every call.
     */
    private static final HashMap<Integer, CachedTemplate> templates = new HashMap<>();

    /**
     * Pairs a parsed template with the cache file's lastModified at parse time, or -1 when it came
     * from the assets, so getTemplate can tell whether the file has changed since.
     */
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
        // Assets have no timestamp, so -1 marks them; an asset entry stays valid until a cache
        // file appears, after which its lastModified, e.g. 5000, no longer matches -1 and the file
        // is read.
        long stamp = file == null ? -1 : file.lastModified();
        // The lock covers only the lookup; reading and parsing happen outside it, so two threads
        // may parse the same template at once, and the later put replaces the earlier entry.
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

    /**
     * Same lookup and cache as getTemplate; findTemplate, loadTemplate, getTemplateConfig and
     * create are all plain aliases of it.
     */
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
        // Builds a fresh object on every call; nothing caches it, so a caller that changes it
        // affects no other caller.
        return blankTemplate(0);
    }

    /**
     * getTemplate(), getCurrent, getCurrentAccount, getConfig and getDefaultTemplate all return
     * getDefault(), nothing tied to an account or context.
     */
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

    /**
     * Feeds an all-zero JSON object through the normal parse, so the blank template is shaped like
     * a parsed file but keeps the given id; proceed and FullScreenPageActivity use it when
     * getTemplate gives null, so id-based screens still match.
     */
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
            // Opening the asset is the only test for it; the stream is closed at once and any
            // exception, such as a missing file, counts as absent.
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
        // A missing context or host ends the open silently, without a log line.
        if (context == null || host == null)
            return;
        // retry is only compared here, never incremented; counts 0 to 3 go on and 4 or more are
        // dropped.
        if (retry > MAX_RETRIES) {
            Logger.log("Open of " + templateId + "/" + moduleId + " dropped after " + retry + " tries");
            return;
        }
        // The request bundles every argument, retry included, and the navigator receives it with
        // the template and module ids to run the guard flow.
        PendingRequest request = new PendingRequest(context, host, templateId, moduleId, args, listener, position, retry);
        new PageNavigator(context, request).navigateTo(templateId, moduleId);
    }

    /**
     * navigate, launchModule, openPage and openProfileSettings forward all arguments unchanged to
     * openModule; none adds checks of its own.
     */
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
        // getParentFragmentManager throws for a fragment that is not attached, so a null or
        // detached fragment is treated as having nothing to pop.
        FragmentManager manager = current == null || !current.isAdded() ? null : current.getParentFragmentManager();
        // With an empty back stack the pop would change nothing and the listener would never fire,
        // so the module opens at once.
        if (manager == null || manager.getBackStackEntryCount() == 0) {
            openModule(context, host, templateId, moduleId, args, listener, position, retry);
            return;
        }
        // The listener is added before the pop so it sees the change the pop causes; popBackStack
        // is asynchronous, so the open happens after this method returns, once the fragment
        // manager runs the pop.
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
        host.refresh();   // hides the request's progress
        // Only an Activity host can be seen finishing; any other host type always goes on.
        if (host instanceof Activity && ((Activity) host).isFinishing())
            return;
        // A module with flag 4 while isPasswordProtected returns false ends here with the password
        // dialog; nothing in this path reopens the module afterwards.
        if (ModuleQueries.hasFlag4(context, templateId, moduleId) && !ProjectRecord.isPasswordProtected(context)) {
            askPassword(context);
            return;
        }
        proceed(context, host, templateId, moduleId, args, listener, position);
    }

    /**
     * Builds the screen for the template and hands it to the host, one place above
     * {@code position}.
     */
    static void proceed(Context context, HostCallbacks host, int templateId, int moduleId, Object args, Identifiable listener, int position) {
        // Recorded before any branch, so floor plan and full screen opens are counted too.
        AnalyticsTracker.recordAccess(context, templateId, moduleId);

        // Template 710 always, and 96 only with CoreLayoutArguments, go to the floor plan
        // activity; 96 with any other argument falls through to the MapFragment in createScreen.
        if (templateId == 710 || (templateId == 96 && args instanceof CoreLayoutArguments)) {
            openFloorplan(context, args);
            return;
        }

        TemplateConfig template = getTemplate(context, templateId);
        // A blank template keeps the id, so the id switch in createScreen still applies; any other
        // id then meets pageType 0 and gets the default ScheduleFragment.
        if (template == null)
            template = blankTemplate(templateId);

        Fragment screen = createScreen(context, template, moduleId, args);
        // Only ModuleFragments are set up here; other screens, such as the image log, get what
        // they need inside createScreen.
        if (screen instanceof ModuleFragment) {
            ModuleFragment page = (ModuleFragment) screen;
            page.setup(template, moduleId, listener);
            // The new screen sits one place above the one that asked, e.g. an open from position 2
            // yields position 3.
            page.setPosition(position + 1);
            // A ModuleItem or other argument has no layout form and leaves the page's layout
            // arguments untouched.
            Object layoutArguments = toLayoutArguments(args);
            if (layoutArguments != null)
                page.setLayoutArguments(layoutArguments);
        }
        // The fragment built above is not shown: FullScreenPageActivity builds its own from the
        // two ids, so args, listener and position do not reach it.
        if (screen instanceof FullScreenWebFragment) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; from
            // an Activity the added flags are 0.
            context.startActivity(new Intent(context, FullScreenPageActivity.class).putExtra("templateId", templateId).putExtra("moduleId", moduleId).addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        host.replaceFragment(screen, position, true);
    }

    // ---------------------------------------------------------------------------------------
    // Template id -> screen
    //
    // Ids 2, 22, 24, 45, 46, 70, 96, 97, 125, 135, 160, 201, 220, 261, 550, 605, 610, 710 and 800 come
    // from the code that opens or reads them; 20, 235, 270, 600, 604 and 614 are chosen
    // here. Any other template gets the screen of its pageType (300, 301 and 303 from the code,
    // the others one for each screen that nothing else opens), else the generic page
    // (ScheduleFragment: rows built from the template's content groups). 96 with
    // CoreLayoutArguments and 710 are the floor plan activity (proceed).
    // ---------------------------------------------------------------------------------------

    /**
     * The screen for a template with what it needs beyond its template and module; a
     * ModuleFragment is set up by the caller.
     */
    static Fragment createScreen(Context context, TemplateConfig template, int moduleId, Object args) {
        // Template ids are checked first, so an id listed here wins over whatever pageType its
        // template has; only ids that reach default fall to the pageType switch.
        int templateId = template.templateId;
        switch (templateId) {
            case 2:
                return new PhotoFragment();
            case 20:
                return new ScheduleFragment2();
            case 22:
            case 24:
                return new SessionFragment();
            case 45:
            case 46:
                return new NotificationsFragment();
            case 70:
                // The choice between the two screens is made on every open, so a change to
                // resource flag 4017 applies to the next open of template 70.
                return ResourceCache.getInstance(context).isFlagEnabled(4017) ? new WebPageFragment3() : new KioskFragment();
            case 96:
            case 97:
                MapFragment map = new MapFragment();
                // For 96 an Identifiable argument supplies the map parameters from its own
                // template and module ids; 97, or 96 with anything else, uses this template and
                // module.
                if (templateId == 96 && args instanceof Identifiable)
                    map.setMapParams(((Identifiable) args).getTemplateId(), ((Identifiable) args).getModuleId());
                else
                    map.setMapParams(templateId, moduleId);
                return map;
            case 125:
                // Module 0 lists the profiles; any other module shows one profile, whose id comes
                // from a publicProfileId query parameter when the arguments carry one.
                if (moduleId == 0)
                    return new ProfilesScreen();
                ProfileFragment profile = new ProfileFragment();
                if (args instanceof CoreLayoutArguments && ((CoreLayoutArguments) args).additionalQueryString.containsKey("publicProfileId"))
                    profile.setProfileId(((CoreLayoutArguments) args).additionalQueryString.get("publicProfileId"));
                return profile;
            case 135:
                SocialMediaFragment social = new SocialMediaFragment();
                // The module id doubles as the social media section id.
                social.setSectionId(moduleId);
                return social;
            case 160:
                // Fully qualified because app.main.ModuleFragment is the one imported under this
                // simple name.
                app.map.ModuleFragment wayfinding = new app.map.ModuleFragment();
                wayfinding.setModuleId(moduleId);
                return wayfinding;
            case 201:
                FeedbackFormFragment feedback = new FeedbackFormFragment();
                // Only a ModuleItem argument becomes the reference module; any other argument is
                // ignored.
                if (args instanceof ModuleItem)
                    feedback.setReferenceModule((ModuleItem) args);
                return feedback;
            case 220:
            case 800:
                return new WebPageFragment();
            case 235:
                return new LeaderboardFragment();
            case 261:
                BadgeFragment badge = new BadgeFragment();
                // The module id serves as both badge type and badge id.
                badge.setBadgeType(moduleId);
                badge.setBadgeId(moduleId);
                return badge;
            case 270:
                return new PointsFragment();
            case 550:
                VotingFragment voting = new VotingFragment();
                // The session id is the module id as text, with a resource string of template 550
                // for that module as the second value.
                voting.setSession(String.valueOf(moduleId), ResourceCache.getInstance(context).getResourceString(550, moduleId, 1));
                return voting;
            case 600:
                return new CrisisFragment();
            case 604:
            case 605:
                return new GoPackFragment();
            case 610:
                return new RiskTeamFragment();
            case 614:
                return new ContactImportFragment();
            default:
                break;
        }
        switch (template.pageType) {
            case 300:
                return new ItemListFragment();
            case 301:
            case 303:
                return new DatePagerFragment();
            case 310:
                return new ArticleListFragment();
            case 311:
                return new NewsFragment();
            case 312:
                return new EventsFragment();
            case 313:
                return new ForecastFragment();
            case 314:
                return new ListLoaderFragment();
            case 315:
                return new SearchableListFragment();
            case 317:
                return new SessionListFragment2();
            case 318:
                return new SessionDetailFragment();
            case 319:
                return new SessionListFragmentBase();
            case 320:
                return new PageFragment();
            case 321:
                return new ScriptFragment();
            case 322:
                return new ContentScreen();
            case 323:
                return new HtmlContentFragment();
            case 324:
                // proceed sends this page type to FullScreenPageActivity instead of the host.
                return new FullScreenWebFragment();
            case 325:
                return new WebPageFragment2();
            case 326:
                return new ProfilePageFragment();
            case 327:
                return new RowsFragment();
            case 328:
                return new GalleryFragment();
            case 329:
                return new MenuFragment();
            case 330:
                // the image log is no ModuleFragment: it takes its template and module this way
                ImageLogFragment log = new ImageLogFragment();
                log.setPageArguments(template, moduleId);
                return log;
            default:
                // Any pageType without a case, including 0 from a blank template, gets the generic
                // schedule page.
                return new ScheduleFragment();
        }
    }

    /**
     * CoreLayoutArguments as given; a map of query parameters (from a web page) becomes the
     * additional query string of new arguments; anything else is not a layout argument.
     */
    private static Object toLayoutArguments(Object args) {
        if (args instanceof CoreLayoutArguments)
            return args;
        // Raw Map: keys and values become strings through String.valueOf and pairs with a null key
        // or value are skipped, e.g. {id=12, x=null} gives {id="12"}; an empty map still yields
        // empty arguments, not null.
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
        Intent intent = new Intent(context, CorePageFloorplan.class);
        // Gson serializes the argument's fields to JSON for the pluginData extra; without
        // arguments the extra is left off.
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
     * A module flagged 4 opens once the event password is given (LoginDialog mode 1 records it in
     * the project's password_access); until then opening it offers the password dialog.
     */
    static void askPassword(Context context) {
        ResourceCache cache = ResourceCache.getInstance(context);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(cache.getResourceString(2, 1, 1));
        dialog.setMessage(cache.getLabel(53));
        // The positive button hands the dialog, the context and mode 1 to DialogDismissListener;
        // the negative button has no listener.
        dialog.setPositiveButton(cache.getLabel(34), new DialogDismissListener(dialog, context, 1));
        dialog.setNegativeButton(cache.getLabel(40), null);
        dialog.show();
    }

    /**
     * Opens the login dialog in the given mode.
     */
    public static void openDialog(Context context, int mode) {
        new LoginDialog(context, mode).show();
    }
}
