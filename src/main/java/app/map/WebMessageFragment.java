/*
 * Shows one server topic page in a WebView and turns JSON messages from the page into app actions.
 * buildUrl fills the topic URL template with action, topicId and the query string.
 * handleJsonMessage acts on the message "type": it updates the header, or opens a full image, a
 * public profile, a conversation or a nested WebMessageFragment. depth is this fragment's place in
 * the host's stack, and each child gets depth + 1.
 */
package app.map;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

import androidx.fragment.app.Fragment;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;
import app.main.PortalActivity;
import uk.co.zalravan.ibtm.R;

public class WebMessageFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    private TextView titleView;
    private TextView subtitleView;
    private int depth = 0;
    boolean ready = true;
    private String topicId = null;

    private String action;

    /**
     * Bound to the looper of the thread that constructs the fragment; onCreateView uses it to
     * delay the first page load.
     */
    final Handler handler = new Handler();


    /**
     * Locale.ENGLISH keeps any numeric fields in ASCII digits whatever the device locale.
     */
    final String buildUrl() {
        return String.format(Locale.ENGLISH, ApiUrls.getTopicUrl(), action, topicId,
                ResourceCache.buildQueryString(getActivity()));
    }

    /**
     * Types are matched after lowercasing, so "ViewImage" and "viewimage" act alike, and unknown
     * types do nothing. Any exception (bad JSON, a missing key, a failed decode) is swallowed, so
     * such a message is ignored, though a "details" message may already have changed topicId
     * before it fails.
     */
    final void handleJsonMessage(String content) {
        try {
            JSONObject json = new JSONObject(content);
            String type = json.getString("type").toLowerCase();
            if (type.equals("viewimage")) {
                ((PortalActivity)getActivity()).openFullImage(json.getString("url"));
            } else if (type.equals("details")) {
                if (json.has("topicId"))
                    topicId = json.getString("topicId");
                titleView.setText(json.getString("name"));
                // The subtitle arrives URL-encoded: "Hall%202" shows as "Hall 2", and a '+'
                // becomes a space.
                subtitleView.setText(URLDecoder.decode(json.getString("subtitle"), "UTF-8"));
            } else if (type.equals("actionpage")) {
                WebMessageFragment frag = new WebMessageFragment();
                // The child opens on topic "0" when the message names no topic.
                String topic = "0";
                if (json.has("topicId"))
                    topic = json.getString("topicId");
                frag.setTopicAndAction(topic, json.getString("action"));
                // The child sits one level deeper, while replaceFragment is given this fragment's
                // own depth.
                frag.setDepth(depth + 1);
                ((PortalActivity) getActivity()).replaceFragment(frag, depth, true);
            } else if (type.equals("profilegeneric")) {
                ((PortalActivity)getActivity()).openPublicProfile(getActivity(), json.getString("profileId"), depth);
            } else if (type.equals("conversation")) {
                // Conversations open a MessagingFragment for the id in "data", also one level
                // deeper.
                MessagingFragment frag = new MessagingFragment();
                frag.setTargetId(json.getString("data"));
                frag.setStackIndex(depth + 1);
                ((PortalActivity) getActivity()).replaceFragment(frag, depth, true);
            }
        } catch (Exception ex) {
        }
    }

    public void setDepth(int d) {
        depth = d;
    }

    public void setTopicAndAction(String topic, String action) {
        topicId = topic;
        this.action = action;
    }

    /**
     * Colours the header bar with cache colours 8 and 9 and pads it below the status bar when
     * there is room, enables JavaScript for the page, routes navigation through
     * CallbackWebViewClient, and defers the first load by 300 ms through LoadUrlRunnable; the
     * settings control is hidden.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        final ResourceCache cache = ResourceCache.getInstance(getActivity());

        View root = inflater.inflate(R.layout.messagingv2, null, false);
        root.setBackgroundColor(Color.WHITE);

        progressBar = (ProgressBar) root.findViewById(R.id.web_loading);
        titleView = (TextView) root.findViewById(R.id.web_title);
        subtitleView = (TextView) root.findViewById(R.id.web_subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        View details = root.findViewById(R.id.web_details);
        details.setBackgroundColor(cache.getColor(8));
        if (AppUtils.hasStatusBarSpace()) {
            int pad = AppUtils.dpToPx(10, getActivity());
            details.setPadding(pad, AppUtils.getStatusBarHeight(getActivity()) + pad, pad, pad);
        }
        titleView.setTextColor(cache.getColor(9));
        subtitleView.setTextColor(cache.getColor(9));

        // set up web view.
        webView = (WebView) root.findViewById(R.id.web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new CallbackWebViewClient(this));

        handler.postDelayed(new LoadUrlRunnable(this), 300);

        root.findViewById(R.id.web_settings).setVisibility(View.GONE);

        return root;
    }


    @Override
    public void onDestroyView() {

        try {
            // Loading about:blank stops the current page before the view is torn down; any
            // exception is ignored so teardown still reaches super.onDestroyView.
            webView.loadUrl("about:blank");
        } catch (Exception ex) {
        }

        super.onDestroyView();
    }
}
