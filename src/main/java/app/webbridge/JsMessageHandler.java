/*
 * Decodes JSON messages sent from web content and turns each one into a listener callback or a
 * native screen, dialog or intent. Messages arrive through handleCallbackUrl or postMessage and
 * are queued onto the main thread, where handleMessage switches on the message's type field.
 * Actions routed to JsActionListener, and displaypopup, work with any Context. Every other native
 * action needs the context to be a PortalActivity and is skipped otherwise. The depth, fragment
 * and host given at construction are passed on to the modules and screens opened from here.
 */
package app.webbridge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import app.core.ApiUrls;
import app.core.IntentHelper;
import app.core.NotificationData;
import app.core.ResourceCache;
import com.google.gson.Gson;
import app.map.KioskFragment;
import app.map.MessagingFragment;
import app.main.PortalActivity;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.pages.AccountStore;
import app.pages.PageCoordinate;
import app.ui2.BottomSheet;
import app.ui2.NotificationDialog;
import app.ui2.ScheduleStreamView;
import app.ui2.TagDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsMessageHandler {

    Context context;
    JsActionListener listener;
    /**
     * Passed to replaceModule and returnFromFragment, so content replacement and navigateback act
     * on this fragment.
     */
    Fragment fragment;
    /**
     * Passed to AccountStore whenever a module is opened or replaced from a message.
     */
    Identifiable host;
    /**
     * Navigation depth of the hosting screen. Module and document opens pass it unchanged, while
     * profile and external item opens pass depth + 1.
     */
    int depth;

    public JsMessageHandler(Context context, int depth, Fragment fragment, Identifiable host, JsActionListener listener){
        this.context = context;
        this.depth = depth;
        this.listener = listener;
        this.fragment = fragment;
        this.host = host;
    }

    /**
     * Can be called from any thread. Handling is deferred to a Runnable on the main looper, so it
     * always runs later and never inside this call. allowRecursion decides whether a message that
     * fails with a JSONException gets one URL-decoded retry.
     */
    public void postMessage(String message, boolean allowRecursion){

        final JsMessageHandler self = this;
        final String m = message;
        final boolean r = allowRecursion;

        Handler handler = new Handler(context.getMainLooper());

        handler.post(() -> self.dispatch(m,r));

    }

    private void dispatch(String message, boolean allowRecursion){
        handleMessage(message, allowRecursion);
    }

    /**
     * Parses the message and first runs the listener chain, which works for any context. Then,
     * only for a PortalActivity, it runs the native actions, and last it runs showDisplayPopup.
     * Unknown types fall through every branch and do nothing.
     */
    private void handleMessage(String message, boolean allowRecursion){

        try{

            JSONObject jsonObject = new JSONObject(message);

            // type is required; a message without it throws JSONException and goes to the retry
            // path at the bottom.
            String action = jsonObject.getString("type");

            if (action.equals("login")){

                listener.onLogin(jsonObject);

            }else if (action.equals("refresh")){

                listener.onRefresh();

            }else if (action.equals("details")){

                listener.showDetails(jsonObject);

            }else if (action.equals("upload")){

                listener.onUpload(jsonObject);

            }else if (action.equals("loggedin") || action.equals("loggedIn")){

                // Both the loggedin and loggedIn spellings arrive here.
                listener.onLoggedIn(jsonObject);

            }else if (action.equals("success")){

                listener.onSuccess();

            }else if (action.equals("cancelled") || action.equals("cancel")){

                // cancelled and cancel both map to onCancelled.
                listener.onCancelled();

            }else if (action.equals("showBanner")){

                listener.showBanner(jsonObject);

            }else if (action.equals("showFilter")){

                listener.showFilter();

            }else if (action.equals("startBeaconTracking")){

                listener.startBeaconTracking();

            }else if (action.equals("stopBeaconTracking")){

                listener.stopBeaconTracking();

            }else if (action.equals("showScheduleView")){

                // showScheduleView is delivered through showBanner with the full message, so
                // showBanner can tell the two apart only by the type field inside jsonObject.
                listener.showBanner(jsonObject);

            } else if (action.equals("floorChanged")) {

                listener.onFloorChanged(jsonObject);

            }else if (action.equals("receiveSteps")) {

                listener.receiveSteps(jsonObject);

            }else if (action.equals("initComplete")){

                listener.onInitComplete();

            }else if (action.equals("closeBanners")){

                listener.closeBanners();

            }else if (action.equals("blockProfile")){

                // publicProfileId and callbackFunction are both required; if either is missing,
                // the JSONException skips the call.
                listener.blockProfile(
                    jsonObject.getString("publicProfileId"),
                    jsonObject.getString("callbackFunction")
                );

            }else if (action.equals("unblockProfile")){

                listener.unblockProfile(
                    jsonObject.getString("publicProfileId"),
                    jsonObject.getString("callbackFunction")
                );

            }

            // For any other context, only the listener actions above and displaypopup are handled.
            // Returning here skips everything below.
            if (!(context instanceof PortalActivity)){
                showDisplayPopup(jsonObject);
                return;
            }

            PortalActivity activity = (PortalActivity)context;

            // Opens a module by templateId and moduleId, both required integers. Layout arguments
            // come from a JSON string field, while parameters and options come from nested
            // objects.
            if (action.equals("content")){

                String arguments = "";
                if (jsonObject.has("arguments")){
                    arguments = jsonObject.getString("arguments");
                }

                // A malformed arguments string is ignored and leaves args null rather than
                // aborting the message.
                CoreLayoutArguments args = null;
                try{
                    if (!TextUtils.isEmpty(arguments)){
                        args = new Gson().fromJson(
                            arguments,
                            CoreLayoutArguments.class
                        );
                    }
                }catch(Exception e){}

                // When parameters is present it is passed instead of args; with neither present,
                // null is passed.
                HashMap<String,Object> parameters = null;
                if (jsonObject.has("parameters")){
                    String parametersJson = jsonObject.getJSONObject("parameters").toString();
                    parameters = new Gson().fromJson(
                        parametersJson,
                        HashMap.class
                    );
                }

                // Starts as an empty map so the replace check below still works when options is
                // absent.
                HashMap<String,Object> options = new HashMap<>();
                if (jsonObject.has("options")) {
                    String optionsJson = jsonObject.getJSONObject("options").toString();
                    options = new Gson().fromJson(
                        optionsJson,
                        HashMap.class
                    );
                }

                // Gson maps a JSON boolean to Boolean, so only options {"replace": true} replaces.
                // A string "true" or a number 1 opens a new module instead.
                if (options.containsKey("replace") && options.get("replace").equals(true)){

                    // Replacing also hands over this handler's fragment, which the openModule call
                    // below does not receive.
                    AccountStore.replaceModule(activity, activity,
                        jsonObject.getInt("templateId"),
                        jsonObject.getInt("moduleId"),
                        parameters == null ? args : parameters,
                        this.host,
                        this.fragment,
                        this.depth,
                        0);

                } else {

                    AccountStore.openModule(activity, activity,
                        jsonObject.getInt("templateId"),
                        jsonObject.getInt("moduleId"),
                        parameters == null ? args : parameters,
                        this.host,
                        this.depth,
                        0);

                }

            } else if (action.equals("floorplan")){

                // Handles the display of a floorplan
                if (ResourceCache.getInstance(context).hasElement(8192)) {
                    // When element 8192 is present, the floorplan opens with CoreLayoutArguments
                    // whose floorplan end key is the requested page coordinate. Otherwise it opens
                    // with a ModuleItem built from the same ids.
                    CoreLayoutArguments arguments = new CoreLayoutArguments();

                    int templateId = jsonObject.getInt("templateId");
                    int moduleId = jsonObject.getInt("moduleId");
                    PageCoordinate coordinate = new PageCoordinate(templateId, moduleId);
                    arguments.floorplanArguments.endKey = coordinate;

                    // Both branches open template 96, with module 1 here and module 0 in the other
                    // branch.
                    AccountStore.openModule(activity, activity,
                        96,
                        1,
                        arguments,
                        host,
                        depth,
                        0);

                }else{

                    // The argument order differs from PageCoordinate above: ModuleItem takes
                    // moduleId first, PageCoordinate takes templateId first.
                    ModuleItem item = new ModuleItem(
                        jsonObject.getInt("moduleId"),
                        jsonObject.getInt("templateId"));

                    AccountStore.openModule(activity, activity,
                        96, 0,
                        item,
                        host,
                        depth,
                        0);

                }

            } else if (action.equals("embeddedweb") || action.equals("embeddedWeb")){

                // title and url default to empty strings when absent, and openDocument receives
                // them at the unchanged depth.
                String title = "";
                if(jsonObject.has("title")){
                    title = jsonObject.getString("title");
                }

                String url = "";
                if(jsonObject.has("url")){
                    url = jsonObject.getString("url");
                }

                IntentHelper.openDocument(
                    activity,
                    title,
                    url,
                    depth);

            }else if (action.equals("profilegeneric")){

                String profileId = "";
                if(jsonObject.has("profileId")){
                    profileId = jsonObject.getString("profileId");
                }

                // Read as a string, so only "1" gives true; a numeric 1 also works because
                // getString turns it into "1", while "true" gives false.
                String forceNative = "0";
                if (jsonObject.has("forceNative")){
                    forceNative = jsonObject.getString("forceNative");
                }

                // The profile opens one level deeper than this screen.
                activity.openProfileOrLogin(
                    activity,
                    profileId,
                    depth + 1,
                    forceNative.equals("1") ? true : false);

            }else if(action.equals("externalweb") || action.equals("externalWeb")){

                String url = "";
                if(jsonObject.has("url")){
                    url = jsonObject.getString("url");
                }

                // contentType defaults to 2 when the message gives none. The item opens one level
                // deeper, with an empty string as the last argument.
                int contentType = 2;
                if (jsonObject.has("contentType")){
                    contentType = jsonObject.getInt("contentType");
                }

                IntentHelper.openItem(
                        activity,
                        depth + 1,
                        contentType,
                        url,
                    "");

            }else if(action.equals("showmap")){

                // Coordinates stay strings, default to empty, and go unchanged to openGeoLocation.
                String latitude = "";
                if(jsonObject.has("latitude")){
                    latitude = jsonObject.getString("latitude");
                }

                String longitude = "";
                if (jsonObject.has("longitude")){
                    longitude = jsonObject.getString("longitude");
                }

                IntentHelper.openGeoLocation(activity,
                        latitude,
                        longitude,
                    "");

            }else if(action.equals("callnumber")){

                String phonenumber = "";
                if(jsonObject.has("phonenumber")){
                    phonenumber = jsonObject.getString("phonenumber");
                }

                // An absent phonenumber still reaches showConfirmDialog, as an empty string.
                IntentHelper.showConfirmDialog(activity, phonenumber);

            }else if(action.equals("email")){

                String email = "";
                if(jsonObject.has("email")){
                    email = jsonObject.getString("email");
                }

                IntentHelper.sendEmail(activity, email);

            }else if(action.equals("messagethread")){

                String profileId = "";
                // Unlike other missing fields, a missing publicprofileid is caught here. The
                // message is dropped without the URL-decode retry and without reaching
                // showDisplayPopup.
                try{
                    profileId = jsonObject.getString("publicprofileid");
                } catch(JSONException e){
                    return;
                }

                // Flag 4017 chooses between MessagingFragment and KioskFragment. Either one gets
                // the profile id and is passed to replaceFragment with the same arguments.
                if (ResourceCache.getInstance(context).isFlagEnabled(4017)) {
                    MessagingFragment fragment = new MessagingFragment();
                    fragment.setTargetId(profileId);
                    activity.replaceFragment(fragment, 1001, true);
                } else {
                    KioskFragment fragment = new KioskFragment();
                    fragment.setStackIndex(profileId);
                    activity.replaceFragment(fragment, 1001, true);
                }

            }else if(action.equals("showdirections")){

                String fromLatitude = "";
                if(jsonObject.has("fromlatitude")){
                    fromLatitude = jsonObject.getString("fromlatitude");
                }

                String fromLongitude = "";
                if (jsonObject.has("fromlongitude")){
                    fromLongitude = jsonObject.getString("fromlongitude");
                }

                String toLatitude = "";
                if(jsonObject.has("tolatitude")){
                    toLatitude = jsonObject.getString("tolatitude");
                }

                String toLongitude = "";
                if (jsonObject.has("tolongitude")){
                    toLongitude = jsonObject.getString("tolongitude");
                }

                // The map opens at the destination only when both start coordinates are empty. If
                // just one is given, openDirections still receives it, with the other one empty.
                if (TextUtils.isEmpty(fromLatitude) && TextUtils.isEmpty(fromLongitude)){
                    IntentHelper.openMapsAt(activity, toLatitude, toLongitude);
                } else {
                    IntentHelper.openDirections(activity, fromLatitude, fromLongitude, toLatitude, toLongitude);
                }

            }else if(action.equals("viewimage")){

                String url = "";
                if(jsonObject.has("url")){
                    url = jsonObject.getString("url");
                }

                activity.openFullImage(url);
            }else if(action.equals("nativepopup")){

                NotificationData notificationData = new NotificationData();
                // data is required. If NotificationData rejects it, the message is dropped before
                // any dialog is built.
                if(!notificationData.parseJson(jsonObject.getJSONObject("data"))){
                    return;
                }

                String arguments = "";
                if (jsonObject.has("arguments")){
                    arguments = jsonObject.getString("arguments");
                }

                // Uses the same lenient parsing as the content branch: a bad arguments string
                // leaves args null.
                CoreLayoutArguments args = null;
                try{
                    if (!TextUtils.isEmpty(arguments)){
                        args = new Gson().fromJson(
                            arguments,
                            CoreLayoutArguments.class
                        );
                    }
                }catch(Exception e){}

                NotificationDialog dlg = new NotificationDialog(
                    activity,
                    activity,
                    notificationData
                );
                dlg.setLayoutArguments(args);
                dlg.show();

            }else if (action.equals("navigateback")){

                // Only a toroot value of "1" navigates to the root. Any other value, or no toroot
                // at all, returns from this handler's fragment.
                boolean rootNav = false;

                if (jsonObject.has("toroot")){
                    String value = jsonObject.getString("toroot");
                    if (value.equals("1")){
                        rootNav = true;
                    }
                }

                if (rootNav){

                    // The root is reached by opening ResourceCache's projectId as a URL.
                    String url = ResourceCache.getInstance(context).projectId;
                    activity.openUrl(url);

                } else{

                    activity.returnFromFragment(fragment);

                }

            } else if (action.equals("bottomSheet")){

                // A JSONException from a malformed sheet description propagates to the catch at
                // the bottom.
                showBottomSheet(jsonObject);

            } else if (action.equals("exhibitorPopup")) {

                // exhibitorId here, and roomId below, must be present integers; otherwise the
                // JSONException stops the popup from being built.
                int id = jsonObject.getInt("exhibitorId");
                ScheduleStreamView popup = new ScheduleStreamView(activity, activity, id);
                popup.show();

            } else if (action.equals("roomPopup")) {

                int id = jsonObject.getInt("roomId");
                TagDialog dlg = new TagDialog(activity, activity, id);
                dlg.show();

            }else if (action.equals("pluginNotes")){

                listener.showPluginNotes(
                    jsonObject.getString("notesKey"),
                    jsonObject.getString("title"));

            }else if (action.equals("profileNotes")){

                listener.showProfileNotes(
                    jsonObject.getString("publicId"),
                    jsonObject.getString("title"));

            }

            // pageNotes, the key and storage actions and viewmodelquery sit outside the chain
            // above. Like it, they run only for a PortalActivity context.
            if (action.equals("pageNotes")) {

                listener.showPageNotes(
                    jsonObject.getString("storageKey"),
                    jsonObject.getInt("storageType"),
                    jsonObject.getString("pageTitle"));

            }

            if (action.equals("getKey")){

                listener.getKey(
                    jsonObject.getString("key"),
                    jsonObject.getString("callbackFunction"));

            }else if (action.equals("setKey")){

                listener.setKey(
                    jsonObject.getString("key"),
                    jsonObject.getString("value"));

            }

            // storageType must be an integer and is passed as containsSearchKey.
            if (action.equals("getProfileStorage")) {

                listener.getProfileStorage(
                    jsonObject.getString("storageKey"),
                    jsonObject.getInt("storageType"),
                    jsonObject.getString("callbackFunction"));
            }

            if (action.equals("setProfileStorage")) {
                listener.setProfileStorage(
                    jsonObject.getString("storageKey"),
                    jsonObject.getInt("storageType"),
                    jsonObject.getString("value"));
            }

            if (action.equals("viewmodelquery"))
            {
                listener.viewModelQuery(
                        jsonObject.getString("query"),
                        jsonObject.getString("callbackFunction")
                );
            }

            // Runs for every message that gets this far. It acts only when type is displaypopup,
            // which no branch above matches.
            showDisplayPopup(jsonObject);

        }catch (JSONException e){
            // Any JSONException lands here, whether the text was not JSON or a required field was
            // missing. With allowRecursion, the text is URL-decoded and posted once more with
            // recursion off, so a message is retried at most once. For example,
            // %7B%22type%22%3A%22refresh%22%7D decodes to {"type":"refresh"} and then parses.
            // Decoding also turns + into a space.
            if (allowRecursion){
                try {
                    String decoded = URLDecoder.decode(message, "UTF-8");
                    postMessage(decoded, false);
                } catch (UnsupportedEncodingException e1) {
                    return;
                }
            }
        }
    }

    /**
     * Also called directly for messages that are already parsed. Any exception inside, such as a
     * missing url, is swallowed and nothing is shown.
     */
    public void showDisplayPopup(JSONObject jsonObject){
        try
        {
            String action = jsonObject.getString("type");
            if (action.equals("displaypopup"))
            {
                String url = jsonObject.getString("url");
                // Anything starting with http, including https, is used as is. A relative URL has
                // one leading slash dropped and the API base prefixed; for example, "/news/5"
                // becomes getBaseUrl() + "news/5".
                if (!url.startsWith("http"))
                {
                    if (url.startsWith("/")) url = url.substring(1);
                    url = ApiUrls.getBaseUrl() + url;
                }
                new DisplayPopup(this, context, url, false);
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * Returns true and queues the rest of the URL when it uses the callback: scheme. Any other URL
     * returns false and nothing is queued.
     */
    public boolean handleCallbackUrl(String url){
        String scheme = "callback:";
        if (url.startsWith(scheme)){
            // For example, "callback:%7B...%7D" yields "%7B...%7D", which fails to parse at first
            // and is then URL-decoded by the retry in handleMessage.
            String message = url.substring(scheme.length());
            postMessage(message,true);
            return true;
        }
        return false;
    }

    /**
     * Builds a sheet from reference and a buttons array. Each button needs callback, title and an
     * integer icon. A missing field throws before show, so no partial sheet appears.
     */
    public void showBottomSheet(JSONObject json) throws JSONException {

        BottomSheet bs = BottomSheet.create(context);
        String title = json.getString("reference");
        JSONArray buttons = json.getJSONArray("buttons");

        for (int n = 0; n < buttons.length(); n++ ){
            JSONObject button = buttons.getJSONObject(n);
            String callback = button.getString("callback");
            String label = button.getString("title");
            // For example, an icon value of 5 gives the asset name bi_5.png.
            String icon = "bi_" + button.getInt("icon") + ".png";
            // Each button's CallbackListener gets that button's callback name plus the sheet's
            // reference as its title.
            bs.addButton(label, icon, new CallbackListener(this, callback, title));
        }

        bs.show();
    }

}
