/*
 * Base activity for the portal layout that turns push-notification intents, in-app alert
 * broadcasts, camera scan strings and permission or activity results into navigation, dialogs and
 * server requests. Most navigation goes through the fragment tagged "MenuFragment", cast to
 * BaseProjectFragment, via notifyMenuSelection and notifyMenuSelectionWithArgs, or through
 * replaceFragment for profile, kiosk and module screens. Shared state links the methods:
 * messageDialog keeps dialogs one at a time, progressDialog is opened by setOptionEnabled and
 * closed by refresh, pendingId carries an id into showPendingProfile, and activeDialog holds the
 * scanner dialog. The alert receiver is registered in onResume and unregistered in onPause, so
 * alerts are handled only while the activity is in the foreground.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import au.com.welvavan.evie.Core.CoreLayoutArguments;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BackHandler;
import app.core.FcmTokenHelper;
import app.core.HostCallbacks;
import app.core.Logger;
import app.core.Md5Utils;
import app.core.NotificationData;
import app.core.ProjectRecord;
import app.core.ProjectRegistrar;
import app.core.ResourceCache;

import app.map.KioskFragment;
import app.map.MessagingFragment;
import app.map.ModuleFragment;

import app.module.ModuleItem;
import app.module.ModuleQueries;

import app.pages.AccountStore;
import app.pages.PageCoordinate;

import app.ui.ProfileFragment;
import app.ui.WebPageFragment3;

import app.ui2.MessageDialog;
import app.ui2.ScannerDialog;
import app.ui2.StringListener;

import results.ResultDispatcher;
import results.ResultListener;

import androidx.core.app.ActivityCompat;
import compat.PermissionChecker;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import uk.co.zalravan.ibtm.OrderedNotficationReceiver;
import uk.co.zalravan.ibtm.R;

/**
 * Base activity providing common functionality for the portal (project) layout
 */

public abstract class PortalActivity extends FragmentActivity implements HostCallbacks

