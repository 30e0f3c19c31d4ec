/*
 * Shows a floorplan web page, unpacked from a cached zip into the app's cache folder, in a
 * WebView, with native panels stacked over it. The page reports events back through the
 * JsActionListener methods, such as floor changes, banners to show and direction steps. The
 * activity talks to the page with runJavascript. Open panels share one stack, panels: pushPanel,
 * popPanel and hideAllPanels keep the footer hidden while any panel is up. Startup runs in timed
 * steps: onCreate binds views, listeners and the floor spinner, then posts loadFloorplan 500 ms
 * later, which in turn posts the ListFragment runnable after another 1000 ms. Beacon ranging
 * starts on onInitComplete or onResume and stops on pause and destroy.
 */
package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;
import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;
import app.module.Identifiable;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import panels.SelectableItem;
import app.ui2.ScannerDialog;
import app.webbridge.JsActionListener;
import app.webbridge.JsMessageHandler;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;

import androidx.core.app.ActivityCompat;
import compat.PermissionChecker;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

/**
 * Implements JsActionListener so page callbacks land here, BeaconConsumer so the AltBeacon service
 * can report binding, and Identifiable, reporting template 710 and module 1, the same pair used
 * for every getModuleValue lookup in this class.
 */
public class CorePageFloorplan extends FragmentActivity implements JsActionListener, BeaconConsumer, Identifiable {
    ScannerDialog cameraDialog;
    ProgressBar loadingBar;
    WebView webView;
    ResourceCache settings;
    BeaconManager beaconManager;
    FloorplanBanner banner;
    FloorplanDirectionsBanner directionsBanner;
    FloorplanDirectionsStepsBanner directionsStepsBanner;
    FloorplanSearch search;
    FloorplanFooter footer;
    private String zipName;
    private JsMessageHandler helper;
    int floorIndex = 0;
    /**
     * Raw list of ModuleItem filled by setupFloorSpinner; spinner index i stands for
     * floorModules.get(i), which onFloorChanged relies on when mapping a module id back to a
     * position.
     */
    ArrayList floorModules = new ArrayList(), extraModules = new ArrayList();
    /**
     * Page coordinates sent by sendCurrentLocation and sendDestination; they stay 0 until
     * something assigns them.
     */
    int currentX = 0, currentY = 0, destinationX = 0, destinationY = 0;
    /**
     * Stays 1 when module value 9 is missing or not a float, because the parse error is caught in
     * onCreate.
     */
    float scale = 1;
    String pluginData = "";
    private MaterialSpinner floorSpinner;
    private LinearLayout currentPositionLayout;
    /**
     * Stays empty unless loadFloorplan finds index.html; request code 5 in
     * onRequestPermissionsResult loads whatever value it holds.
     */
    String pageUrl = "";
    AppContext mode = AppContext.CURRENT;
    /**
     * Stack of open panels, last element on top; the first panel slides up from the bottom, later
     * ones slide in from the right over the one below.
     */
    ArrayList<SelectableItem> panels = new ArrayList();

    final void runJavascript(final String js) {
        // The semicolon is appended so callers can pass a bare call expression; the null callback
        // discards any result. WebView requires this call on the UI thread.
        webView.evaluateJavascript(js + ";", null);
    }

    private void runCloseScript(SelectableItem view) {
        // Panels without a close script send nothing to the page.
        String script = view.getCloseJs();
        if (TextUtils.isEmpty(script) == false)
            runJavascript(script);
    }

