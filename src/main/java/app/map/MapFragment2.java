/*
 * Builds a header-plus-WebView page in code and loads the URL stored by setTitleAndUrl, so that
 * call must come before the view is created. MapWebViewClient and PermissionWebChromeClient are
 * given this fragment so they can call back into it. While the fragment is resumed and coarse
 * location is granted, the app-wide BeaconManager ranges a region named after venueId.
 * BeaconRangingListener hands results to showClosest, which moves them to the main thread as a
 * BeaconScriptRunnable. Ranging stops on pause, and the WebView is destroyed along with the view.
 */
package app.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

/**
 * A titled web page (a document link or a venue map). Failed loads are retried up to
 * maxLoadAttempts times; with location permission, the nearest beacon's id2 is passed to the page's
 * updateWithBeacon function.
 */
public class MapFragment2 extends Fragment {

    /**
     * Null before onCreateView and after onDestroyView; onResume and showClosest test it to skip
     * beacon work when there is no page.
     */
    WebView mapView;
    ProgressBar progressBar;
    /**
     * Counts load attempts against maxLoadAttempts; it is reset to 0 each time the view is built,
     * so every new page gets the full allowance.
     */
    int loadAttempts = 0;
    int maxLoadAttempts = 3;
    /**
     * Read once, in onCreateView; null or empty leaves the WebView blank.
     */
    String pendingUrl = "";
    private String title = "";
    /**
     * Only used to name the ranging region: venue 12 ranges the region "map-12".
     */
    private int venueId;

    /**
     * Non-null while ranging is on. startBeaconTracking returns early when it is set and
     * stopBeaconTracking clears it, so repeated resumes never add a second notifier.
     */
    private BeaconManager beaconManager;
    private BeaconRangingListener rangingListener;
    private Region region;
    /**
     * Never cleared, so onResume shows the explanation dialog at most once per fragment instance,
     * whatever the answer.
     */
    private boolean permissionAsked = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; showClosest posts through it
     * from the ranging thread.
     */
    final Handler handler = new Handler();