{
    /**
     * Id stored by showNotificationDialog or setPendingAndOpen and read by showPendingProfile; it
     * keeps its last value until one of them overwrites it.
     */
    protected String pendingId=null;
    /**
     * Scanner dialog currently shown; onPause and the start of handleScanResult dismiss it and set
     * this to null.
     */
    protected ScannerDialog activeDialog;
    /**
     * Receiver created and registered on every onResume and unregistered in onPause.
     */
    protected BroadcastReceiver alertReceiver;
    /**
     * Set by createResultDispatcher; when non-null it gets every OK activity result except request
     * code 8, and every permission result.
     */
    public ResultDispatcher resultDispatcher = null;
    /**
     * Created by setOptionEnabled and dismissed and set to null by refresh.
     */
    protected ProgressDialog progressDialog;
    protected ProgressBar progressBar;
    /**
     * While true, onBackPressed returns before any other back handling.
     */
    protected boolean backBlocked=false;
    protected TextView statusText;
    /**
     * Time from SystemClock.elapsedRealtime of the last "press back again" toast; a second back
     * press within 2000 ms of it leaves the activity.
     */
    protected long lastBackPressTime=0;
    /**
     * Read in onBackPressed, which ignores a back press that comes within 500 ms of this value,
     * measured with System.currentTimeMillis.
     */
    protected long lastMenuBackTime=0;
    /**
     * When true, back from a screen where the menu fragment is hidden returns to the menu instead
     * of running the exit check.
     */
    protected boolean backToMenuEnabled=true;
    /**
     * Non-null while a message, notification or action dialog is up; the methods that show these
     * return early while it is set, so a second one is dropped, not queued.
     */
    protected MessageDialog messageDialog;
    /*
    * Check if we have a badge code that the attendee has opted to scan
    * */
    private void checkBadgeCode(String rc)
    {
        // Resource keys 9000 and 9001 give the pair of ids used to submit a badge; when either is
        // missing or not a number, the profile screen is used instead.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // Both start at 0, so a failed parse below leaves 0 and the fallback branch is taken.
        int pt = 0;
        int pti = 0;
        try {
            pt = Integer.parseInt(resourceCache.getResourceString(2, 1, 9000));
        } catch (Exception ignored) {
        }
        try {
            pti = Integer.parseInt(resourceCache.getResourceString(2, 1, 9001));
        } catch (Exception ignored) {
        }
        // Both values must be non-zero to call the server; for example 9000 = "12" and 9001 = ""
        // gives pti = 0 and opens ProfileFragment instead.
        if(pt == 0 || pti == 0)
        {
            // Loads the record for the current project id so the plan check below can refuse badge
            // handling for users without one.
            ProjectRecord pr = new ProjectRecord();
            pr.loadProject(this,ResourceCache.getInstance(this).projectId);
            // With no plan the user only sees the login-required toast and nothing opens.
            if(!pr.hasPlan())
            {
                Toast.makeText(this, ResourceCache.getInstance(this).getLabel(Logger.LABEL_LOGIN_REQUIRED), Toast.LENGTH_LONG).show();
                return;
            }
            // The fragment gets the badge reference and not a profile id; it opens at position
            // 1001 on stack 1000, the same pair showPendingProfile uses.
            ProfileFragment profileFragment =new ProfileFragment();
            profileFragment.setup( AccountStore.getTemplate(this, 125),0,null);;
            profileFragment.setBadgeReference(rc);
            profileFragment.setPosition(1001);
            replaceFragment(profileFragment,1000,true);
        }else
            submitBadge(rc,pt,pti);
    }
    /*
    * Display the Profile for the native or web layout
    * */
    final void showPendingProfile()
    {
        // Flag 4017 picks the web layout, where pendingId is passed as a pending URL; otherwise
        // the native KioskFragment gets pendingId as its topic id.
        if (ResourceCache.getInstance(this).isFlagEnabled(4017)) {
            WebPageFragment3 pageFragment = new WebPageFragment3();
            pageFragment.setup(AccountStore.getTemplate(this, 70),0,null);
            pageFragment.setPosition(1001);
            pageFragment.setPendingUrl(pendingId);
            replaceFragment(pageFragment,1000,true);
        }else {
            KioskFragment kioskFragment = new KioskFragment();
            kioskFragment.setTopicId(pendingId);
            replaceFragment(kioskFragment, 1000, true);
        }
    }
    /*
    * Run the API call to attempt getting a profile id from a badge reference
    * */
    private void submitBadge(String br, int pt, int pti) {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // Request body starts from ResourceCache.buildRequestJson and adds the badge reference; if
        // the put fails the error is ignored and the request goes without it.
        JSONObject jso=ResourceCache.buildRequestJson(this);
        try {
            jso.put("badgeRefCode",br);
        } catch (Exception ignored) {
        }
        // Shows a progress dialog that the user can't cancel; it stays up until refresh dismisses
        // it.
        setOptionEnabled(resourceCache.getLabel(8),false);
        // call AsynTask to perform network operation on separate thread
        new ProfileIdResponseHandler(this,ApiUrls.getPublicIdFromBadgeRefUrl(),br,pt,pti).execute(jso);
    }
    /**
     * Opens module ti with anchor mk; used by "sm" scans after the module key has been resolved to
     * a positive id.
     */
    private void showModuleFragment(int ti, String mk) {
        ModuleFragment moduleFragment=new ModuleFragment();
        moduleFragment.setModuleId(ti);
        moduleFragment.setAnchorId(mk);
        replaceFragment(moduleFragment,1000,true);
    }
    /*
    * Show the message dialog within the session
    * */
    private void showMessageDialog(String message) {
        // Only one message dialog at a time; a message that comes while one is up is dropped.
        if(messageDialog!=null)
            return;
        // On large screens the menu also gets selection 46,1 before the dialog appears;
        // showActionDialog and markNotificationRead do the same.
        if (AppUtils.isLargeScreen()) {
            notifyMenuSelection(46, 1);
        }
        messageDialog = new MessageDialog(this);
        messageDialog.setTitle(ResourceCache.getInstance(this).getLabel(Logger.LABEL_MESSAGE_TITLE));
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton(ResourceCache.getInstance(this).getLabel(Logger.LABEL_OK), new AlertOkClickListener(this));
        messageDialog.setNegativeButton(ResourceCache.getInstance(this).getLabel(Logger.LABEL_DISMISS), new MessageCancelClickListener(this));
        messageDialog.show();
        // The dismiss listener is attached after show; it receives this activity so the dialog can
        // be tied back to it on close.
        messageDialog.setOnDismissListener(new DismissClearListener(this));
    }
    private void showNotificationDialog(String i,String m)
    {
        Logger.debug("id " + i+" message "+m);
        try {
            // A notification is not shown if a visible KioskFragment or MessagingFragment already
            // shows the same topic; the first such fragment with a non-empty id decides, returning
            // on a match and breaking out on a mismatch. For example, a visible MessagingFragment
            // with topic "42" and i = "42" means no dialog.
            for (Fragment frag : getSupportFragmentManager().getFragments()) {
                if (frag!=null && frag.isVisible()) {
                    if (frag instanceof KioskFragment) {
                        String id = ((KioskFragment) frag).getTopicId();
                        // A fragment with no topic yet is skipped so a later visible fragment can
                        // still be checked.
                        if (TextUtils.isEmpty(id))
                            continue;
                        if (id.equals(i)) {
                            return;
                        }
                        break;
                    }
                    if (frag instanceof MessagingFragment) {
                        String id = ((MessagingFragment) frag).getTopicId();
                        if (TextUtils.isEmpty(id))
                            continue;
                        if (id.equals(i)) {
                           return;
                        }
                        break;
                    }
                }
            }
        }catch (Exception e)
        {

        }
        // Reached when no visible fragment matched, or when walking the fragments threw, since
        // that exception is swallowed.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
            // Large screens get an ordered notification with type 501, the same type code that
            // handleNotificationIntent sends to setPendingAndOpen, instead of a modal dialog.
            if (AppUtils.isLargeScreen())
                 OrderedNotficationReceiver.showOrderedNotification(this,String.valueOf(501),m,i,1,70);
            else
            {
                if(messageDialog!=null)
                    return;
                // The id is stored before the dialog opens so showPendingProfile can read it if
                // the user chooses to view the message.
                pendingId=i;
                messageDialog = new MessageDialog(this);
                messageDialog.setTitle(ResourceCache.getInstance(getApplicationContext()).getLabel(Logger.LABEL_NEW_MESSAGE));
                messageDialog.setMessage(m);
                // The "View" text is a literal string, while the other buttons use ResourceCache
                // labels.
                messageDialog.setPositiveButton("View", new MessageOkClickListener(this));
                messageDialog.setNegativeButton(resourceCache.getLabel(Logger.LABEL_DISMISS), new MessageCancelClickListener(this));
                messageDialog.show();
                messageDialog.setOnDismissListener(new DialogDismissListener(this));

            }

    }

    /**
     * Stores the id first because showPendingProfile reads pendingId and takes no argument.
     */
    private void setPendingAndOpen(String s) {
        pendingId=s;
        showPendingProfile();
    }

