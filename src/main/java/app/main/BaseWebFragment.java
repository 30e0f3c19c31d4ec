/*
 * Puts a JavaScript-enabled web view into a module screen's content, sets up its clients and
 * JsBridge, and then has the subclass load the page through initViews. Page messages come through
 * the JsMessageHandler to the listener methods here. Those that expect an answer reply through
 * callPage, which runs "function(json);" in the page. Keys the page stores live in string
 * preferences scoped by project id, and profile storage goes through SyncManager. The file-chooser
 * callback field is shared by the photo picker methods and onResume; each answers it at most once
 * and clears it.
 */
package app.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.Bundles.BundleViewModelQuery;

import app.bundle.ViewModelBuilder;
import app.core.ApiUrls;
import app.core.ActionCallbacks;
import app.core.AppUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.map.NoteFragment;
import app.ui2.GestureLayout;
import app.ui2.ObservableWebView;
import app.webbridge.JsActionListener;
import app.webbridge.JsMessageHandler;
import sync.DuplicateFilter;
import sync.SyncEntry;
import sync.SyncManager;

/**
 * Base of the module screens that show a web page under the module header.
 * <p>
 * The page talks to the app in two ways, both handled by a JsMessageHandler with this screen as
 * its listener: navigating to a {@code callback:<json>} URL, or calling
 * {@code window.WelvavanApp.execute(json)} ({@link #BRIDGE_NAME}). Answers to the page's requests
 * (getKey, getProfileStorage, viewmodelquery, block/unblock) call back the JavaScript function the
 * page named, with one JSON argument.
 */
public abstract class BaseWebFragment extends ModuleFragment implements JsActionListener, ActionCallbacks, results.ResultListener {

    /** The name under which the page finds the app's JsBridge. */
    public static final String BRIDGE_NAME = "WelvavanApp";

    /**
     * Created in populateContent as a GestureLayout; until then it is null, which callPage checks
     * for.
     */
    public ObservableWebView webView;
    /** The page's pending file-chooser request, answered by the photo picker. */
    public ValueCallback<Uri[]> filePathCallback;
    /** Height of header and subheader over the page's width: the page pads its top by this. */
    public float pageScale;

    /**
     * Built in populateContent; while it is still null, isFeatureEnabled skips the callback-URL
     * check.
     */
    private JsMessageHandler messageHandler;
    /**
     * A handler on the creating thread's looper, used for the delayed chooser check posted in
     * onResume and cleared in onDestroyView.
     */
    private final Handler handler = new Handler();

    /** Loads the page into the web view; called when the view is built and on refresh. */
    public abstract void initViews();

    /**
     * Order matters: the web view gets its layout params before configureScrollSpacer edits them.
     * The clients and JsBridge are installed before initViews loads the page, since a WebView
     * JavaScript interface is only seen by pages loaded after it was added.
     */
    @Override
    public void populateContent(RelativeLayout contentLayout) {
        // GestureLayout serves as the ObservableWebView here, and this screen is its swipe
        // listener through the onConfirm, onAction, onClose and onDismiss methods below.
        webView = new GestureLayout(getActivity(), this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // With a banner (bannerId above 0), the page stops above the banner instead of running
        // under it.
        if (bannerId > 0)
            params.addRule(RelativeLayout.ABOVE, bannerId);
        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new WebErrorClient(this));
        webView.setWebChromeClient(new FileChooserClient(this));
        // This screen fills all three listener roles the handler takes, so every page message
        // comes back to methods of this class.
        messageHandler = new JsMessageHandler(getActivity(), position, this, this, this);
        webView.addJavascriptInterface(new JsBridge(messageHandler), BRIDGE_NAME);

        // Index 0 puts the page beneath the content layout's other children, so the header and
        // subheader draw over it.
        contentLayout.addView(webView, 0);
        configureScrollSpacer();
        initViews();
    }