    final void hideAllPanels() {
        // Returning early on an empty stack also keeps the get(size - 1) calls below from running
        // with index -1.
        if (panels.size() == 0)
            return;
        // Every panel is hidden and gets its onHide and close script, not just the top one.
        for (SelectableItem item : panels) {
            item.setVisibility(View.INVISIBLE);
            item.onHide();
            runCloseScript(item);
        }
        footer.setVisibility(View.VISIBLE);
        // The top panel is made visible again only so it can be seen sliding down by its own
        // height over 150 ms; the stack is cleared right away without waiting for the animation.
        panels.get(panels.size() - 1).setVisibility(View.VISIBLE);
        panels.get(panels.size() - 1).animate().translationY(panels.get(panels.size() - 1).getHeight()).setDuration(150).start();
        panels.clear();
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts a request, after
     * a rationale dialog if Android asks for one, and returns false so the caller aborts and the
     * outcome arrives in onRequestPermissionsResult. The dialog's negative button finishes the
     * activity. Callers use request id 3 for camera and 4 for location.
     */
    private boolean ensurePermission(String permission, int requestId, String rationale) {
        if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (showRationale) {
                new AlertDialog.Builder(CorePageFloorplan.this)
                        .setTitle(ResourceCache.getInstance(getApplicationContext()).getLabel(Logger.PERMISSION_TITLE))
                        .setMessage(rationale)
                        .setPositiveButton(ResourceCache.getInstance(CorePageFloorplan.this).getLabel(Logger.POSITIVE_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CorePageFloorplan.this, new String[] {permission}, requestId);
                            }
                        })
                        .setNegativeButton(ResourceCache.getInstance(CorePageFloorplan.this).getLabel(Logger.NEGATIVE_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(CorePageFloorplan.this, new String[] {permission}, requestId);
            }
            return false;
        } else {
            return true;
        }
    }

    final void requestDirectionSteps() {
        // Only issues the call into the page; nothing here waits for a reply.
        runJavascript("getStepsForDirection()");
    }

    final void popPanel() {
        // Callers must ensure at least one panel is open, as onBackPressed does. A lone panel
        // slides down by its height over 150 ms before RemoveViewEndAction runs, and the footer is
        // shown again.
        if (panels.size() == 1) {
            SelectableItem item = panels.get(0);
            item.onHide();
            footer.setVisibility(View.VISIBLE);
            runCloseScript(item);
            item.animate().translationY(item.getHeight()).setDuration(150).withEndAction(new RemoveViewEndAction(this, item)).start();
        } else {
            // With two or more panels, the top one slides out to the right over 150 ms, and the
            // one below is made visible and moved at once to one width left before
            // CancelClickListener runs.
            View view = panels.get(panels.size() - 1);
            View prev = panels.get(panels.size() - 2);
            SelectableItem item = (SelectableItem)view;
            item.onHide();
            runCloseScript(item);
            view.animate().translationX(view.getWidth()).setDuration(150).withEndAction(new FilterCallback(this, view)).start();
            prev.setVisibility(View.VISIBLE);
            prev.animate().translationX(-prev.getWidth()).translationY(0).setDuration(0).withEndAction(new CancelClickListener(this, prev)).start();
        }
    }

    final void hideCurrentPositionLayout() {
        currentPositionLayout.setVisibility(View.GONE);
    }