    /**
     * Type 6 shows an information dialog with one button that closes it; type 7 (and any other
     * value) shows Yes/No, with Yes going to AlertOkClickListener.
     */
    private void showActionDialog(String message, int t) {
        if(messageDialog!=null)
            return;
        if (AppUtils.isLargeScreen()) {
            notifyMenuSelection(46, 1);
        }
        messageDialog = new MessageDialog(this);
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // The title comes from resource string (2, 1, 1), not from a label id.
        messageDialog.setTitle(resourceCache.getResourceString(2, 1, 1));
        messageDialog.setMessage(message);
        if (t == 6) {
            messageDialog.setPositiveButton(ResourceCache.getInstance(getApplicationContext()).getLabel(34), new MessageCancelClickListener(this));
            messageDialog.hideNegativeButton();
        } else {
            messageDialog.setPositiveButton(resourceCache.getLabel(Logger.LABEL_YES), new AlertOkClickListener(this));
            messageDialog.setNegativeButton(resourceCache.getLabel(Logger.LABEL_NO), new MessageCancelClickListener(this));
        }
        messageDialog.show();
        messageDialog.setOnDismissListener(new DismissClearListener(this));

    }
    final void fadeOutView(final View view)
    {
        // Clears the click listener first so a tap during the 300 ms fade can't run the handler
        // again.
        view.setOnClickListener(null);
        // Fades to fully clear while shrinking to 75% of its size; AnimationEndListener gets the
        // view so it can be dealt with once the animation ends.
        view.animate()
                .alpha(0f)
                .scaleX(0.75f)
                .scaleY(0.75f)
                .setDuration(300)
                .setListener(new AnimationEndListener(this,view)).start();

    }
    final void removeFromParent(View v)
    {
        ViewGroup vg;
        vg= (ViewGroup) v.getParent();
        // A view that is already detached has a null parent, and then this does nothing.
        if(vg!=null)
            vg.removeView(v);
    }
    /*
     * Show the achievement overlay
     * */
    private void openAchievementOverlay(String st) {
        Intent g = new Intent(this, CoreAchievementOverlay.class);
        // NEW_TASK is added to the overlay launch intent before the module id is parsed.
        g.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If st is not a number, the error is logged and the overlay still starts, just
            // without a "moduleId" extra.
            g.putExtra("moduleId", Integer.parseInt(st));
        } catch (NumberFormatException e) {
            Logger.debug(e.getMessage());
        }
        startActivity(g);
    }
    private void submitKioskId(String kioskId)
    {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // The progress dialog for the kiosk request can be cancelled by the user.
        setOptionEnabled(ResourceCache.getInstance(this).getLabel(8),true);
        // set parameters for the JSON request
        try {
            // The request carries the kiosk id with the project id, device id and profile key; no
            // other fields are added here.
            final JSONObject jso = new JSONObject();
            jso.put("publicKioskId",kioskId);
            jso.put("projectId",resourceCache.projectId);
            jso.put("deviceId",AppUtils.getDeviceId(this));
            jso.put("profileId",resourceCache.profileKey);
            // call AsynTask to perform network operation on separate thread
            new ResultMessageHandler(this,ApiUrls.getKioskPrintJobUrl()).execute(jso);
        } catch (JSONException e) {
            // If building the JSON fails, a generic error toast is shown and no request is sent.
            Toast.makeText(this,getString(R.string.error_occured),Toast.LENGTH_SHORT).show();
        }
    }
    final void startPublicProfile(Activity a, String profileId, int i,boolean ask)
    {
        ResourceCache resourceCache=ResourceCache.getInstance(this);
        // Same pattern as checkBadgeCode, but with resource keys 9002 and 9003; a missing or
        // non-numeric value leaves 0.
        int pt=0;
        int pti=0;
        try {
            pt = Integer.parseInt(resourceCache.getResourceString(2, 1, 9002));
        } catch (Exception ignored) {
        }
        try {
            pti = Integer.parseInt(resourceCache.getResourceString(2, 1, 9003));
        } catch (Exception ignored) {
        }
        // ask forces the in-app ProfileFragment even when both ids are set. The cast on the next
        // line requires a to be a PortalActivity.
        if(pt==0 || pti==0 || ask) { //this module has not been added to the project
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setup(AccountStore.getTemplate(a,125), 0, null);
            profileFragment.setProfileId(profileId);
            // The profile opens one position above stack id i; for i = 1000 the fragment position
            // is 1001.
            profileFragment.setPosition(i + 1);
            ((PortalActivity)a).replaceFragment(profileFragment, i, true);
        }
        else{
            // Otherwise the profile id goes to the menu fragment as the "publicProfileId" query
            // argument, along with the two configured ids and stack i.
            CoreLayoutArguments coreLayoutArguments = new CoreLayoutArguments();
            coreLayoutArguments.additionalQueryString.put("publicProfileId", profileId);
            notifyMenuSelectionWithArgs(pt,pti,i, coreLayoutArguments);
        }

    }

    public void logoutToLoader(String bundleKey) {
        // Push registration is synced before the per-project registration key is blanked; the key
        // uses the current project id, so project "abc" gives "KEY_GCM_REG_abc".
        clearPushRegistration();
        final String REGISTRATION_KEY = "KEY_GCM_REG_" + ResourceCache.getInstance(PortalActivity.this).projectId;
        AppUtils.putStringPref(PortalActivity.this, REGISTRATION_KEY, "");
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_GCM_REG_ app id to SharedPref. ");
        // Project settings are reset and the saved language cleared so Loader starts without the
        // previous project's choices.
        ProjectRegistrar.resetProjectSettings(PortalActivity.this);
        // clear the saved language
        final String SAVED_LANGUAGE = "KEY_LANGUAGE";
        AppUtils.putStringPref(PortalActivity.this, SAVED_LANGUAGE, "");
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_LANGUAGE to SharedPref. ");
        Intent loaderIntent=new Intent(PortalActivity.this, Loader.class);
        // A non-empty bundleKey is passed to Loader as a boolean extra set to true; with an empty
        // key Loader gets no extra.
        if(!TextUtils.isEmpty(bundleKey)) {
            loaderIntent.putExtra(bundleKey, true);
        }
        startActivity(loaderIntent);
        finish();
    }
    public Fragment findVisibleFragment() {
        // Returns the first visible fragment in the order the fragment manager lists them, or null
        // when none is visible.
        List<Fragment>fragmentList=getSupportFragmentManager().getFragments();
        if(fragmentList!=null)
        for (Fragment frag : fragmentList) {
            if (frag != null && frag.isVisible()) {
                return frag;
            }
        }
        return null;
    }
    public void notifyMenuSelection(int t,int ti)
    {
        // Looks the menu up by its tag; when it isn't attached the selection is dropped. An
        // attached menu fragment is assumed to be a BaseProjectFragment.
        Fragment menu=getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if(menu!=null)
            ((BaseProjectFragment)menu).handleIntentResult(t,ti);
    }
    public void notifyMenuSelectionWithArgs(int t, int ti, int s, Object args)
    {
        // Same lookup as notifyMenuSelection, but hands a stack id and an arguments object to
        // dispatchResult.
        Fragment menu=getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if(menu!=null)
            ((BaseProjectFragment)menu).dispatchResult(t,ti,s,args);
    }
    @Override
    public void showMessage(String title, String message) {
        // Uses a local dialog, not the messageDialog field, so it skips the one-at-a-time guard
        // and can show on top of another dialog.
        MessageDialog messageDialog=new MessageDialog(this);
        // One button with label 34 and no listener, and the negative button is hidden.
        messageDialog.setPositiveButton(ResourceCache.getInstance(getApplicationContext()).getLabel(34),null);
        messageDialog.hideNegativeButton();
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.show();
    }
    public void openFullImage(String imageUrl) {
        Intent g=new Intent(this, FullImageActivity.class);
        g.putExtra("imageUrl",imageUrl);
        startActivity(g);
    }

    public void openPublicProfile(Activity a, String profileKey, int stackId) {
        openProfileOrLogin(a,profileKey, stackId, false);
    }
    public void openProfileOrLogin(Activity a, String profileKey, int stackId,boolean ask) {
        // With a stored profile key the profile opens at once; without one the same arguments go
        // to a new PermissionResultCallback and nothing more happens here.
        if (ResourceCache.getInstance(a).hasProfileKey()) {
            startPublicProfile(a, profileKey,stackId,ask);
        } else {
            new PermissionResultCallback(this,this,a,profileKey, stackId, ask);
        }
    }
    public void removeProgressBar(ViewGroup pg) {
        // Removes the bar most recently added by addProgressBar; the field keeps pointing to it
        // afterwards.
        if (progressBar!=null)
        pg.removeView(progressBar);
    }
    /*
   * Handle notification data carried by an intent
   * */
    protected void handleNotificationIntent(Intent intent, boolean ro) {

        // ro is true when called from onNewIntent. In that case the menu stays as it is and type 5
        // opens the profile straight away instead of asking first.
        try {
            BaseProjectFragment menu=(BaseProjectFragment)getSupportFragmentManager().findFragmentByTag("MenuFragment");
            if(!ro&&menu.isVisible()) {
                menu.setMenuOpen(false, true);
            }
            // Extras read below are "Type", "Message", "Data", "TemplateId" and "ModuleId"; which
            // ones are used depends on the type.
            Bundle bundle = intent.getExtras();
            String s = bundle.getString("Type");
            if (TextUtils.isEmpty(s)) {
                Logger.debug("No Intent");
                return;
            }
            Logger.debug("Intent Type " + s);
            // The literal type "default" is treated like type 0, a plain message dialog.
            if (s.equals("default")) {
                showMessageDialog(bundle.getString("Message"));
                return;
            }
            // A type that isn't "default" and isn't a number throws here and is only logged by the
            // catch at the end.
            int t = Integer.parseInt(s);
            if (t == 0) {
                showMessageDialog(bundle.getString("Message"));
            } else if (t == 5) {
                // For example Type "5", Data "77" with ro false calls showNotificationDialog("77",
                // message), which may show a dialog or skip it.
                if(ro)
                    setPendingAndOpen(bundle.getString("Data"));
                else
                    showNotificationDialog(bundle.getString("Data"),bundle.getString("Message"));
            } else if (t == 6 || t == 7) {
                showActionDialog(bundle.getString("Message"), t);
            } else if (t == 8) {
                openAchievementOverlay( bundle.getString("Data"));
            } else if (t == 501) {
                String cu = bundle.getString("Data");
                setPendingAndOpen(cu);
            }else if (t == 50) {
                String cu = bundle.getString("Message");
                // Bundle.getInt gives 0 for a missing key, and the values go to showMenuPrompt
                // unchanged.
                int t_id = bundle.getInt("TemplateId");
                int m_id = bundle.getInt("ModuleId");
                showMenuPrompt(cu,t_id,m_id);
            }
             else if (t == 100) {
                String cu = bundle.getString("Data");
                markNotificationRead(cu);
            }else if (t == 102) {
                NotificationData data = new NotificationData();
                // Type 102 expects Data to be JSON with "payload" and "arguments" objects; a
                // missing key throws and is only logged.
                final JSONObject jsoFull = new JSONObject(bundle.getString("Data"));
                JSONObject jso = jsoFull.getJSONObject("payload");
                JSONObject args = jsoFull.getJSONObject("arguments");
                CoreLayoutArguments coreLayoutArguments=null;
                // If the arguments don't map to CoreLayoutArguments, the module still opens, with
                // null arguments.
                try {
                    Gson mp=new Gson();
                    coreLayoutArguments= mp.fromJson(args.toString(),CoreLayoutArguments.class);
                }catch (Exception ignored) {
                }
                // The module opens only when NotificationData parses the payload; it uses menu
                // item 1,46 and stack 1000.
                if (data.parseJson(jso)) {
                    AccountStore.openModule(this, this, data.templateId, data.moduleId,coreLayoutArguments,new ModuleItem(1, 46), 1000, 0);
                }
            }



        } catch (Exception e) {
            // Any failure above, including a missing bundle or menu fragment, only produces a
            // debug log.
            Logger.debug("Notification Error " + e.getMessage());
        }
    }
    protected void markNotificationRead(String n_id) {
        // The notification id is added to the standard request body; on large screens the menu is
        // moved to selection 46,1 before the details request.
        JSONObject jso = ResourceCache.buildRequestJson(this);
        try {
            jso.put("notificationId", n_id);
            if (AppUtils.isLargeScreen()) {
                notifyMenuSelection(46, 1);
            }
            new NotificationResponseHandler(this, ApiUrls.getNotificationDetailsUrl()).execute(jso);
        } catch (Exception ignored) {
        }
    }
    /**
     * Process results returned from code/qr scans using the device camera
     */
    public void handleScanResult(Context context, String barcode) {
        // A finished scan first closes the scanner dialog so it doesn't stay over the screen it
        // leads to.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        // break scan into separate strings
        String[] parts = barcode.split("~");
        // Scans are split on "~" and the first part picks the action.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // Any exception in the branches, including an index past the end of a short scan or a
        // number that fails to parse, ends in the invalid-scan toast at the bottom.
        try // to validate the scan result
        {
            // "sa" scans must name the current project, compared without case. Only type 3 does
            // anything, reading "template,page" from part 3: "sa~P1~3~10,2" calls
            // notifyMenuSelection(10, 2). Other types are accepted quietly.
            if (parts[0].equals("sa")) {
                if (parts[1].toLowerCase().equals(resourceCache.projectId.toLowerCase())) {
                    int t = Integer.parseInt(parts[2]);
                    if (t == 3) {
                        String[] subParts = parts[3].split(",");
                        int templateId = Integer.parseInt(subParts[0]);
                        int pageId = Integer.parseInt(subParts[1]);
                        notifyMenuSelection(templateId, pageId);
                    }
                    return;
                }
                // A project mismatch counts as an invalid scan.
                throw new Exception();
            } else if (parts[0].toLowerCase().equals("sm")) {
                // Part 1 is a string module key resolved to a numeric id; 0 or less means unknown,
                // and part 2 is used as the anchor.
                int tk = ModuleQueries.findStringModuleId(this, parts[1]);
                if (tk > 0) {
                    showModuleFragment(tk, parts[2]);
                } else
                    throw new Exception();

            } else if (parts[0].equals("sc")) {
                // The code is sent as an access code with template and module 0, and toScanner set
                // to true.
                String tk = parts[1];
                submitScannedCode(tk,true);
            } else if (parts[0].equals("sk")) {
                // "sk" scans need exactly two parts. An empty kiosk id does nothing without any
                // message, and without a delegate id the user sees login-required.
                if (parts.length == 2) {
                    String kioskId = parts[1];
                    if (AppUtils.hasValue(kioskId)) {
                        if (AppUtils.hasValue(ProjectRecord.getDelegateId(this))) {
                            submitKioskId(kioskId);
                        } else {
                            showMessage(resourceCache.getLabel(301), resourceCache.getLabel(Logger.LABEL_LOGIN_REQUIRED));
                        }
                    }
                } else {
                    throw new Exception();
                }
            } else if (parts[0].equals("sp")) {
                // Resource 9004 = "1" makes the checksum required, and then the scan needs four
                // parts instead of three.
                boolean useChecksum = ResourceCache.getInstance(context).getResourceString(2, 1, 9004).equals("1");
                if (((useChecksum) && !(parts.length == 4)) || ((!useChecksum) && !(parts.length == 3)))
                    throw new Exception();
                if (useChecksum) { //if checksum is required
                    String c = parts[3];

                    // The checksum is the first 8 hex characters of the MD5 of the first three
                    // parts joined by "~" plus the lowercased project id, for example
                    // "sp~12,3~{}~proj". It is compared to part 3 without case.
                    String s = parts[0] + "~" + parts[1] + "~" + parts[2] + "~" + AppUtils.getProjectId(context).toLowerCase();
                    String cs = Md5Utils.md5OfString(s).toLowerCase();
                    if (!(cs.substring(0, 8).equals(c.toLowerCase())))
                        throw new Exception();
                }
                // Starts from default arguments. Part 2, when not empty, is parsed as
                // CoreLayoutArguments JSON; a parse error is logged and the defaults are kept.
                CoreLayoutArguments coreLayoutArguments = new CoreLayoutArguments();
                try {
                    if (!TextUtils.isEmpty(parts[2])) {
                        Gson mp = new Gson();
                        coreLayoutArguments = mp.fromJson(parts[2], CoreLayoutArguments.class);
                    }
                } catch (JsonParseException je) {
                    Logger.debug(je.getMessage());
                }
                // Part 1 must be exactly "template,page"; for example "12,3" dispatches template
                // 12, page 3 on stack 1.
                String[] rc = parts[1].split(",");
                if (rc.length != 2)
                    throw new Exception();
                notifyMenuSelectionWithArgs(Integer.parseInt(rc[0]), Integer.parseInt(rc[1]), 1, coreLayoutArguments);
            } else if (parts[0].equals("sw")) { //for 'go to fentelin map' scan
                // "sw" scans need three parts and the exact project id, compared with case. Part 2
                // is "pos,route" and both must be non-zero.
                if (parts.length == 3) {
                    if (!parts[1].equals(ResourceCache.getInstance(this).projectId))
                        throw new Exception();
                    String[] split = parts[2].split(",");
                    int pos = Integer.parseInt(split[0]);
                    int route = Integer.parseInt(split[1]);
                    if (pos != 0 && route != 0) {
                        CoreLayoutArguments coreLayoutArguments = new CoreLayoutArguments();
                        // A pos of 713 fills the start key and any other pos fills the end key;
                        // "sw~proj~713,4" sets startKey to (713, 4), and the result goes to menu
                        // selection 710,1.
                        if (pos == 713)
                            coreLayoutArguments.floorplanArguments.startKey = new PageCoordinate(pos, route);
                        else
                            coreLayoutArguments.floorplanArguments.endKey = new PageCoordinate(pos, route);
                        notifyMenuSelectionWithArgs(710, 1, 1, coreLayoutArguments);
                    } else
                        throw new Exception();

                } else
                    throw new Exception();
            } else {
                // Any other prefix is checked against badge rules stored as a JSON array of regex
                // strings. Carriage returns are removed before parsing, and String.matches needs
                // the whole barcode to match a rule.
                String strRegex = AppUtils.getStringPref(this, "KEY_BADGE_REGEX_RULES");
                strRegex = strRegex.replace("\r", "");
                JSONArray regexParts;
                try {
                    regexParts = new JSONArray(strRegex);
                    // The first rule that matches sends the full barcode to checkBadgeCode; rules
                    // after it are not tried.
                    for (int i = 0; i < regexParts.length(); i++) {
                        if (barcode.matches(regexParts.get(i).toString())) {
                            checkBadgeCode(barcode);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
                // No matching rule, or rules that can't be parsed, ends as an invalid scan.
                throw new Exception();
            }
        } catch (Exception e) {
            Toast.makeText(this, ResourceCache.getInstance(this).getLabel(Logger.LABEL_INVALID_SCAN), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMenuPrompt(String cu, final int t_id, final int templateId) {
        // Large screens go straight to the selection with no prompt; other screens show a reminder
        // whose OK button passes the dialog and both ids to SessionReminderClickListener.
        if (AppUtils.isLargeScreen()) {
            notifyMenuSelection(t_id, templateId);
        }else {
            final MessageDialog md=new MessageDialog(this);
            md.setTitle(ResourceCache.getInstance(this).getLabel(Logger.LABEL_REMINDER_TITLE));
            md.setMessage(cu);
            md.setNegativeButton(ResourceCache.getInstance(this).getLabel(Logger.LABEL_DISMISS),null);
            md.setPositiveButton(ResourceCache.getInstance(this).getLabel(Logger.LABEL_OK),new SessionReminderClickListener(this,md,t_id,templateId));
            md.show();
        }

    }

    public void submitTemplateModule(int t_id, int templateId) throws JSONException {
        // Requires a delegate id; without one the user gets a login message and nothing is sent.
        if (!AppUtils.hasValue(ProjectRecord.getDelegateId(this))) {
            showMessage(ResourceCache.getInstance(this).getLabel(301), getString(R.string.must_be_loggedin_use_feature));
            return;
        }
        setOptionEnabled(ResourceCache.getInstance(this).getLabel(8),true);
        final JSONObject jso = ResourceCache.buildRequestJson(this);
        // t_id is sent as "templateId" and the parameter named templateId is sent as "moduleId".
        jso.put("templateId",t_id);
        jso.put("moduleId",templateId);
        new FragmentResponseCallback(this, ApiUrls.getRemoveScanUrl()).execute(jso);
    }
    protected boolean dismissLargeMessage()
    {
        // 136684 is the id that showLargeMessage sets on its overlay. Returning true tells the
        // caller that an overlay was found and its fade-out has started.
        final View tv=getWindow().findViewById(136684);
        if(tv!=null)
        {
            fadeOutView(tv);
            return true;
        }
        return false;
    }
    public boolean ensurePermission(String permission, int code, int message_label_id) {
        // Returns true only when the permission is already granted. Otherwise it shows the
        // rationale dialog or asks for the permission, and returns false; the answer comes later
        // in onRequestPermissionsResult with the same code.
        if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(ResourceCache.getInstance(getApplicationContext()).getLabel(Logger.LABEL_PERMISSION_TITLE))
                        .setMessage(ResourceCache.getInstance(getApplicationContext()).getLabel(message_label_id))
                        .setPositiveButton(ResourceCache.getInstance(getApplicationContext()).getLabel(Logger.LABEL_YES), new PermissionYesClickListener(this,permission,code))
                        .setNegativeButton(ResourceCache.getInstance(this).getLabel(Logger.LABEL_NO), null)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            }
            return false;
        }
        return true;
    }


    public void setStatusBarStyle(boolean isTransparent) {
        // Does nothing on devices where AppUtils says the status bar colour can't be set.
        if (!AppUtils.supportsStatusBarColor())
            return;

        // true: clears translucency, lets the window draw the bar background and colours it with
        // colour 8 from the cache. false: brings back the translucent bar.
        if (isTransparent) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourceCache.getInstance(this).getColor(8));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
    @Override
    public void refresh()
    {
        // Does nothing when no progress dialog is showing; otherwise dismisses it and clears the
        // field so the next call also does nothing.
        if (progressDialog!=null)
        {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    public void setStatusText(String aux) {
        if(statusText!=null)
            statusText.setText(aux);
    }
    public void showLargeMessage(String title, String message, int imageId,boolean withTimer) {
        // Inflated without a parent, so layout parameters are set by hand and the overlay is added
        // with addContentView on top of the window's content.
        ViewGroup largeMessage = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);
        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParameters.addRule(RelativeLayout.CENTER_IN_PARENT);
        largeMessage.setLayoutParams(layoutParameters);
        int c = 0xCC000000;
        largeMessage.setBackgroundColor(c);
        // This id is how dismissLargeMessage finds the overlay again.
        largeMessage.setId(136684);
        largeMessage.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
        TextView tv = (TextView) largeMessage.findViewById(R.id.portal_large_msg_title);
        tv.setText(title);
        TextView tvm = (TextView) largeMessage.findViewById(R.id.portal_large_msg_message);
        tvm.setText(message);
        ImageView iv = (ImageView) largeMessage.findViewById(R.id.portal_large_msg_image);
        iv.setImageResource(imageId);
        // With a timer, ViewGroupTask gets the overlay after 3000 ms; without one, a tap on it
        // goes to OwnerClickListener.
        if(withTimer) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ViewGroupTask(this, largeMessage),3000);
        }else
            largeMessage.setOnClickListener(new OwnerClickListener(this));
        getWindow().addContentView(largeMessage, layoutParameters);
    }

    @Override
    public void setOptionEnabled(String message,boolean cancelable) {
        // Every call creates a new dialog and puts it in the field that refresh later dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // An empty or null message falls back to label 8.
        if(!TextUtils.isEmpty(message))
            progressDialog.setMessage(message);
        else
            progressDialog.setMessage(ResourceCache.getInstance(this).getLabel(8));
        // cancelable decides whether back can close the dialog; submitBadge passes false, and the
        // kiosk and access-code requests pass true.
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void addProgressBar(ViewGroup pg) {
        // A null container is ignored and the field keeps its old value.
        if(pg==null)
            return;
        RelativeLayout.LayoutParams progressParameters = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The spinner is centred in a RelativeLayout and kept in the field so removeProgressBar
        // can remove it later.
        progressParameters.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar=new ProgressBar(this);
        progressBar.setPadding(0,0,0,0);
        pg.addView(progressBar, progressParameters);
    }
    public void openCameraScanner()
    {
        ResourceCache resourceCache=ResourceCache.getInstance(getApplicationContext());
        // Same permission flow as ensurePermission, with request code 5. Once permission is
        // granted, onRequestPermissionsResult calls this method again, and it then takes the
        // granted branch.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(resourceCache.getLabel(Logger.LABEL_PERMISSION_TITLE))
                        .setMessage(resourceCache.getLabel(Logger.LABEL_CAMERA_PERMISSION_REASON))
                        .setPositiveButton(resourceCache.getLabel(Logger.LABEL_YES), new CameraPermissionClickListener(this))
                        .setNegativeButton(resourceCache.getLabel(Logger.LABEL_NO), null)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 5);
            }
        }else {
            // With permission granted, the scanner opens as activeDialog; a touch outside or back
            // closes it.
            activeDialog = new ErrorDialog(this, this,isActive());
            activeDialog.setCanceledOnTouchOutside(true);
            activeDialog.setCancelable(true);
            activeDialog.show();
        }
    }

    public void openScannerDialog(StringListener listener) {
        // Replaces activeDialog with a scanner that hands its result to listener; no camera
        // permission check is done on this path.
        activeDialog = new DialogDismissingCallback(this, this,isActive(),listener);
        activeDialog.setCanceledOnTouchOutside(true);
        activeDialog.setCancelable(true);
        activeDialog.show();

    }
    public void refreshMenuFragment()
    {
        // Does nothing when no menu fragment is attached.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if(currentFragment!=null)
            ((BaseProjectFragment)currentFragment).refresh();
    }
    protected void clearPushRegistration() {
        // Delegates to FcmTokenHelper.syncWithServer; logoutToLoader and openUrl call it first.
        FcmTokenHelper.syncWithServer(this);
    }
    @Override
    public void closeFragment() {
        // popBackStack is asynchronous, so the top entry is removed after this returns.
        getSupportFragmentManager().popBackStack();
    }
    @Override
    public void clearSelection()
    {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if(currentFragment!=null) {
            // Checks the type before the cast, unlike notifyMenuSelection.
            if(currentFragment instanceof BaseProjectFragment)
                ((BaseProjectFragment) currentFragment).clearSelection();
        }
    }
    @Override
    public void openUrl(String s)
    {
        Logger.error("GO TO!");
        // An empty project string does nothing; otherwise it runs the same reset steps as
        // logoutToLoader and passes s to Loader as "KEY_GO_TO_PROJECT".
        if(AppUtils.hasValue(s))
        {
            clearPushRegistration();
            final String REGISTRATION_KEY = "KEY_GCM_REG_" + ResourceCache.getInstance(this).projectId;
            AppUtils.putStringPref(this, REGISTRATION_KEY, "");
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_GCM_REG_ app id to SharedPref. ");
            ProjectRegistrar.resetProjectSettings(this);
            final String SAVED_LANGUAGE = "KEY_LANGUAGE";
            AppUtils.putStringPref(this, SAVED_LANGUAGE, "");
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_LANGUAGE to SharedPref. ");
            Intent loaderIntent=new Intent(this,Loader.class);
            loaderIntent.putExtra("KEY_GO_TO_PROJECT",s);
            startActivity(loaderIntent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that are not OK are dropped before anything runs, including the dispatcher.
        if(resultCode!=RESULT_OK)
            return;
        // Code 8 opens the returned profile one stack level above the given stackId, for example
        // stackId 1000 gives 1001. The dispatcher never sees code 8.
        if(requestCode==8)
        {
            openPublicProfile(this,intent.getStringExtra("profileId"), intent.getIntExtra("stackId",0)+1);
        }
        else
        {
            if(resultDispatcher!=null)
                resultDispatcher.handleActivityResult(requestCode, resultCode, intent);
        }
        // Code 9 is also passed to the dispatcher above. If both ids are non-zero,
        // ScrollOffsetRunnable runs 400 ms later.
        if(requestCode==9)
        {
            int t_id = intent.getIntExtra("templateId", 0);
            int m_id = intent.getIntExtra("moduleId", 0);
            if (t_id != 0 && m_id != 0) {
                new Handler().postDelayed(
                        new ScrollOffsetRunnable(this, t_id, m_id), 400);
            }
        }

    }

    @Override
    public void onBackPressed() {
        if(backBlocked)
            return;
        boolean blockMainBack=false;
        List<Fragment>fragmentList=getSupportFragmentManager().getFragments();
        // Every visible BackHandler is asked, even after one has consumed the press, so each of
        // them runs its handleBack.
        for (Fragment frag : fragmentList) {
            if(frag!=null && frag.isVisible() && frag instanceof BackHandler)
                if(((BackHandler)frag).handleBack())
                    blockMainBack=true;
        }
        if(blockMainBack)
            return;
        // When the menu fragment exists but is hidden, back returns from the visible fragment and
        // never reaches the exit check.
        if(backToMenuEnabled) {
            Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
            if (menu!=null && !(menu.isVisible())) {
                Fragment activeFragment=findVisibleFragment();
                // A press within 500 ms of lastMenuBackTime is ignored so a quick double press
                // doesn't return twice.
                if(System.currentTimeMillis()-lastMenuBackTime<500)
                    return; //de dup
                try {
                    returnFromFragment(activeFragment);
                }catch (Exception e)
                {
                    Logger.error("BackStack Exception:"+e.getMessage());
                }
                return;
            }
        }
        // Exit needs two presses within 2000 ms: a press at 10000 ms shows the toast, and a second
        // at 11500 ms (1500 ms later) exits, while one at 12500 ms shows the toast again.
        if(SystemClock.elapsedRealtime() - lastBackPressTime > 2000) {
            Toast.makeText(this, ResourceCache.getInstance(this).getLabel(Logger.LABEL_PRESS_BACK_AGAIN), Toast.LENGTH_SHORT).show();
            lastBackPressTime=SystemClock.elapsedRealtime();
        }else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // Passes ro = true, so notifications that arrive while the activity is running open
        // directly and leave the menu as it is.
        handleNotificationIntent(i,true);
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume, so alerts stop while the activity is paused.
        if(alertReceiver!=null) {
            unregisterReceiver(alertReceiver);
        }
        // Dismisses the scanner so it doesn't stay open while the activity is not in the
        // foreground.
        if(activeDialog!=null)
        {
            activeDialog.dismiss();
            activeDialog=null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The dispatcher sees every permission result first, before the camera handling and the
        // fragments.
        if(resultDispatcher!=null)
            resultDispatcher.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Log.i("PERMISSIONS", "Camera permission granted");
                // Runs the scanner opener again; with permission now granted it opens the dialog.
                openCameraScanner();
            } else {
                Log.i("PERMISSIONS", "Camera permission denied");
                Toast.makeText(this,ResourceCache.getInstance(this).getLabel(Logger.LABEL_CAMERA_PERMISSION_DENIED),Toast.LENGTH_LONG).show();
            }
        }
        // Every visible fragment also gets the result, whatever the request code.
        List<Fragment>fragmentList=getSupportFragmentManager().getFragments();
        for (Fragment frag : fragmentList) {
            if(frag!=null && frag.isVisible())
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
            // Listens for the package name plus ".ALERT" at priority 1000, the high end of the
            // documented range, so that for ordered broadcasts it runs before lower-priority
            // receivers.
            IntentFilter filter = new IntentFilter();
            filter.addAction(getPackageName() + ".ALERT");
            filter.setPriority(1000);
            Intent i=getIntent();
            alertReceiver = new OwnerBroadcastReceiver(this);
            // RECEIVER_NOT_EXPORTED means other apps can't send broadcasts to this receiver.
            registerReceiver(alertReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    public void openLanguageSelection(){
        // Starts Loader with "KEY_LANGUAGE" set to true and closes this activity.
        Intent loaderIntent=new Intent(this,Loader.class);
        loaderIntent.putExtra("KEY_LANGUAGE",true);
        startActivity(loaderIntent);
        finish();
    }
    public  ResultDispatcher createResultDispatcher(ResultListener resultListener){
        // Replaces any earlier dispatcher, so only the latest listener gets results.
        resultDispatcher=new ResultDispatcher(this,resultListener);
        return resultDispatcher;
    }
    /*
     * Submit an access code for the current delegate
     * */
    public void submitAccessCode(String accessCode,int t_id,int m_id,boolean toScanner) throws JSONException {
        // Requires a delegate id; without one the user gets the login-required message and nothing
        // is sent.
        if (!AppUtils.hasValue(ProjectRecord.getDelegateId(this))) {
            showMessage(ResourceCache.getInstance(this).getLabel(301), ResourceCache.getInstance(this).getLabel(Logger.LABEL_LOGIN_REQUIRED));
            return;
        }
        setOptionEnabled(ResourceCache.getInstance(this).getLabel(8),true);
        final JSONObject jso = ResourceCache.buildRequestJson(this);
        // The body adds the code, this device as scanner, and the template and module ids;
        // toScanner goes to ReloadResponseHandler.
        jso.put("accessCode",accessCode);
        jso.put("scannerId", AppUtils.getDeviceId(this));
        jso.put("templateId",t_id);
        jso.put("moduleId",m_id);
        new ReloadResponseHandler(this,ApiUrls.getAddProfileScanUrl(),toScanner).execute(jso);
    }
    public void submitScannedCode(String accessCode,boolean toScanner) throws JSONException {
        // Scans from handleScanResult come through here with template and module 0.
        submitAccessCode(accessCode,0,0,toScanner);
    }
}
