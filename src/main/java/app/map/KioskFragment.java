/*
 * Shows a message page in a web view, loaded 300 ms after the view is built and loaded again
 * whenever the receiver changes. The receiver is kept in topicId, set through setTopicId or its
 * aliases, and LoadUrlRunnable2 does the loading. MessageWebViewClient watches the page, and the
 * confirm button calls submit so the page sends the message. A kiosk request asks for an id in a
 * dialog and hands it to the portal activity as a scan result.
 */
package app.map;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.net.URLDecoder;

import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.PortalActivity;
import uk.co.zalravan.ibtm.R;

/**
 * Message page of the older messaging (flag 4017 off): Message/All for one receiver, sent with the
 * app's own button (the page is asked for useNativeSend). Page messages arrive as "callback:" JSON
 * like WebMessageFragment's, plus "kiosk", which asks for the id of a kiosk to print at.
 */
public class KioskFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    boolean firstLoad = true;
    /** The receiver: a topic, or a profile's public id. */
    String topicId = "";

    final Handler handler = new Handler();

    public void setTopicId(String topicId) {
        // A null receiver becomes an empty one.
        this.topicId = topicId == null ? "" : topicId;
        // Once shown, a new receiver reloads the page.
        if (webView != null)
            handler.post(new LoadUrlRunnable2(this));
    }

    public String getTopicId() {
        return topicId;
    }

    /** A profile to write to (its public id). */
    public void setTargetId(String publicId) {
        // All three setters end in setTopicId, so each one reloads the page once it is shown.
        setTopicId(publicId);
    }

    /** The bridge's name for the receiver. */
    public void setStackIndex(String publicId) {
        setTopicId(publicId);
    }

    /** The topic of a conversation picked on the conversations page. */
    public void setData(String topic) {
        setTopicId(topic);
    }

    /**
     * A page message, JSON, possibly URL encoded; unknown types are ignored.
     */
    public void handleCallback(String content) {
        try {
            // Content is URL-decoded before parsing, and the type is lowercased, so Kiosk and
            // KIOSK match as well.
            JSONObject json = new JSONObject(URLDecoder.decode(content, "UTF-8"));
            String type = json.getString("type").toLowerCase();
            if (type.equals("kiosk")) {
                askKioskId();
            } else if (type.equals("conversation")) {
                // A picked conversation replaces the receiver, which reloads the page.
                setTopicId(json.getString("data"));
            } else if (type.equals("viewimage")) {
                ((PortalActivity) getActivity()).openFullImage(json.getString("url"));
            } else if (type.equals("profilegeneric")) {
                ((PortalActivity) getActivity()).openPublicProfile(getActivity(), json.getString("profileId"), 1001);
            }
        } catch (Exception e) {
            // Bad JSON, a missing field or a host that is not a PortalActivity all end here and
            // are only logged.
            Logger.log("Kiosk callback: " + e.getMessage());
        }
    }

    private void askKioskId() {
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        EditText input = new EditText(getActivity());
        // The confirm listener gets the input field, so the typed id can be read from it.
        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setPositiveButton(cache.getLabel(Logger.CONFIRM), new TextEntryConfirmListener(this, input))
                .setNegativeButton(cache.getLabel(Logger.CANCEL), new CancelDialogListener(this))
                .show();
    }

    /**
     * Prints at the kiosk: the same request as scanning the kiosk's code.
     */
    public void submitKioskId(String kioskId) {
        ((PortalActivity) getActivity()).handleScanResult(getActivity(), "sk~" + kioskId);
    }

    /**
     * Sends the message typed on the page; the page answers with a callback.
     */
    public void submit() {
        // Runs the page's submit(); before the view is built or after it is destroyed, nothing
        // happens.
        if (webView != null)
            webView.evaluateJavascript("submit()", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kiosk_fragment, parent, false);
        progressBar = (ProgressBar) root.findViewById(R.id.kiosk_progress);
        Button send = (Button) root.findViewById(R.id.kiosk_continue);
        send.setText(ResourceCache.getInstance(getActivity()).getLabel(Logger.CONFIRM));
        send.setOnClickListener(new ContinueClickListener(this));

        webView = (WebView) root.findViewById(R.id.kiosk_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new MessageWebViewClient(this));

        // The first load waits 300 ms, while a reload from setTopicId is posted at once.
        handler.postDelayed(new LoadUrlRunnable2(this), 300);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pending loads are removed first, so no delayed load runs after the view is torn down.
        handler.removeCallbacksAndMessages(null);
        try {
            // about:blank stops the current page; any failure here is ignored.
            webView.loadUrl("about:blank");
        } catch (Exception ex) {
        }
        // A null webView tells setTopicId and submit that no page is shown.
        webView = null;
        super.onDestroyView();
    }
}