    final void loadFloorplan() {
        if (TextUtils.isEmpty(zipName) == false) {
            // Builds <cache dir>/<projectId>/floorplan/<zip name with ".zip" removed>; for zipName
            // "level.zip" the last part is "level".
            String dir = String.format(Locale.ENGLISH, "%s/%s/%s/%s",
                    AppUtils.getCacheDirectory(this).getPath(),
                    settings.projectId,
                    "floorplan",
                    zipName.replace(".zip", ""));

            // pageUrl is set only when the unpacked folder holds index.html; the WebView settings
            // below are applied either way.
            if (new File(dir, "index.html").exists()) {
                int[] screenSize = AppUtils.getScreenSize(this);
                // For a 1080 by 1920 screen on SDK 30 the query becomes
                // platform=android&screenWidth=1080&screenHeight=1920&api=30&meshId=<module value
                // 12>. Locale.ENGLISH keeps the digits ASCII.
                pageUrl = String.format(Locale.ENGLISH, "file:///%s/index.html?platform=android&screenWidth=%s&screenHeight=%s&api=%s&meshId=%s",
                        dir,
                        screenSize[0],
                        screenSize[1],
                        Build.VERSION.SDK_INT,
                        ResourceCache.getInstance(this).getModuleValue(710, 1, 12));
                Logger.debug(pageUrl.toString());
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new CallbackListener(this));
        webView.setWebChromeClient(new WebChromeClient());
        // Delays the next startup step by one second after the WebView is configured.
        new Handler().postDelayed(new ListFragment(this), 1000);
    }

    final void postFloorUpdate(final int moduleId, final int y) {
        // Hands the module id and y value to the UI thread, so this may be called from a
        // background thread.
        runOnUiThread(new FloorUpdateRunnable(this, moduleId, y));
    }

    private void setupFloorSpinner() {
        floorSpinner.setBackgroundColor(settings.getColor(8));
        floorSpinner.setTextColor(Color.WHITE);
        floorSpinner.setArrowColor(Color.WHITE);
        floorSpinner.setTextSize(20);
        // Floors come from the visible children of template 710, module 1; their order fixes the
        // spinner order.
        floorModules = ModuleQueries.loadVisibleChildren(this, 710, 1);
        extraModules = ModuleQueries.loadModulesUnderParentTemplate(this, 712, 713);
        ArrayList<String> items = new ArrayList();
        for (int i = 0; i < floorModules.size(); i++) {
            // Each label is resource string 1 of the matching floor module, keeping spinner
            // positions aligned with floorModules.
            items.add(settings.getResourceStringFor((ModuleItem) floorModules.get(i), 1));
        }
        floorSpinner.setOnItemSelectedListener(new FloorSelectListener(this));
        floorSpinner.setItems(items);
    }

    final void pushPanel(SelectableItem item) {
        if (panels.size() > 0) {
            // a panel of the same type is already open: close the panels stacked above it
            boolean wasFound = false;
            // numberSeen counts the panels after the first one of the same class. With stack
            // [banner, directions, steps], pushing a directions panel gives numberSeen 1, so one
            // pop leaves the existing directions panel on top. When the match is already on top,
            // numberSeen is 0 and nothing changes. In both cases the new item is not added.
            int numberSeen = 0;
            for (SelectableItem curr : panels) {
                if (wasFound)
                    numberSeen++;
                if (item.getClass().equals(curr.getClass()))
                    wasFound = true;
            }
            if (wasFound) {
                for (int i = 0; i < numberSeen; i++)
                    popPanel();
                return;
            }
        }
        panels.add(item);
        item.setVisibility(View.VISIBLE);
        // The footer stays hidden while any panel is stacked; popPanel and hideAllPanels restore
        // it.
        footer.setVisibility(View.GONE);
        item.onShow();
        if (panels.size() == 1) {
            // The first panel is placed one height below its slot with no duration, then
            // ShowViewEndAction takes over.
            item.animate().translationX(0).translationY(item.getHeight()).setDuration(0).withEndAction(new ShowViewEndAction(this, item)).start();
        } else {
            View prev = panels.get(panels.size() - 2);
            // The previous panel slides one width left over 150 ms while the new one is placed one
            // width right instantly, then SlideInEndAction runs.
            prev.animate().translationX(-prev.getWidth()).translationY(0).setDuration(150).withEndAction(new ShiftPreviousEndAction(this)).start();
            item.animate().translationX(item.getWidth()).translationY(0).setDuration(0).withEndAction(new SlideInEndAction(this, item)).start();
        }
    }

    final void showCurrentPositionLayout() {
        currentPositionLayout.setVisibility(View.VISIBLE);
    }

    final void sendCurrentLocation() {
        // Sends for example "setCurrentLocation(120, 45)"; Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale.
        runJavascript(String.format(Locale.ENGLISH, "setCurrentLocation(%s, %s)", currentX, currentY));
    }

    final void sendDestination() {
        runJavascript(String.format(Locale.ENGLISH, "setDestination(%s, %s)", destinationX, destinationY));
    }

    // for native webpage
    @Override
    public void onFloorChanged(JSONObject jsonObject) {
        try {
            // A missing or non-integer moduleId throws and is caught below, leaving the spinner
            // unchanged; with duplicate ids the last matching index wins.
            int moduleId = jsonObject.getInt("moduleId");
            for (int i = 0; i < floorModules.size(); i++) {
                if (((ModuleItem) floorModules.get(i)).getModuleId() == moduleId) {
                    floorSpinner.setSelectedIndex(i);
                }
            }
        } catch (Exception e) {
        }
    }

    // for native webpage
    @Override
    public void closeBanners() {
        // The page closes every stacked panel at once, not just the top one.
        hideAllPanels();
    }

    // for native webpage
    @Override
    public void setKey(String key, String value) {
    }

    // for native webpage
    @Override
    public void getKey(String key, String callbackID) {

    }

    // for native webpage
    @Override
    public void onLogin(JSONObject jsonObject) {
    }

    // for native webpage
    @Override
    public void onLoggedIn(JSONObject jsonObject) {

    }

    // for native webpage
    @Override
    public void showFilter() {
    }

    // for native webpage
    @Override
    public void showPluginNotes(String identifier, String payload) {
        // has no use on this page
    }

    // for native webpage
    @Override
    public void showPageNotes(String identifier, int id, String payload) {
        // has no use on this page
    }

    // for native webpage
    @Override
    public void showProfileNotes(String identifier, String payload) {
        // has no use on this page
    }

    @Override
    public int getTemplateId() {
        return 710;
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    // for native webpage
    @Override
    public void setProfileStorage(String key, int delta, String callbackId) {

    }

    // for native webpage
    @Override
    public void blockProfile(String message, String callbackId) {

    }

    // for native webpage
    @Override
    public void unblockProfile(String message, String callbackId) {

    }

    // for native webpage
    @Override
    public void getProfileStorage(String key, int delta, String callbackId) {

    }

    // for native webpage
    @Override
    public void onProfileEvent(String identifier, String payload) {

    }

    // for native webpage
    @Override
    public void onCancelled() {
    }

    // for native webpage
    @Override
    public void onSuccess() {
    }

    @Override
    public void viewModelQuery(String payload, String callbackId) {
        // nothing to do on this page
    }

    @Override
    public void showDetails(JSONObject details) {
        // nothing to do for this page
    }

    @Override
    public void showBanner(JSONObject details) {
        try {
            // Both ids must be integers in the JSON; otherwise the error is logged and the banner
            // is neither pushed nor loaded.
            int templateId = details.getInt("templateId");
            int moduleId = details.getInt("moduleId");
            // Ids are set before pushPanel, so a banner already on the stack is reused; panels
            // above it are popped, and it reloads with the new module.
            banner.templateId = templateId;
            banner.moduleId = moduleId;
            pushPanel(banner);
            banner.loadModule(templateId, moduleId, ResourceCache.getInstance(this).getSetting(16));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void receiveSteps(JSONObject details) {
        try {
            // Without a "steps" array nothing is pushed or filled, but the visibility call after
            // the try still runs.
            JSONArray steps = details.getJSONArray("steps");
            pushPanel(directionsStepsBanner);
            directionsStepsBanner.setSteps(steps);
            directionsStepsBanner.showDestination(destinationX, destinationY);
        } catch (Exception e) {
        }
        directionsStepsBanner.setVisibility(View.VISIBLE);
    }

    public void showCameraDialog(SelectableItem parent) {
        // Uses request id 3; onRequestPermissionsResult has no branch for 3, so the dialog opens
        // only on a later call once the permission is held.
        if (!ensurePermission(Manifest.permission.CAMERA, 3, settings.getLabel(Logger.CAMERA_PERMISSION_TEXT))) {
            return;
        }
        // The dialog receives the panel that asked for it so it can report back to that panel.
        cameraDialog = new FloorplanScannerDialog(this, this, false, parent);
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.setCancelable(true);
        cameraDialog.show();
    }

    // for native webpage
    @Override
    public void onUpload(JSONObject jsonObject) {

    }

    // for native webpage
    @Override
    public void onRefresh() {
    }

    @Override
    public void onBackPressed() {
        // Back pops one panel at a time and leaves the activity only when the stack is empty.
        if (panels.size() > 0)
            popPanel();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        setContentView(R.layout.floorplan);

        // settings must be set before anything below, which reads colours, labels and module
        // values from it.
        settings = ResourceCache.getInstance(this);
        zipName = settings.getModuleValue(710, 1, 2);

        webView = (WebView) findViewById(R.id.webview);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        footer = (FloorplanFooter) findViewById(R.id.footer);
        banner = (FloorplanBanner) findViewById(R.id.banner);
        currentPositionLayout = (LinearLayout) findViewById(R.id.current_position_layout);
        floorSpinner = (MaterialSpinner) findViewById(R.id.floor_dropdown);
        directionsBanner = (FloorplanDirectionsBanner) findViewById(R.id.directions_banner);
        directionsStepsBanner = (FloorplanDirectionsStepsBanner) findViewById(R.id.floorplan_directions_step_banner);
        search = (FloorplanSearch) findViewById(R.id.floorplan_search);

        directionsStepsBanner.setPopup((RelativeLayout) findViewById(R.id.directions_popup));

        ((TextView) findViewById(R.id.no_data_text)).setText(settings.getLabel(6));

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));

        // mutate gives this view its own drawable state, so the colour filter does not tint other
        // views sharing the same background.
        Drawable d = currentPositionLayout.getBackground().mutate();
        d.setColorFilter(settings.getColor(8), PorterDuff.Mode.SRC_IN);
        currentPositionLayout.setBackground(d);
        currentPositionLayout.setOnClickListener(new CurrentPositionClickListener(this));

        // The button shows only when module value 5 is exactly "1"; startBeaconTracking checks the
        // same value.
        if (settings.getModuleValue(710, 1, 5).equals("1") == false)
            currentPositionLayout.setVisibility(View.GONE);

        try {
            scale = Float.parseFloat(settings.getModuleValue(710, 1, 9));
        } catch (Exception e) {
        }

        // getStringExtra returns null when the extra is absent, replacing the empty default.
        pluginData = getIntent().getStringExtra("pluginData");

        footer.setFloorplanFooterInterface(new FooterInterface(this));
        directionsBanner.setFloorplanDirectionsInterface(new DirectionsInterface(this));
        search.setFloorplanSearchCallback(new SearchCallback(this));
        banner.setFloorplanBannerInterface(new BannerInterface(this));
        directionsStepsBanner.setFloorplanDirectionsStepsInterface(new DirectionsStepsInterface(this));

        findViewById(R.id.header).setBackgroundColor(settings.getColor(8));

        // Must run after floorSpinner is found and settings is set, since it reads both.
        setupFloorSpinner();

        // Half a second delay before the floorplan page is prepared.
        new Handler().postDelayed(new LoadFloorplanRunnable(this), 500);
    }

    protected boolean handleUrl(String url) {
        // The message handler is created on the first URL and reused for every later one.
        if (helper == null)
            helper = new JsMessageHandler(getApplication(), 1, null, this, this);
        return helper.handleCallbackUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Views are removed before destroy; beacon tracking is stopped after, whether or not a
        // WebView exists.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        stopBeaconTracking();
        super.onDestroy();
    }

    @Override
    public void startBeaconTracking() {
        // Tracking runs only when module value 5 is "1".
        if (settings.getModuleValue(710, 1, 5).equals("1") == false)
            return;
        // Without location permission, any earlier binding is dropped; a grant for request 4 calls
        // this method again.
        if (!ensurePermission(Manifest.permission.ACCESS_COARSE_LOCATION, 4, ResourceCache.getInstance(this).getLabel(Logger.LOCATION_PERMISSION_TEXT))) {
            stopBeaconTracking();
            return;
        }
        // Unbinding first means repeated calls from onResume, onInitComplete and the permission
        // result leave a single binding and parser.
        stopBeaconTracking();
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        beaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(new BeaconRangingListener(this));
        try {
            // Null identifiers match every beacon; the random UUID only gives the region a unique
            // name.
            beaconManager.startRangingBeaconsInRegion(new Region(UUID.randomUUID().toString(), null, null, null));
        } catch (RemoteException e) {
        }
    }

    @Override
    public void stopBeaconTracking() {
        // Can be called any number of times: clearing beaconManager makes later calls do nothing
        // until tracking restarts.
        if (beaconManager != null) {
            beaconManager.removeAllRangeNotifiers();
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking restarts on resume only when permission is already held, so resuming never
        // prompts.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            startBeaconTracking();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBeaconTracking();
    }

    @Override
    public void onInitComplete() {
        // Swaps the loading bar for the page, then starts beacon tracking.
        loadingBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        startBeaconTracking();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 5 loads pageUrl on grant and closes the activity on denial; code 4 restarts beacon
        // tracking on grant; other codes are ignored.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                webView.loadUrl(pageUrl);
            } else {
                finish();
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBeaconTracking();
            }
        }
    }
}
