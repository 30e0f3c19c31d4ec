/*
 * Creates a new WebView for each call and loads an empty page. Once that page has finished, it
 * evaluates the script and passes the decoded result to the listener. The view is destroyed inside
 * the result callback, so each run owns its own WebView from creation to delivery.
 */
package script;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;

import app.ui2.StringListener;

/**
 * Runs a piece of JavaScript in a headless WebView and delivers the value of its last expression
 * as text (a string result without its JSON quotes, other values in their JSON form). Must be
 * created and run on the main thread; the listener is called there too.
 */
public class ScriptRunner {

    private final Context context;

    public ScriptRunner(Context context) {
        this.context = context;
    }

    public void run(final String script, final StringListener listener) {
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Per-run flag that makes the script run at most once even if onPageFinished is called
            // again.
            private boolean started;

            @Override
            public void onPageFinished(WebView view, String url) {
                // The blank page finishes once; the script runs after it so a document exists.
                if (started) {
                    return;
                }
                started = true;
                view.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The view is of no further use once the value has arrived, so it is
                        // released before the listener runs.
                        webView.destroy();
                        listener.deliver(decode(value));
                    }
                });
            }
        });
        webView.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "UTF-8", null);
    }

    /** evaluateJavascript gives the result JSON-encoded; a string is unquoted, null and undefined become "". */
    static String decode(String value) {
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return "";
        }
        try {
            // Wrapping the value in brackets lets JSONArray parse any JSON value: "\"hi\"" becomes
            // hi, 42 stays "42", and an object comes back as its JSON text.
            Object parsed = new JSONArray("[" + value + "]").get(0);
            return String.valueOf(parsed);
        } catch (Exception e) {
            // Text that is not valid JSON is returned as received.
            return value;
        }
    }
}
