/*
 * A WebViewClient for the floorplan page. Every navigation is offered to the screen's handleUrl,
 * and its answer decides whether the WebView loads the URL. After the first finished load, the
 * floorplanArguments inside pluginData are applied once: a start can set the current position and
 * an end can open a banner.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import app.core.Logger;

/**
 * Passes the floorplan page's "callback:" messages to the screen. When the page has loaded for
 * the first time, a start or end the screen was opened with (pluginData) is applied: a 713 start
 * becomes the current position, an end opens that module's banner.
 */
class CallbackListener extends WebViewClient {

    final CorePageFloorplan owner;
    private boolean argumentsApplied = false;

    CallbackListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the URL; returning false lets it load.
        return owner.handleUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished fires for every later load as well, so the flag keeps this to one pass.
        // Empty pluginData means there is nothing to apply.
        if (argumentsApplied || TextUtils.isEmpty(owner.pluginData))
            return;
        // The flag is set before parsing, so a malformed pluginData is not parsed again on every
        // later load.
        argumentsApplied = true;
        try {
            // getJSONObject throws when floorplanArguments is missing. The catch then logs it, and
            // neither the start nor the end is applied.
            JSONObject arguments = new JSONObject(owner.pluginData).getJSONObject("floorplanArguments");
            JSONObject start = arguments.optJSONObject("startKey");
            JSONObject end = arguments.optJSONObject("endKey");
            // optInt gives 0 for a missing key, so a start without a row, or with another
            // template, is ignored. The column is the place's module id.
            if (start != null && start.optInt("row") == 713)
                FloorplanPoints.setCurrent(owner, FloorplanPoints.find(owner.extraModules, start.optInt("column")));
            // Any non-zero row opens a banner, not only 713. For example, {"row":713,"column":42}
            // becomes {"templateId":713,"moduleId":42}.
            if (end != null && end.optInt("row") != 0) {
                JSONObject details = new JSONObject();
                details.put("templateId", end.optInt("row"));
                details.put("moduleId", end.optInt("column"));
                owner.showBanner(details);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