    /**
     * Keeps the page clear of the header: without a header image the page starts below the
     * subheader; with one, the header scrolls away over the page (parallax), the subheader pins at
     * the top and the page pads its top by {@link #pageScale}.
     */
    protected void configureScrollSpacer() {
        if (headerView == null) {
            if (subheaderLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, subheaderLayout.getId());
                webView.setLayoutParams(params);
            }
            return;
        }
        // The shield is the status bar's height only when the app draws under the status bar and
        // the host activity is not active; otherwise offset is 0 and the shield is never added to
        // the layout.
        int offset = AppUtils.hasStatusBarSpace() && !getHostActivity().isActive()
                ? AppUtils.getStatusBarHeight(getActivity())
                : 0;
        View statusShield = new View(getActivity());
        statusShield.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, offset));
        statusShield.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));
        statusShield.setAlpha(0);
        if (offset > 0)
            contentLayout.addView(statusShield);
        // The parallax listener gets the offset and the shield even when offset is 0 and the
        // shield was not added.
        webView.setScrollingListener(new ParallaxListener(this, offset, statusShield));
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawOwnerListener(this));
    }

    /**
     * The page has loaded: hide the spinner and let the page pad itself below the header.
     */
    public void loadPageWithPadding(WebView view) {
        removeProgressBar();
        // The typeof guard lets a page without applyPadding ignore the call; pageScale goes in as
        // a plain number, so 0.75 gives applyPadding(0.75).
        view.evaluateJavascript("typeof applyPadding === 'function' && applyPadding(" + pageScale + ");", null);
    }

    /**
     * True when the URL is the app's to handle, not the web view's: callback URLs go to the
     * message handler, mail and phone links to their apps.
     */
    public boolean isFeatureEnabled(String url) {
        // A null URL stays with the web view.
        if (url == null)
            return false;
        // Callback URLs are tried first, so they never reach the mail or phone checks.
        if (messageHandler != null && messageHandler.handleCallbackUrl(url))
            return true;
        if (url.startsWith("mailto:")) {
            // Drops the 7-character "mailto:" scheme: mailto:abc passes abc.
            IntentHelper.sendEmail(getActivity(), url.substring(7));
            return true;
        }
        if (url.startsWith("tel:")) {
            // Drops the 4-character "tel:" scheme, so tel:12345 passes 12345 to showConfirmDialog.
            IntentHelper.showConfirmDialog(getActivity(), url.substring(4));
            return true;
        }
        return false;
    }

    /**
     * The rest of building the content view, for screens that build it themselves: status
     * checks, as after the usual delayed build.
     */
    protected void finishContentView() {
        // When the host activity is active, the content layout itself becomes the root view.
        if (getHostActivity().isActive())
            rootView = contentLayout;
        checkStatuses();
    }

    public void openExternalUrl(String url) {
        IntentHelper.openUrl(getActivity(), url);
    }

    /**
     * Signs in with an access code (Profile/Login); the reply is handled by
     * ProfileResponseHandler, which rebuilds the page when it worked.
     */
    public void submitAccessCode(String accessCode) {
        try {
            // If building or starting the request throws, the catch dismisses this dialog again.
            showProgressDialog(ResourceCache.getInstance(getActivity()).getLabel(8));
            JSONObject request = ResourceCache.buildRequestJson(getActivity());
            request.put("accessCode", accessCode);
            // The access code goes both into the request body and to the reply handler.
            new ProfileResponseHandler(this, ApiUrls.getProfileLoginUrl(), accessCode).execute(request);
        } catch (Exception e) {
            dismissProgressDialog();
            Logger.error(e.getMessage());
        }
    }

    /** Calls the page's function with one JSON value. */
    public void callPage(String function, String jsonValue) {
        // With no web view yet or no function name, the answer is dropped and the page gets no
        // call.
        if (webView == null || TextUtils.isEmpty(function))
            return;
        // jsonValue goes in unquoted, so callers pass ready JSON text: callPage("done", "true")
        // runs done(true);.
        webView.evaluateJavascript(function + "(" + jsonValue + ");", null);
    }

    /**
     * Scopes page keys by project: project 42 and key theme give KEY_WEB_42_theme, keeping each
     * project's values apart.
     */
    private String prefKey(String key) {
        return "KEY_WEB_" + ResourceCache.getInstance(getActivity()).projectId + "_" + key;
    }

    // --------------------------------------------------------------------------------------------
    // Page messages
    // --------------------------------------------------------------------------------------------

    /** The page wants a signed-in profile: the login popup, then the page again. */
    @Override
    public void onLogin(JSONObject jsonObject) {
        // optString gives an empty string when accessCode is missing, which opens the login popup
        // instead.
        String accessCode = jsonObject.optString("accessCode");
        if (!TextUtils.isEmpty(accessCode))
            submitAccessCode(accessCode);
        else
            new WebLoginPopup(this);
    }

    /** The page signed the user in itself: store the profile as a login reply is stored. */
    @Override
    public void onLoggedIn(JSONObject jsonObject) {
        try {
            // Works on a copy, so the page's own object does not get the response field.
            JSONObject reply = new JSONObject(jsonObject.toString());
            // The 200 makes the page's profile read as a successful login reply; no request is
            // sent, and the access code given to the handler is null.
            reply.put("response", 200);
            new ProfileResponseHandler(this, ApiUrls.getProfileLoginUrl(), null).onObjectLoaded(reply);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // A refresh loads the page the same way the first build did.
        initViews();
    }

    @Override
    public void showDetails(JSONObject jsonObject) {
    }

    @Override
    public void onUpload(JSONObject jsonObject) {
    }

    /** The page is done: back to the screen below. */
    @Override
    public void onSuccess() {
        getHostActivity().returnFromFragment(this);
    }

    @Override
    public void onCancelled() {
        // Cancelling also returns to the screen below, just as success does.
        getHostActivity().returnFromFragment(this);
    }

    /** Opens the module the page names. */
    @Override
    public void showBanner(JSONObject jsonObject) {
        try {
            // getInt throws when either id is missing, so the module opens only when both are
            // present; otherwise the failure is only logged.
            openModule(jsonObject.getInt("templateId"), jsonObject.getInt("moduleId"), null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void showFilter() {
    }

    @Override
    public void startBeaconTracking() {
    }

    @Override
    public void stopBeaconTracking() {
    }

    /** The user's answer to a profile question ("true"/"false"), kept like a page key. */
    @Override
    public void onProfileEvent(String eventName, String value) {
        // Stored through setKey under the event name, so the page can read it back with
        // getKey(eventName).
        setKey(eventName, value);
    }

    @Override
    public void onFloorChanged(JSONObject jsonObject) {
    }

    @Override
    public void receiveSteps(JSONObject jsonObject) {
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void closeBanners() {
    }

    /** Notes on a profile: sync type 7 under "prfn-&lt;public id&gt;". */
    @Override
    public void showProfileNotes(String profileId, String title) {
        openNotes("prfn-" + profileId, 7, title);
    }

    /** Notes kept by a plugin page under its own key, sync type 10. */
    @Override
    public void showPluginNotes(String key, String title) {
        openNotes(key, 10, title);
    }

    @Override
    public void showPageNotes(String pageId, int templateId, String title) {
        // The template id doubles as the sync type here.
        openNotes(pageId, templateId, title);
    }

    private void openNotes(String key, int type, String title) {
        NoteFragment notes = new NoteFragment();
        notes.setNoteArguments(key, type, title);
        getHostActivity().replaceFragment(notes, position, true);
    }

    @Override
    public void blockProfile(String profileId, String callbackFunction) {
        // The page is answered true once block returns.
        new DuplicateFilter().block(getActivity(), profileId);
        callPage(callbackFunction, "true");
    }

    @Override
    public void unblockProfile(String profileId, String callbackFunction) {
        new DuplicateFilter().unblock(getActivity(), profileId);
        callPage(callbackFunction, "true");
    }

    /** A value the page stored on this device (null when none). */
    @Override
    public void getKey(String key, String callbackFunction) {
        String value = AppUtils.getStringPrefOrDefault(getActivity(), prefKey(key), null);
        // JSONObject.quote turns the value into a quoted, escaped JSON string, so quotes or line
        // breaks still make a valid argument; a missing value passes the literal null.
        callPage(callbackFunction, value == null ? "null" : JSONObject.quote(value));
    }

    @Override
    public void setKey(String key, String value) {
        // Writes the same project-scoped key that getKey reads.
        AppUtils.putStringPref(getActivity(), prefKey(key), value);
    }

    /**
     * The profile-storage entries of the type whose keys start with the search key, as
     * [{key, type, data, clientUpdated}].
     */
    @Override
    public void getProfileStorage(String searchKey, int type, String callbackFunction) {
        JSONArray found = new JSONArray();
        try {
            // Entries are iterated as Object and cast, so an element that is not a SyncEntry
            // throws and ends the loop.
            for (Object o : new SyncManager(getActivity()).getEntriesByKeyPrefix(searchKey, type)) {
                SyncEntry entry = (SyncEntry) o;
                JSONObject item = new JSONObject();
                item.put("key", entry.key);
                item.put("type", entry.type);
                item.put("data", entry.data);
                item.put("clientUpdated", entry.clientUpdated);
                found.put(item);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // The page is always answered: after a failure it gets the entries gathered so far, and
        // with none it gets [].
        callPage(callbackFunction, found.toString());
    }

    /** Stores the value with the profile and syncs it. */
    @Override
    public void setProfileStorage(String key, int type, String value) {
        SyncManager.store(getActivity(), key, type, value);
    }

    /** Builds the view model the query (BundleViewModelQuery JSON) asks for. */
    @Override
    public void viewModelQuery(String query, String callbackFunction) {
        try {
            // Gson maps the page's JSON onto BundleViewModelQuery; malformed JSON throws into the
            // catch.
            BundleViewModelQuery request = new Gson().fromJson(query, BundleViewModelQuery.class);
            JSONObject results = new ViewModelBuilder(getActivity()).buildResults(request);
            callPage(callbackFunction, results.toString());
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // The page still gets an answer when parsing or building fails: null.
            callPage(callbackFunction, "null");
        }
    }

    // --------------------------------------------------------------------------------------------
    // Swipes on the page (GestureLayout)
    // --------------------------------------------------------------------------------------------

    @Override
    public void onConfirm() {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onDismiss() {
    }

    // --------------------------------------------------------------------------------------------
    // Photo picker, for the page's file chooser
    // --------------------------------------------------------------------------------------------

    /** A picture taken: saved to the cache and handed to the page as a file. */
    public void onPhotoImageReceived(Bitmap bitmap) {
        // Without a pending chooser, the picture is dropped.
        if (filePathCallback == null)
            return;
        try {
            // The millisecond timestamp gives each upload its own name in the app's cache
            // directory.
            File file = new File(AppUtils.getCacheDirectory(getActivity()), "upload_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The file's URI is passed on, so the chooser is answered the same way as for a picked
            // file.
            onPhotoUriReceived(Uri.fromFile(file));
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // A failed save still answers the chooser, with null, so the page is not left waiting.
            onPhotoPickerCancelled();
        }
    }

    public void onPhotoUriReceived(Uri uri) {
        if (filePathCallback == null)
            return;
        // A chooser callback takes one answer: it gets a one-item array and is cleared, so a later
        // or duplicate answer finds null and does nothing.
        filePathCallback.onReceiveValue(new Uri[]{uri});
        filePathCallback = null;
    }

    public void onPhotoPickerCancelled() {
        if (filePathCallback == null)
            return;
        // Null tells the page the choice was cancelled.
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    /**
     * A chooser still open when the screen comes back had no answer from the picker: it is
     * cancelled shortly after, unless a late answer comes first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (filePathCallback != null)
            handler.postDelayed(new OwnerRefreshRunnable(this), 500);
    }

    @Override
    public void onDestroyView() {
        // Pending runnables, such as the chooser check, are dropped so none runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
