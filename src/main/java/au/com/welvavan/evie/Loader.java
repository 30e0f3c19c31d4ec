/*
 * On launch, onCreate reads the intent's extras and takes one of four routes: show the selector,
 * look up a project, choose a language, or check the stored setup. ProjectRegistrar then reports
 * back through the SetupCallback methods. The status panel and the selector portal are never shown
 * together. Three flags record which screen is up, and they drive the back key, taps on the status
 * panel and redrawing when Build/Details arrives. onSetupComplete opens MainActivity with the
 * incoming extras, minus the Loader's own keys.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.DbUtils;
import app.core.EventItem;
import app.core.FcmTokenHelper;
import app.core.Logger;
import app.core.ProjectListLoader;
import app.core.ProjectRecord;
import app.core.ProjectRegistrar;
import app.core.ResourceCache;
import app.core.SetupCallback;
import app.menu2.PortalViewFactory;
import app.ui2.LanguageCallback;
import app.ui2.LanguageDialog;

import uk.co.zalravan.ibtm.R;

/**
 * The launcher: sets the project up with the server (ProjectRegistrar) and then opens the main
 * screen. Without a project it shows the event selector: scan a code, enter a code or pick one of
 * all the events. Every way back from the app (change event, language, refresh, notifications)
 * comes here.
 */
public class Loader extends Activity implements SetupCallback, LanguageCallback, View.OnClickListener {

    /** The Loader's own extras; the others (a tapped notification's) go on to the main screen. */
    private static final String[] LOADER_KEYS = {"KEY_SELECT_PROJECT", "KEY_GO_TO_PROJECT", "KEY_LANGUAGE"};

    /**
     * Replaced on each retry. It is package-private because LanguageListTask calls
     * validateProjectSetup on it.
     */
    ProjectRegistrar registrar;
    private ViewGroup portal;
    private View statusPanel;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView statusText;
    private TextView progressText;
    private ProgressBar spinner;
    /**
     * Non-null only from openScanner until a code is read or the activity pauses.
     */
    private LoaderScanDialog scanDialog;

