/*
 * Hosts a login page in a WebView inside a dialog and turns the page's replies into a saved
 * profile. The constructor wires DialogProgressChromeClient and DialogWebClient, then loads a
 * login URL with the app query string. The page answers through "callback:" URLs, which
 * DialogWebClient passes to handleCallback; a loggedIn reply runs saveProfile and sets finished.
 * Any dismissal makes PopupDismissListener call onClosed(false) and then onResult(finished), so
 * finished must be set before dismiss is called.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ProjectRecord;
import app.core.ResourceCache;

import app.bundle.BundleService;

import sync.ProfileCache;

import uk.co.zalravan.ibtm.R;

public abstract class BaseWebPopup {

    /**
     * Set only by a successful saveProfile or a success reply; PopupDismissListener reads it to
     * report the outcome.
     */
    boolean finished = false;
    private WebView webView;
    private Dialog dialog;
    private Context context;

    public BaseWebPopup(Context context) {

        this.context = context;

        dialog = new Dialog(this.context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AccountAnimation;

        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ResourceCache.getInstance(context).getColor(8));

        if (AppUtils.hasStatusBarSpace() && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //Only show while the activity is still alive
        if (this.context instanceof Activity)
        {
            // A context that is not an Activity never gets the dialog shown here, though the
            // WebView is still set up and loaded.
            if (!((Activity)this.context).isFinishing())
            {
                dialog.show();
            }
        }

        dialog.setOnDismissListener(new PopupDismissListener(this));

        webView = dialog.findViewById(R.id.webview_popup_webview);

        ProgressBar pb = dialog.findViewById(R.id.web_view_progress);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(0);

        webView.setWebChromeClient(new DialogProgressChromeClient(this, pb));

        //Clear Cache and Cookies
        try
        {
            AppUtils.clearCookies(context);
        }
        catch (Exception ex)
        {
            //NOT Critical
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The user agent keeps the WebView default except that the "Version/4.0" token becomes
        // "Gone".
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView).replace("Version/4.0", "Gone"));

        // Together with clearCookies above, clearing cache and history starts each popup with no
        // leftover session from an earlier login.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new DialogWebClient(this));

        String commCentreLink = ResourceCache.getInstance(this.context).getResourceString(2, 1, 4027);
        String loginUrl;

        if (TextUtils.isEmpty(commCentreLink) || !commCentreLink.startsWith("https"))
        {
            commCentreLink = ApiUrls.getProfileLoginQueryUrl();

            loginUrl = commCentreLink + ResourceCache.buildQueryString(this.context);
        }
        else
        {
            if (commCentreLink.endsWith("?") || commCentreLink.endsWith("&"))
            {
                loginUrl = commCentreLink + ResourceCache.buildQueryString(this.context);
            }
            else
            {
                if (commCentreLink.contains("?"))
                {
                    loginUrl = commCentreLink + "&" + ResourceCache.buildQueryString(this.context);
                }
                else
                {
                    loginUrl = commCentreLink + "?" + ResourceCache.buildQueryString(this.context);
                }
            }
        }

        Logger.log(loginUrl);

        webView.loadData(context.getString(R.string.please_wait), "text/html", null);
        webView.loadUrl(loginUrl);
    }

    /**
     * Hook run on every dismissal before onResult; PopupDismissListener always passes false, and
     * the default does nothing.
     */
    protected void onClosed(boolean forageCompleted) {

    }

    /**
     * Reached from handleCallback for a loggedIn reply and does not dismiss the dialog. finished
     * becomes true only if saveProfile completes, so a missing required field leaves it false.
     */
    public void onLoggedIn(JSONObject jsonObject)
    {
        try
        {
            saveProfile(jsonObject);

            finished = true;
        }
        catch (JSONException ex)
        {
            Logger.log(ex.getMessage());
        }
    }

    protected abstract void onResult(boolean result);

    /**
     * Copies the login reply into the current project record and the ResourceCache, then caches
     * optional profile data. The four required keys are read with getString, so a missing one
     * throws JSONException before saveProject and the stored record stays unchanged.
     */
    public void saveProfile(JSONObject jsonObject) throws JSONException
    {
        ResourceCache resources = ResourceCache.getInstance(context);
        ProjectRecord prj = new ProjectRecord();

        prj.loadProject(context, resources.projectId);

        prj.delegateId = jsonObject.getString("profileId");
        prj.firstName = jsonObject.getString("firstName");
        prj.lastName = jsonObject.getString("lastName");
        prj.email = jsonObject.getString("email");

        prj.saveProject(context);

        if (jsonObject.has("firstTime"))
        {
            jsonObject.getBoolean("firstTime");
        }

        resources.profileKey = prj.delegateId;
        resources.profileSet = true;

        try
        {
            // Each optional block runs only when its key exists and is not JSON null, and a
            // failure inside either is caught so it cannot undo the saved login.
            if (jsonObject.has("profileObject") && !jsonObject.isNull("profileObject"))
            {
                try
                {
                    JSONObject points = jsonObject.getJSONObject("profileObject");
                    String ptMsg = points.toString();

                    if (!TextUtils.isEmpty(ptMsg))
                    {
                        ProfileCache.saveProfile(context, prj.delegateId, ptMsg);
                    }

                    ResourceCache.getInstance(context).setProfile(points);
                }
                catch (Exception ex)
                {
                    //Not required
                }
            }

            if (jsonObject.has("profilePoints") && !jsonObject.isNull("profilePoints"))
            {
                try
                {
                    // The points string is stored per delegateId and also passed to
                    // setApiVersionFromString; a NumberFormatException there is only logged.
                    String points = jsonObject.getString("profilePoints");

                    ProfileCache.savePoints(context, prj.delegateId, points);

                    ResourceCache.getInstance(context).setApiVersionFromString(points);
                }
                catch (JSONException ex)
                {
                    Logger.log(ex.getMessage());
                }
                catch (NumberFormatException ex)
                {
                    Logger.log(ex.getMessage());
                }
            }
        }
        catch (Exception ex)
        {

        }

        BundleService bundleService = new BundleService(context);
        bundleService.generateConstantsDependency();
    }

    /**
     * Parses a callback URL into a JSON command and acts on its type field. The "callback:" prefix
     * is nine characters, so callback:{"type":"success"} becomes {"type":"success"}.
     */
    protected void handleCallback(String url) {

        JSONObject object = null;

        try
        {
            if (url.startsWith("callback:"))
            {
                url = url.substring(9);
            }

            object = new JSONObject(url);
        }
        catch (Exception ex)
        {
            //Try a different route around for encoded segments
            try
            {
                // Second attempt after percent-decoding the whole URL, so %7B and %22 become { and
                // a quote; if this also fails the callback is dropped silently.
                url = Uri.decode(url);

                if (url.startsWith("callback:"))
                {
                    url = url.substring(9);
                }

                object = new JSONObject(url);
            }
            catch (Exception ex2)
            {
                return;
            }
        }

        try
        {
            String type = object.getString("type");

            if (type.equals("loggedIn"))
            {
                onLoggedIn(object);
            }
            else if (type.equals("cancel"))
            {
                dialog.dismiss();
            }
            else if (type.equals("success"))
            {
                // finished is set before dismiss so the dismiss listener reports true.
                finished = true;
                dialog.dismiss();
            }
            else if (type.equals("externalweb") || type.equals("externalWeb"))
            {
                // Both spellings are accepted; the url goes to IntentHelper.openUrl only when
                // present and non-empty.
                String targetUrl = object.has("url") ? object.getString("url") : "";

                if (!TextUtils.isEmpty(targetUrl))
                {
                    IntentHelper.openUrl(context, targetUrl);
                }
            }
        }
        catch(Exception ex)
        {
            //Not Critical
        }
    }

}