    public void setTitleAndUrl(String title, String url) {
        // A null title becomes empty, so onCreateView never sets null header text; the URL is kept
        // as given.
        this.title = title == null ? "" : title;
        this.pendingUrl = url;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    /**
     * Takes the loading spinner of the given view as the one the web client shows while a page
     * loads, and hides it for now.
     */
    public void hideLoadingOverlay(View root) {
        // The lookup is by R.id.web_loading, so any root that contains that id works; if none is
        // found, progressBar becomes null.
        progressBar = (ProgressBar) root.findViewById(R.id.web_loading);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Mail and phone links leave the page; true when the link was handled here.
     */
    boolean handleUrlOverride(String url) {
        if (url == null)
            return false;
        // Everything after the 7-character prefix is passed to the mail helper, including any
        // query part.
        if (url.startsWith("mailto:")) {
            IntentHelper.sendEmail(getActivity(), url.substring(7));
            return true;
        }
        // The part after the 4-character prefix goes to IntentHelper.showConfirmDialog.
        if (url.startsWith("tel:")) {
            IntentHelper.showConfirmDialog(getActivity(), url.substring(4));
            return true;
        }
        return false;
    }

    /**
     * Called from the ranging thread with the nearest beacon's id2; the page gets it as a JSON
     * string.
     */
    void showClosest(String beaconId) {
        if (mapView == null)
            return;
        // JSONObject.quote wraps the id in double quotes and escapes it, so id 42 reaches the
        // script as the string literal "42" and not as a number.
        handler.post(new BeaconScriptRunnable(this).setBeaconJson(JSONObject.quote(beaconId)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceCache cache = ResourceCache.getInstance(getActivity());

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView header = new TextView(getActivity());
        int pad = AppUtils.dpToPx(10, getActivity());
        header.setPadding(pad, pad, pad, pad);
        // Below a transparent status bar the header is pushed down by the bar's height.
        if (AppUtils.hasStatusBarSpace())
            header.setPadding(pad, pad + AppUtils.getStatusBarHeight(getActivity()), pad, pad);
        header.setTextSize(20);
        header.setBackgroundColor(cache.getColor(8));
        header.setTextColor(cache.getColor(9));
        header.setText(title);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout content = new RelativeLayout(getActivity());
        // Height 0 with weight 1 lets the content area take all the height left below the header.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mapView = new WebView(getActivity());
        content.addView(mapView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the WebView in the RelativeLayout, so the spinner is drawn centred on top of
        // the page.
        ProgressBar loading = new ProgressBar(getActivity());
        // The id lets hideLoadingOverlay find this spinner from the root.
        loading.setId(R.id.web_loading);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(loading, lp);
        // Stores the spinner just built in progressBar, hidden until a load shows it.
        hideLoadingOverlay(root);

        // JavaScript must be on for the beacon script to run in the page.
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.getSettings().setDomStorageEnabled(true);
        mapView.getSettings().setUseWideViewPort(true);
        mapView.getSettings().setUserAgentString(AppUtils.getUserAgent(mapView));
        mapView.setWebViewClient(new MapWebViewClient(this));
        mapView.setWebChromeClient(new PermissionWebChromeClient(this));

        // A rebuilt view starts its retry count afresh.
        loadAttempts = 0;
        // A null or empty URL leaves the WebView blank and nothing is logged.
        if (pendingUrl != null && pendingUrl.length() > 0) {
            Logger.logUrl(pendingUrl);
            mapView.loadUrl(pendingUrl);
        }
        return root;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks once per page; the request itself goes through the activity with code 4.
     */
    private void askLocationPermission() {
        // Set before the dialog shows, so later resumes skip it even if the user has not answered
        // yet.
        permissionAsked = true;
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(cache.getLabel(Logger.PERMISSION_TITLE))
                .setMessage(cache.getLabel(Logger.LOCATION_PERMISSION_TEXT))
                .setPositiveButton(cache.getLabel(Logger.POSITIVE_BUTTON_TEXT), new LocationPermissionClickListener(this))
                .setNegativeButton(cache.getLabel(Logger.NEGATIVE_BUTTON_TEXT), new ShowToastClickListener(this))
                .show();
    }

    private void startBeaconTracking() {
        if (beaconManager != null || getActivity() == null)
            return;
        // The manager is shared by the whole application, so the parser may already be registered;
        // hence the contains check.
        beaconManager = BeaconManager.getInstanceForApplication(getActivity());
        // The iBeacon layout, as on the floorplan screen; added once per manager.
        BeaconParser parser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        if (!beaconManager.getBeaconParsers().contains(parser))
            beaconManager.getBeaconParsers().add(parser);
        rangingListener = new BeaconRangingListener(this);
        beaconManager.addRangeNotifier(rangingListener);
        // Null ids match every beacon; the unique id "map-" plus venueId is what
        // stopRangingBeacons later uses to stop just this region.
        region = new Region("map-" + venueId, null, null, null);
        beaconManager.startRangingBeacons(region);
    }

    private void stopBeaconTracking() {
        if (beaconManager == null)
            return;
        // Removing the notifier stops the shared manager from calling a paused fragment, and
        // nulling the field lets the next resume start ranging again.
        beaconManager.stopRangingBeacons(region);
        beaconManager.removeRangeNotifier(rangingListener);
        beaconManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages that bring their own views (PointsFragment) have no map to tell.
        if (mapView == null)
            return;
        // Granted: start ranging, which does nothing if it is already on. Not granted and not yet
        // asked: show the dialog. After one ask, a refusal leaves beacons off without asking
        // again.
        if (hasLocationPermission())
            startBeaconTracking();
        else if (!permissionAsked)
            askLocationPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so ranging runs only while the fragment is in the foreground.
        stopBeaconTracking();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 is the request made through the activity; only the first result, coarse location,
        // is read, and an empty result array, as after a cancelled request, is ignored.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startBeaconTracking();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // The page is replaced with a blank one first, so its scripts stop before the WebView
            // is destroyed.
            mapView.loadUrl("about:blank");
            mapView.destroy();
            // With the field null, late showClosest calls and a later onResume return early.
            mapView = null;
        }
    }
}
