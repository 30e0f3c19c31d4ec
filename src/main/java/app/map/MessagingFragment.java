package app.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Checker;
import app.core.Logger;
import app.main.PortalActivity;
import com.google.gson.Gson;
import results.ResultListener;
import uk.co.zalravan.ibtm.R;

/**
 * Hosts a chat page in a WebView; the page talks back through handleBridgeMessage, and a pending
 * file-chooser callback is completed by the photo result methods.
 */
public class MessagingFragment extends Fragment implements Checker, ResultListener {

    WebView webView;
    ValueCallback filePathCallback;
    ProgressBar loadingBar;

    final Handler handler = new Handler();

    private TextView titleView;
    private TextView subtitleView;
    private String topicId = null;

    private int stackIndex = 0;
    private String targetId = null;

    boolean allowBack = true;

    /**
     * Posts the delayed resume task one second after the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The resume task runs one second later on a fresh main-looper Handler, not the field
        // handler, so it is not tied to this instance's queue.
        new Handler().postDelayed(new RefreshRunnable(this), 1000L);
    }

    /**
     * @return returns true if the Checker is valid
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * @param bmp when this is called, the implementor should do whatever
     *            they want with the bitmap associated with the returned photo
     */
    @Override
    public void onPhotoImageReceived(Bitmap bmp) {
        Logger.debug("getPhotoImage");
    }

