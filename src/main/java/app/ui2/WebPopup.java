/*
 * Shows a web page in a dialog that back or an outside tap cannot dismiss, and records how it
 * ended. The constructor shows the dialog at once and loads ApiUrls.getProfileEulaUrl with the
 * query string appended. The page signals through callback: URLs, which PopupWebClient forwards to
 * handleCallback, or through JsActionListener methods, of which only onSuccess and onCancelled
 * act. Success paths set finished before dismissing; cancel paths either ask first through
 * showExitDialog or dismiss at once.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import app.webbridge.JsActionListener;

import uk.co.zalravan.ibtm.R;

public abstract class WebPopup implements JsActionListener {

    /**
     * Set true only by a success callback, onSuccess or the timeout branch of checkLoadState.
     */
    boolean finished = false;
    private WebView webView;
    /**
     * Package-private so CancelClickListener can dismiss it.
     */
    Dialog dialog;
    private Context context;
    /**
     * Construction time, used by checkLoadState to measure how long the popup has been open.
     */
    private long startTime = System.currentTimeMillis();

    public WebPopup(Context context) {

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

        dialog.setOnDismissListener(new WebPopupDismissListener(this));

        // Back and outside taps cannot cancel the dialog; keys go to WebPopupKeyListener instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new WebPopupKeyListener(this));

        // The dialog is shown whatever kind of context was passed.
        dialog.show();

        webView = dialog.findViewById(R.id.webview_popup_webview);
        webView.setBackgroundColor(Color.WHITE);

        ProgressBar pb = dialog.findViewById(R.id.web_view_progress);
        pb.setVisibility(View.VISIBLE);
        pb.setProgress(0);

        webView.setWebChromeClient(new ProgressChromeClient(this, pb));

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
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView).replace("Version/4.0", "Gone"));

        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new PopupWebClient(this));

        String url = ApiUrls.getProfileEulaUrl();

        // No separator is added here, so the query string goes straight after the URL as returned.
        url += ResourceCache.buildQueryString(this.context);

        // A loading label is displayed until the remote page replaces it.
        webView.loadData(ResourceCache.getInstance(context).getLabel(8), "text/html", null);
        webView.loadUrl(url);
    }

    /**
     * Asks the user to confirm leaving: the confirm button closes both this prompt and the popup
     * through CancelClickListener, while the cancel button has no listener.
     */
    private void showExitDialog() {

        MessageDialog messageDialog = new MessageDialog(context);

        messageDialog.setTitle(ResourceCache.getInstance(context).getLabel(Logger.BUTTON_NEW_MESSAGE));
        messageDialog.setBodyText(ResourceCache.getInstance(context).getLabel(Logger.BUTTON_CLOSE_LABEL));
        messageDialog.setConfirmButton(ResourceCache.getInstance(context).getLabel(Logger.BUTTON_VIEW_TICKET_LABEL), new CancelClickListener(this, messageDialog));
        messageDialog.setCancelButton(ResourceCache.getInstance(context).getLabel(40), null);

        messageDialog.show();
    }

    /**
     * Decides what a close request does. Once the progress bar is GONE the page has fully loaded
     * and the user is asked to confirm. While still loading, nothing happens for the first 4000
     * ms; after that the popup closes at once with finished true, for example 5000 ms after
     * construction.
     */
    final void checkLoadState() {

        ProgressBar pb = dialog.findViewById(R.id.web_view_progress);

        if (pb.getVisibility() == View.GONE)
        {
            showExitDialog();
        }
        else
        {
            //Quit the dialog
            long now = System.currentTimeMillis();

            if (now - startTime > 4000)
            {
                finished = true;
                dialog.dismiss();
            }
        }
    }

    //  CALL BACK EVENTS
    @Override
    public void onSuccess() {
        // finished is set before dismiss so the outcome is already recorded when the dialog
        // closes.
        finished = true;
        dialog.dismiss();
    }

    @Override
    public void onLogin(JSONObject result) {}

    @Override
    public void onLoggedIn(JSONObject jsonObject) {}

    @Override
    public void stopBeaconTracking() {}

    @Override
    public void startBeaconTracking() {}

    @Override
    public void setKey(String serviceName, String value) {}

    @Override
    public void getKey(String serviceName, String value) {}

    @Override
    public void getProfileStorage(String id, int serviceName, String value) {}

    @Override
    public void setProfileStorage(String id, int serviceName, String value) {}

    @Override
    public void onProfileEvent(String id, String serviceName) {}

    @Override
    public void blockProfile(String id, String serviceName) {}

    @Override
    public void unblockProfile(String id, String serviceName) {}

    @Override
    public void viewModelQuery(String id, String serviceName) {}

    @Override
    public void showProfileNotes(String id, String serviceName) {}

    @Override
    public void showPluginNotes(String id, String serviceName) {}

    @Override
    public void showPageNotes(String id, int serviceName, String value) {}

    @Override
    public void onInitComplete() {}

    @Override
    public void closeBanners(){}

    @Override
    public void onFloorChanged(JSONObject result) {}

    @Override
    public void onRefresh() {}

    /**
     * Cancellation from the page dismisses straight away without the confirmation prompt and
     * leaves finished unchanged.
     */
    @Override
    public void onCancelled() {
        dialog.dismiss();
    }

    protected abstract void onFinished(boolean result);

    /**
     * Strips the nine-character callback: prefix and parses the rest as JSON. There is no
     * percent-decoding retry here, so an encoded payload fails to parse and is ignored, as is any
     * missing or unknown type.
     */
    protected void handleCallback(String url) {

        try
        {
            if (url.startsWith("callback:"))
            {
                url = url.substring(9);
            }

            JSONObject object = new JSONObject(url);
            String type = object.getString("type");

            // A cancel reply asks for confirmation instead of closing.
            if (type.equals("cancel"))
            {
                showExitDialog();
            }
            else if (type.equals("success"))
            {
                finished = true;
                dialog.dismiss();
            }
            else if (type.equals("externalweb") || type.equals("externalWeb"))
            {
                // Either spelling is accepted; the url goes to IntentHelper.openUrl only when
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

    @Override
    public void showFilter() {

    }

    @Override
    public void showDetails(JSONObject jsonObject) {

    }

    @Override
    public void showBanner(JSONObject jsonObject) {

    }

    @Override
    public void receiveSteps(JSONObject jsonObject) {

    }

    @Override
    public void onUpload(JSONObject jsonObject) {

    }
}
