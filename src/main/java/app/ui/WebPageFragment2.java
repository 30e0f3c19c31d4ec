/*
 * Module screen that hosts a WebView below the subheader and above any banner. populateContent
 * builds the view and posts DelayedUrlLoader 300 ms later; onRestoreView posts LoadFeedbackUrlTask
 * with the same delay. handleResponse parses a JSON reply and, when it holds a "data" string,
 * opens a KioskFragment with that string in the next slot.
 */
package app.ui;

import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.map.KioskFragment;

public class WebPageFragment2 extends ModuleFragment {
    /**
     * Created with the fragment; both delayed loads are posted through this one Handler.
     */
    final Handler handler = new Handler();

    /**
     * Package-private so DelayedUrlLoader can load into it; it is null until populateContent runs.
     */
    WebView webView;

    /**
     * Unparseable JSON shows the load-error toast. Parsed JSON without a "data" string returns
     * with nothing shown. For example, {"data":"x"} opens the kiosk fragment with "x".
     */
    final void handleResponse(String response) {
        JSONObject jSONObject;
        KioskFragment bookletFragment;
        try {
            jSONObject = new JSONObject(response);
            bookletFragment = new KioskFragment();
        } catch (JSONException ignored) {

            Toast.makeText(getActivity(),
                    ResourceCache.getInstance(getContext()).getString(Logger.LOAD_ERROR_MESSAGE),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            bookletFragment.setData(jSONObject.getString("data"));
        } catch (JSONException ignored) {
            return;
        }

        getHostActivity().replaceFragment(bookletFragment, position + 1, Boolean.TRUE);
    }

    @Override
    protected void onRestoreView() {
        super.onRestoreView();
        handler.postDelayed(new LoadFeedbackUrlTask(this), 300);
    }

    @Override
    protected void loadHeaderImage(RelativeLayout relativeLayout, ScalableImageView scalableImageView, int i) {
        setHeaderImage(relativeLayout, scalableImageView, i, ResourceCache.getInstance(getActivity()).getString(61));
    }

    @Override
    protected void addSubheaderLayout() {
        addSubheader(ResourceCache.getInstance(getActivity()).getValue(70, 1, 1));
    }

    @Override
    public void populateContent(RelativeLayout relativeLayout) {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
        webView.setBackgroundColor(-1);
        // This plain client is replaced by HtmlWebViewClient further down, and that later one is
        // the client the view keeps.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        // A positive bannerId anchors the view above the banner; otherwise it stretches to the
        // parent's bottom edge.
        if (bannerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new HtmlWebViewClient(this));
        // The URL is loaded through handler after 300 ms, and by then addView on the next line has
        // already attached the view.
        handler.postDelayed(new DelayedUrlLoader(this), 300);
        relativeLayout.addView(webView);
        relativeLayout.setBackgroundColor(-1);
        addWebCloseButton(webView, null);
    }
}