    /**
     * @return returns the topicId for this conversation
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * @param uri when this is called, the implementor should do whatever
     *            they want with the uri associated with the returned photo
     */
    @Override
    public void onPhotoUriReceived(Uri uri) {
        Logger.debug("getPhotoUri: " +  uri.toString());
        // The callback is answered once and then cleared, so a second photo result for the same
        // request is dropped rather than delivered twice.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[] { uri });
            filePathCallback = null;
        }
    }

    /**
     * @param id the ID of the target user
     */
    public void setTargetId(String id) {
        targetId = id;
    }

    /**
     * @param index the index of the conversation
     */
    public void setStackIndex(int index) {
        stackIndex = index;
    }

    /**
     * when this is called, the user will cancel getting a photo and the implementor can
     * do whatever they want
     */
    @Override
    public void onPhotoPickerCancelled() {
        if (filePathCallback != null) {
            // An empty array still completes the chooser request; leaving it unanswered would
            // block further file picks in the page.
            filePathCallback.onReceiveValue(new Uri[] {});
            filePathCallback = null;
        }
    }

    /**
     * Processes the message of the webview
     * @param message the message to process
     */
    final void handleBridgeMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // The type is lowercased, so "viewImage", "VIEWIMAGE" and "viewimage" all match the
            // checks below.
            String type = json.getString("type").toLowerCase();

            //viewImage
            if (type.equals("viewimage")) {
                String url = json.getString("url");
                ((PortalActivity) getActivity()).openFullImage(url);
                return;
            }

            //getDetails
            if (type.equals("details")) {
                // Stores the topic used later by openSettings; name and subtitle arrive
                // URL-encoded, so "A%20B" shows as "A B".
                topicId = json.getString("topicId");
                titleView.setText(URLDecoder.decode(json.getString("name"), "UTF-8"));
                subtitleView.setText(URLDecoder.decode(json.getString("subtitle"), "UTF-8"));
                return;
            }

            //actionPage
            if (type.equals("actionpage")) {
                WebMessageFragment dialog = new WebMessageFragment();
                // This local shadows the topicId field, so an action page never changes the
                // conversation's stored topic; a missing key becomes "0".
                String topicId = json.has("topicId") ? json.getString("topicId") : "0";
                dialog.setTopicAndAction(topicId, json.getString("action"));
                // New screens are pushed one level deeper than this one, e.g. stackIndex 2 opens
                // the dialog at depth 3.
                dialog.setDepth(stackIndex + 1);
                ((PortalActivity) getActivity()).replaceFragment(dialog, stackIndex, true);
                return;
            }

            //public profile
            if (type.equals("profilegeneric")) {
                ((PortalActivity) getActivity()).openPublicProfile(getActivity(),
                        json.getString("profileId"),
                        stackIndex);
                return;
            }

            //openConversation
            if (type.equals("conversation")) {
                MessagingFragment fragment = new MessagingFragment();
                fragment.setTargetId(json.getString("data"));
                fragment.setStackIndex(stackIndex + 1);
                ((PortalActivity) getActivity()).replaceFragment(fragment, stackIndex, true);
                return;
            }

            //content page
            if (type.equals("content")) {
                String args = json.has("arguments") ? json.getString("arguments") : "";
                CoreLayoutArguments coreArguments = null;
                HashMap jsonArguments = null;
                // A malformed "arguments" string is ignored and leaves coreArguments null rather
                // than aborting the whole message.
                try {
                    if (!TextUtils.isEmpty(args))
                        coreArguments = new Gson().fromJson(args, CoreLayoutArguments.class);
                } catch (Exception ignored) {
                }
                // When "parameters" is present, its map takes precedence over the parsed
                // "arguments".
                if (json.has("parameters"))
                    jsonArguments = new Gson().fromJson(json.getJSONObject("parameters").toString(), HashMap.class);
                ((PortalActivity) getActivity()).notifyMenuSelectionWithArgs(
                        json.getInt("templateId"),
                        json.getInt("moduleId"),
                        stackIndex,
                        jsonArguments != null ? jsonArguments : coreArguments);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the URL to load based on talking to specific people.
     * @return returns the above URL
     */
    final String buildUrl() {
        // A UUID target is sent as "partnerId", anything else, including null, as "topicId"; the
        // chat URL format takes the key, the value and the query string in that order.
        if (AppUtils.isValidUuid(targetId))
            return String.format(Locale.ENGLISH,
                    ApiUrls.getChatUrl(),
                    "partnerId",
                    targetId,
                    ResourceCache.buildQueryString(getActivity()));
        else
            return String.format(Locale.ENGLISH,
                    ApiUrls.getChatUrl(),
                    "topicId",
                    targetId,
                    ResourceCache.buildQueryString(getActivity()));
    }

    /**
     * Loads the conversation again, so messages that came in while away show on return.
     */
    final void reload() {
        if (webView != null)
            webView.loadUrl(buildUrl());
    }

    /**
     * Opens the settings for the conversation
     */
    final void openSettings() {
        WebMessageFragment dialog = new WebMessageFragment();
        // Uses the topicId set by a "details" message, which stays null until the page sends one.
        dialog.setTopicAndAction(topicId, "Messaging/ViewSettings");
        dialog.setDepth(stackIndex + 1);
        ((PortalActivity) getActivity()).replaceFragment(dialog, stackIndex, true);
    }

    /**
     * Creates the webview and loads its settings
     * @param inState the saved instance state
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        ResourceCache appConfig = ResourceCache.getInstance(getActivity());
        View root = inflater.inflate(R.layout.messagingv2, null, false);
        root.setBackgroundColor(Color.WHITE);

        loadingBar = (ProgressBar) root.findViewById(R.id.web_loading);
        titleView = (TextView) root.findViewById(R.id.web_title);
        subtitleView = (TextView) root.findViewById(R.id.web_subtitle);
        // Two blank lines reserve the subtitle's height before the page reports the real text.
        subtitleView.setText(" \n ");
        subtitleView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.web_details).setBackgroundColor(appConfig.getColor(8));
        titleView.setTextColor(appConfig.getColor(9));
        subtitleView.setTextColor(appConfig.getColor(9));

        webView = (WebView) root.findViewById(R.id.web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new MessagingWebViewClient(this));
        webView.setWebChromeClient(new FileChooserWebChromeClient(this));
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        if (ApiUrls.isDebugApi())
            WebView.setWebContentsDebuggingEnabled(true);

        root.findViewById(R.id.web_settings).setOnClickListener(new ConfirmClickListener(this));

        // The first load is deferred 300 ms through the field handler after the view is built.
        handler.postDelayed(new LoadUrlRunnable3(this), 300L);

        return root;
    }

    @Override
    public void onDestroyView() {
        try {
            // Loading a blank page stops the chat page's scripts and network activity before the
            // view goes away.
            webView.loadUrl("about:blank");
        } catch (Exception ignored) { }
        super.onDestroyView();
    }
}