    /** Build/Details: the images and projects of the selector; null until it arrives. */
    JSONObject buildDetails;
    /**
     * showPanel clears all three flags. selectorShown and listShown are never true at the same
     * time.
     */
    private boolean selectorShown = false;
    private boolean listShown = false;
    private boolean errorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);

        portal = (ViewGroup) findViewById(R.id.loader_portal);
        statusPanel = findViewById(R.id.loader_status_panel);
        statusIcon = (ImageView) findViewById(R.id.loader_status_icon);
        titleText = (TextView) findViewById(R.id.loader_title);
        statusText = (TextView) findViewById(R.id.loader_status);
        progressText = (TextView) findViewById(R.id.loader_progress);
        spinner = (ProgressBar) findViewById(R.id.loader_spinner);
        statusPanel.setOnClickListener(this);

        // The network tasks only run while this is set.
        ResourceCache.refreshConnected(this);
        // Created after the connection state is refreshed, since its tasks depend on it.
        registrar = new ProjectRegistrar(this, this);

        // Every route starts on the status panel with the please-wait text.
        showStatus(getString(R.string.please_wait));

        Intent intent = getIntent();
        String projectRef = intent.getStringExtra("KEY_GO_TO_PROJECT");
        // The checks run in order: KEY_SELECT_PROJECT wins over KEY_GO_TO_PROJECT, which wins over
        // KEY_LANGUAGE. With none of them, the stored setup is validated.
        if (intent.getBooleanExtra("KEY_SELECT_PROJECT", false)) {
            // Settings are reset before the selector is shown, so the previous project is no
            // longer set up.
            ProjectRegistrar.resetProjectSettings(this);
            onSetupRequired();
        } else if (!TextUtils.isEmpty(projectRef)) {
            selectProject(projectRef);
        } else if (intent.getBooleanExtra("KEY_LANGUAGE", false)) {
            // The request reads the project, which sets the API base the URL is built on.
            JSONObject request = ResourceCache.buildRequestJson(this);
            new LanguageListTask(this, ApiUrls.getLanguageAllUrl()).execute(request);
        } else {
            registrar.validateProjectSetup();
        }
    }

    @Override
    public void showStatus(String status) {
        // showPanel clears errorShown, so once a status replaces an error, tapping the panel no
        // longer retries.
        showPanel();
        titleText.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        statusText.setText(status);
        // Any earlier progress line is cleared so it does not sit under a new status.
        progressText.setText("");
    }

    @Override
    public void showProgress(String progress) {
        // Only the progress line changes; the status text and spinner stay as they are.
        progressText.setText(progress);
    }

    /**
     * Shows the error in place of the status; a tap on it tries again.
     */
    @Override
    public void showError(String title, String message, int iconRes, boolean retry) {
        showPanel();
        // errorShown is set after showPanel, because showPanel clears it.
        errorShown = true;
        spinner.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(iconRes);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        statusText.setText(message);
        progressText.setText("");
    }

    @Override
    public void showMessage(String title, String message, int iconRes, boolean retry) {
        // A message looks the same as an error, and tapping it also retries.
        showError(title, message, iconRes, retry);
    }

    @Override
    public void onLanguagesReceived(JSONArray languages) {
        new LanguageDialog(this, languages, this).show();
    }

    @Override
    public void onLanguageChosen(String languageCode) {
        ProjectRecord record = new ProjectRecord();
        // Without a stored project to load, only the preference below is written.
        if (record.loadProject(this, AppUtils.getStringPref(this, "KEY_PROJECT_ID"))) {
            // Translations of another language are dropped so the update check fetches these.
            if (!languageCode.equalsIgnoreCase(record.languageCode)) {
                DbUtils.resetLanguage(this);
            }
            record.languageCode = languageCode;
            record.saveProject(this);
        }
        AppUtils.putStringPref(this, "KEY_LANGUAGE", languageCode);
        // The update check runs whether or not a project record was found.
        registrar.checkForUpdates();
    }

    @Override
    public void onSetupComplete() {
        ResourceCache cache = ResourceCache.getInstance(this);
        // The key is per project: project "abc" gives "KEY_GCM_REG_abc", and a token is fetched
        // only while that preference is empty.
        String registrationKey = "KEY_GCM_REG_" + cache.projectId;
        if (TextUtils.isEmpty(AppUtils.getStringPref(this, registrationKey))) {
            try {
                FcmTokenHelper.fetchToken(getApplicationContext());
            } catch (Exception e) {
                // A failed token fetch is only logged and does not stop the main screen from
                // opening.
                Logger.logError("Push registration: " + e.getMessage());
            }
        }

        Intent main = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward and
        // gets the intent through onNewIntent, instead of a second copy being stacked.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
            // The incoming extras (for example a tapped notification's) pass on, but the Loader's
            // own keys are removed so MainActivity does not receive them.
            for (String key : LOADER_KEYS) {
                main.removeExtra(key);
            }
        }
        startActivity(main);
        // The Loader finishes, so back from the main screen does not return here.
        finish();
    }

    /**
     * The selector: images from Build/Details when it has come, else the layout's own.
     */
    @Override
    public void onSetupRequired() {
        // The flag lets a Build/Details that arrives later redraw this screen.
        selectorShown = true;
        listShown = false;
        statusPanel.setVisibility(View.GONE);
        portal.setVisibility(View.VISIBLE);
        portal.removeAllViews();
        portal.addView(PortalViewFactory.createSelectorView(this, this, buildDetails, isTablet()));
        // The request runs only while details are missing, so each showing before they arrive
        // starts another request.
        if (buildDetails == null) {
            new BuildDetailsTask(this, ApiUrls.getBuildDetailsUrl()).execute();
        }
    }

    final void onBuildDetails(JSONObject details) {
        // A failed fetch keeps the current view and leaves buildDetails null, so the next showing
        // of the selector asks again.
        if (details == null) {
            return;
        }
        buildDetails = details;
        // Redraws whichever selector screen is up with the images.
        if (listShown) {
            showAllProjects();
        } else if (selectorShown) {
            onSetupRequired();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The status panel is matched by identity first. Taps on it act only while an error is
        // shown.
        if (view == statusPanel) {
            if (errorShown) {
                retry();
            }
        } else if (id == R.id.loader_button_qr) {
            openScanner();
        } else if (id == R.id.loader_button_code) {
            showCodeEntry();
        } else if (id == R.id.loader_button_all) {
            showAllProjects();
        } else if (view.getTag() instanceof String) {
            // The logo, a project tile or an event row: its tag is the project id.
            selectProject((String) view.getTag());
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the all-events list returns to the selector; from any other screen it closes
        // the activity.
        if (listShown) {
            onSetupRequired();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is closed and dropped on pause; openScanner makes a new one next time.
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 5 is the code used by openScanner. A denial, or an empty result from a cancelled
        // request, does nothing.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScanner();
        }
    }

    /**
     * A project id (a UUID) is looked up as such, anything else as an event code.
     */
    final void selectProject(String reference) {
        // For example, " ABC123 " becomes "ABC123", which is not a UUID, so it is looked up with
        // type 2; a UUID uses type 1. Blank input is ignored and the current screen stays.
        String ref = reference.trim();
        if (TextUtils.isEmpty(ref)) {
            return;
        }
        // The flags are cleared so that a Build/Details arriving during the lookup does not redraw
        // the selector over the registrar's status.
        selectorShown = false;
        listShown = false;
        registrar.fetchRegion(ref, AppUtils.isValidUuid(ref) ? 1 : 2);
    }

    final void onCodeScanned(String code) {
        // The scanner is closed before the lookup starts.
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
        selectProject(code);
    }

    private void retry() {
        errorShown = false;
        // A new registrar and a refreshed connection repeat onCreate's start. The retry always
        // runs validateProjectSetup, whatever step failed.
        registrar = new ProjectRegistrar(this, this);
        ResourceCache.refreshConnected(this);
        showStatus(getString(R.string.please_wait));
        registrar.validateProjectSetup();
    }

    private void showPanel() {
        // Clearing the flags here ends any selector state whenever a status, message or error
        // appears.
        selectorShown = false;
        listShown = false;
        errorShown = false;
        portal.setVisibility(View.GONE);
        statusPanel.setVisibility(View.VISIBLE);
    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    private void openScanner() {
        // Without camera permission it requests it with code 5 and returns;
        // onRequestPermissionsResult calls this again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 5);
            return;
        }
        scanDialog = new LoaderScanDialog(this);
        scanDialog.setCanceledOnTouchOutside(true);
        scanDialog.show();
    }

    private void showCodeEntry() {
        final EditText input = new EditText(this);
        // CAP_CHARACTERS asks the keyboard for capitals; the text is still trimmed in
        // selectProject.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setHint(R.string.loader_code_hint);
        input.setSingleLine(true);
        // OK looks the text up; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.loader_enter_code)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> selectProject(input.getText().toString()))
                .setNegativeButton(R.string.loader_cancel, null)
                .show();
    }

    /**
     * All events: the tiles of the build's projects, then the events opened on this device.
     */
    final void showAllProjects() {
        selectorShown = false;
        listShown = true;
        portal.removeAllViews();
        JSONObject tiles = buildDetails;
        // Without Build/Details, or when it has no projects, a minimal object with an empty
        // projects array and the header image ("" with no details) is built for
        // createProjectListView.
        if (tiles == null || !tiles.has("projects")) {
            tiles = new JSONObject();
            try {
                tiles.put("projects", new JSONArray());
                tiles.put("imageHeader", buildDetails == null ? "" : buildDetails.optString("imageHeader"));
            } catch (JSONException e) {
                // put only fails on a null name
            }
        }
        View list;
        try {
            list = PortalViewFactory.createProjectListView(this, this, tiles, isTablet());
        } catch (JSONException e) {
            Logger.logError("Project list: " + e.getMessage());
            return;
        }
        LinearLayout holder = (LinearLayout) list.findViewById(R.id.portal_predefined_app_holder);
        ArrayList events = ProjectListLoader.loadAvailableApps(this);
        // The heading row is added only when there is at least one earlier event. It has no
        // project id, so it is not clickable.
        if (events.size() > 0) {
            holder.addView(newRow(getString(R.string.loader_previous_events), null, 14));
        }
        for (Object o : events) {
            EventItem event = (EventItem) o;
            // title holds the project id and subtitle the name (ProjectListLoader).
            TextView row = newRow(TextUtils.isEmpty(event.subtitle) ? getString(R.string.untitled_evnt) : event.subtitle, event.title, 18);
            holder.addView(row);
        }
        portal.addView(list);
    }

    /**
     * Rows with a project id get it as their tag, the selector background and this activity as
     * listener, so onClick finds the tag and calls selectProject. Rows without one stay plain. The
     * text size is in sp and the padding is 16 dp.
     */
    private TextView newRow(String text, String projectId, int textSize) {
        TextView row = new TextView(this);
        int padding = AppUtils.dpToPx(16, this);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.setTextColor(0xFF222222);
        row.setText(text);
        if (projectId != null) {
            row.setTag(projectId);
            row.setBackgroundResource(R.drawable.list_selector);
            row.setOnClickListener(this);
        }
        return row;
    }
}
