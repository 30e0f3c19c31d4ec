/*
 * Steps the job tests share for driving screens by their shown text. viewWithText finds a shown
 * view with the given text, and tap climbs from it to a clickable view or list row. tap, back,
 * logIn and scan end with a fixed pause, and later advances the main looper, so posted work runs
 * before the next step. post sends a form to the test server as a page would; logIn and scan play
 * the parts of the login page and the camera.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.main.PortalActivity;
import app.ui2.ScannerDialog;

import uk.co.zalravan.ibtm.R;

/** Steps the job tests share: a tap on the row or button that shows a text. */
final class JobSteps {

    private JobSteps() {
    }

    /** The shown view whose text is the given one, or null. */
    static View viewWithText(View view, String text) {
        // A hidden view ends the search of its whole subtree, so text under a hidden parent is
        // never matched.
        if (!view.isShown())
            return null;
        // contentEquals compares against the CharSequence itself, so styled text with the same
        // characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth-first in child order and returns the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A file the app keeps of a web bundle, "" while there is none. */
    static String bundleText(Activity main, String path) {
        java.io.File file = new java.io.File(app.core.AppUtils.getCacheDirectory(main),
                app.core.ResourceCache.getInstance(main).projectId + "/bundles/" + path);
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Runs the main looper's clock on (the screens post delayed work) until cond holds. */
    static boolean later(BooleanSupplier cond) throws InterruptedException {
        // Each poll first advances the main looper's clock by 100 ms and then tests cond, for up
        // to 10 seconds in all.
        return StartApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        }, 10000);
    }

    /** Presses Back and lets the screen settle. */
    static void back(Activity activity) throws InterruptedException {
        activity.onBackPressed();
        // The condition never holds, so this is a fixed pause of 800 ms after Back.
        StartApp.waitFor(() -> false, 800);
    }

    /**
     * Taps the nearest clickable view or list row around the text; false when the text is not
     * shown.
     */
    static boolean tap(View root, String text) throws InterruptedException {
        View view = viewWithText(root, text);
        // Climbs until it reaches a view with a click listener, a child of an AdapterView, or the
        // root. For example, a label inside a list row climbs to the row whose parent is the list.
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)
                && view.getParent() instanceof View)
            view = (View) view.getParent();
        if (view != null && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // A list row is clicked through its AdapterView with its own position and item id, as
            // a finger tap on the row would be.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view != null && view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // Returns false when the climb reached the root without finding a listener or a list
            // row.
            return false;
        }
        // Pauses 800 ms so the tap's effects settle before the caller looks at the screen.
        StartApp.waitFor(() -> false, 800);
        return true;
    }

    /** The login popup's page part: logs in with the access code and follows its link back. */
    static void logIn(String code) throws Exception {
        // Takes the most recently shown dialog to be the login popup.
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        WebView web = (WebView) popup.findViewById(R.id.webview_popup_webview);
        String page = post(shadowOf(web).getLastLoadedUrl(), "accessCode=" + code);
        // The first "callback:" link in the reply is the way back to the app.
        Matcher back = Pattern.compile("href='(callback:[^']*)'").matcher(page);
        assertTrue(page, back.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        // The popup is dismissed after the callback, so a later getLatestDialog does not find it
        // showing.
        popup.dismiss();
        StartApp.waitFor(() -> false, 800);
    }

    /** Posts a form to the stand-in as a page would; the reply's text. */
    static String post(String url, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // setDoOutput makes the connection send the form as a POST body.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.getBytes("UTF-8"));
        // The "\A" delimiter makes the whole reply one token; an empty reply gives "".
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The first view of the class in the view's tree, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // The given view itself counts, then its children depth-first; the first instance found is
        // returned.
        if (type.isInstance(view))
            return (T) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first web view in the view's tree, or null. */
    static WebView webView(View view) {
        return find(view, WebView.class);
    }

    /** Opens the scanner from the main screen and hands it the code as the camera would. */
    static void scan(PortalActivity main, String code) throws InterruptedException {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.openCameraScanner();
        ((ScannerDialog) ShadowDialog.getLatestDialog()).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        StartApp.waitFor(() -> false, 1000);
    }
}
