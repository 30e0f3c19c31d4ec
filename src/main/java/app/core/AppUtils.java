/*
 * Static helpers for an Android app. They read and write values in one private SharedPreferences
 * file and make blocking OkHttp GET and POST calls that return parsed JSON or plain strings, with
 * null on any failure. They also copy assets and zip contents into app storage, set up databases
 * and crash reporting, and run view reveal animations. Shared static state consists of the
 * preference file name, a Bugsnag started flag and a screen-size flag that initBugsnag fills in,
 * so isLargeScreen reads false until initBugsnag has run. buildLayoutUrl combines cached resource
 * strings, plugin data, a local bundle check, condition evaluation and extra query parameters into
 * the URL a module loads.
 */
package app.core;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import app.main.ModuleFragment;
import app.conditions.ConditionEvaluator;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.Event;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

/**
 * Abstract and made only of static members, so its static fields hold process-wide state shared by
 * every caller.
 */
public abstract class AppUtils {

    /**
     * Preference key whose true value means initMapFile has already copied the map asset; it lives
     * in the same prefsName file as every other value stored here.
     */
    public static String initFlagKey = "Init";
    public static String prefsName = "UserPref";
    public static String mapFileName = "map.html";
    /**
     * Boxed flag that is set only after Bugsnag.start returns, so initBugsnag returns early on
     * later calls; if the package lookup fails it stays false and a later call tries again.
     */
    private static Boolean bugsnagStarted = false;
    /** R.bool.is_tablet, read once when the application starts (initBugsnag). */
    private static boolean largeScreen;
    /**
     * Content type of every JSON POST body built by postJsonObject and postJsonForString.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every preference helper opens the same private prefsName file; a missing string key yields
     * the empty string rather than null.
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Same lookup and empty-string default as getStringPref.
     */
    public static String getPrefString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static String getStringPrefOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously before returning, so a following read or a process exit sees
     * the value; only the key, not the value, is recorded as a Bugsnag breadcrumb.
     */
    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();

        Bugsnag.leaveBreadcrumb("Added " + key + " to SharedPref. ");
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        Bugsnag.leaveBreadcrumb("Added " + key + " to SharedPref. ");
    }

    public static int getIntPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public static int getIntPrefOrDefault(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return settings.getInt(key, value);
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
        Bugsnag.leaveBreadcrumb("Added " + key + " to SharedPref. ");
    }

    /**
     * Returns the stored set cast to HashSet, or a new empty HashSet when the key is absent.
     */
    public static HashSet getStringSetPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return (HashSet) settings.getStringSet(key, new HashSet<String>());
    }

    public static void putStringSetPref(Context context, String key, HashSet value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(key, value);
        editor.commit();
        Bugsnag.leaveBreadcrumb("Added " + key + " to SharedPref. ");
    }

    /**
     * Blocking POST of jsonObj to url on a fresh OkHttpClient, so it must run off the main thread.
     * The body is parsed whatever the HTTP status, so a non-JSON reply, like any other failure, is
     * logged and turns into null.
     */
    public static JSONObject postJsonObject(JSONObject jsonObj, String url) {
        try {
            OkHttpClient client = new OkHttpClient();

            MediaType contentType = jsonMediaType;
            RequestBody body = RequestBody.create(contentType, jsonObj.toString());

            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).post(body).build();

            // If execute throws, response stays null and the body read below throws, which the
            // outer catch turns into a null return.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String responseString = response.body().string();

            // Raw replies are logged only when the debug API is selected.
            if(ApiUrls.isDebugApi()) Logger.logError(responseString);
            return new JSONObject(responseString);
        }
        catch (Exception ex){
            Logger.logError(ex.getMessage());
        }
        return null;
    }

    /**
     * The GET helpers share one pattern: a new client per call, synchronous execution, and a null
     * return on any network, body or parse failure, with nothing logged.
     */
    public static JSONObject fetchJson(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = response.body().string();

            return new JSONObject(body);
        }
        catch (Exception ex){}
        return null;
    }

    /**
     * Like fetchJson, but it parses a top-level JSON array and logs the whole body before parsing.
     */
    public static JSONArray fetchJsonArray(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = response.body().string();

            Logger.log(body);
            return new JSONArray(body);
        }
        catch (Exception ex){}
        return null;
    }

    /**
     * Stores the array as its JSON text under key; unlike the other setters, the breadcrumb leaves
     * out the key.
     */
    public static void putJsonArrayPref(Context context, String key, JSONArray value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value.toString());
        editor.commit();
        Bugsnag.leaveBreadcrumb("Added Json array " + " to SharedPref. ");
    }

    public static String getProjectId(Context context) {
        return getStringPref(context, "KEY_PROJECT_ID");
    }

    /**
     * Returns a persisted random UUID and creates one on first use. A missing preference comes
     * back empty, fails the 36-character check and is replaced, and later calls return the stored
     * value unchanged.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getStringPref(context, "AN_DEVICE_ID");
        if (deviceId.length() != 36) {
            deviceId = UUID.randomUUID().toString();
            putStringPref(context, "AN_DEVICE_ID", deviceId);
            Bugsnag.leaveBreadcrumb("Added device id to SharedPref. ");
        }
        return deviceId;
    }

    /**
     * Returns the raw body of a GET, or null on failure; the HTTP status is not checked.
     */
    public static String fetchString(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String body = response.body().string();

            return body;
        }
        catch (Exception ex){}
        return null;
    }

    /**
     * POST counterpart of fetchString: it sends jsonObj as JSON and returns the unparsed body, or
     * null on failure.
     */
    public static String postJsonForString(JSONObject jsonObj, String url) {
        try {
            OkHttpClient client = new OkHttpClient();

            MediaType contentType = jsonMediaType;
            RequestBody body = RequestBody.create(contentType, jsonObj.toString());

            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).post(body).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String responseString = response.body().string();

            return responseString;
        }
        catch (Exception ex){}
        return null;
    }

    /**
     * Reads the whole file as text in the platform default charset; line endings are normalised by
     * readStreamToString.
     */
    public static String readFileAsString(String fileName) throws java.io.IOException {

        File input = new File(fileName);
        InputStream in = new FileInputStream(input);
        String content = readStreamToString(in);
        in.close();

        return content;
    }

    /**
     * readLine strips \n, \r or \r\n and a newline is added back after each line, so "a\r\nb"
     * becomes "a\nb\n" and every non-empty result ends with a newline. Closing the reader also
     * closes in.
     */
    public static String readStreamToString(InputStream in) throws java.io.IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line).append('\n');
        }
        r.close();
        return total.toString();
    }

    /**
     * Because isOperaStripEnabled returns true, every "OPR" substring is removed from the WebView
     * default agent before the fixed " sampleapp" suffix is appended; the result is also logged.
     */
    public static String getUserAgent(WebView view){
        String viewDefaultUserAgent = view.getSettings().getUserAgentString();
        String agentAdditionalUserAgentString = " sampleapp";
        String newUserAgent = viewDefaultUserAgent;

        if (AppUtils.isOperaStripEnabled()) {
            newUserAgent = viewDefaultUserAgent.replace("OPR", "");
        }
        newUserAgent += agentAdditionalUserAgentString;

        Logger.log(newUserAgent);
        return newUserAgent;
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * Current UTC time as yyyy-MM-dd HH:mm:ss. A new formatter is built per call because
     * SimpleDateFormat is not thread-safe, and Locale.ENGLISH keeps the digits ASCII.
     */
    public static String getUtcTimestamp(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        TimeZone gmtTime = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(gmtTime);

        Date currentDate = new Date();

        String timeStamp = dateFormat.format(currentDate);
        return timeStamp;
    }

    // Copies the map asset into the cache directory once; the flag records that it was done.
    public static Boolean initMapFile(Context context) {
        // Once the flag is committed, later calls return at once without looking at the cached
        // file; both paths return true.
        SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        if (settings.getBoolean(initFlagKey, false)) {
            return true;
        }

        // The cache directory is created if needed, then the asset named by mapFileName is copied
        // to a file of the same name inside it.
        File cache = getCacheDirectory(context);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        String destination = cache + "/" + mapFileName;
        copyAssetToPath(context, mapFileName, destination);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(initFlagKey, true);
        editor.commit();
        return true;
    }

    /**
     * Copies an asset into the cache directory under the same name in 8 KB chunks; it returns
     * false on any IOException, including a missing asset.
     */
    public static boolean copyAssetToCache(Context context, String assetName){
        File cache = getCacheDirectory(context);

        try{
            InputStream fin = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(new File(cache, assetName));

            byte[] buffer = new byte[8192];
            int count;
            while ((count = fin.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            fin.close();
            out.flush();
            out.close();
            return true;
        }
        catch (IOException ex){
            return false;
        }
    }

    /**
     * Accepts only the 36-character hyphenated form with lowercase hex, so an uppercase UUID fails
     * the pattern; the all-zero value matches the pattern and is rejected by the next check.
     */
    public static boolean isValidUuid(String uuid) {
        if (uuid == null)
            return false;
        if (uuid.length() != 36)
            return false;
        if (!uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"))
            return false;
        if (uuid.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
            return false;
        return true;
    }

    /**
     * Extracts every entry of zipFile under targetDirectory, creating directories as needed and
     * overwriting existing files. A failure is logged and rethrown, the stream is closed in
     * finally, and files written before the failure stay in place.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        Logger.logFormat("Unzipping %s to %s", zipFile.toString(), targetDirectory.toString());
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix test exact: with target /a/out, an entry
            // that resolves to /a/output/x matches "/a/out" but not "/a/out/".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // entries must not resolve to a location outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry outside of target directory: " + ze.getName());
                }
                // A directory entry is created itself, and a file entry needs its parent, because
                // an archive can list a file before or without its directory entry.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // zis.read returns -1 at the end of the current entry, not of the archive, so each
                // pass copies exactly one entry.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } catch (Exception e) {
            Logger.log("Unzip: " + e.getMessage());
            throw e;
        } finally {
            zis.close();
        }
    }

    /**
     * Replaces fileName with content encoded in the platform default charset and returns false if
     * writing fails. A missing file gets its parent directories created first; an existing one is
     * deleted and rewritten.
     */
    public static boolean writeTextFile(String fileName, String content){

        File file = new File(fileName);

        if(!file.exists()){
            file.getParentFile().mkdirs();
        }
        else{
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());

            fos.flush();
            fos.close();

        }
        catch (Exception ex){
            Logger.log(ex.getMessage());
            return false;
        }
        finally {
            // Runs on every path; the repeated close, or a close on a fos that was never opened,
            // throws here and is ignored.
            try{
                fos.close();
            }
            catch (Exception ex){

            }
        }
        return true;
    }

    /**
     * Returns the named file in the cache directory only if it exists, and null otherwise.
     */
    public static File getCachedFile(Context context, String fileName) {

        File cacheDir = getCacheDirectory(context);

        File file = new File(cacheDir, fileName);

        if(file.exists()) return file;

        return null;
    }

    /**
     * Same 8 KB copy as copyAssetToCache, but to an explicit path; the parent directory must
     * already exist, or the open fails and false is returned.
     */
    public static boolean copyAssetToPath(Context context, String assetName, String destination){

        try{
            InputStream fin = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(destination);

            byte[] buffer = new byte[8192];
            int count;
            while ((count = fin.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            fin.close();
            out.flush();
            out.close();
            return true;
        }
        catch (IOException ex){
            return false;
        }
    }

    /**
     * The package counts as installed when getPackageInfo succeeds; NameNotFoundException means it
     * is absent.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A path under the app files directory that ends with a slash, so a file name can be appended
     * directly.
     */
    public static String getDatabasesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/databases/";
    }

    /**
     * Flag 0 is SQLiteDatabase.OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing or
     * unopenable file yields null instead of an exception.
     */
    public static SQLiteDatabase openDatabase(String path) {
        try {
            return SQLiteDatabase.openDatabase(path, null, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return openDatabase(ProjectDatabases.getProjectV2Path(context));
    }

    /**
     * The databases directory is created first, so the paths handed to ProjectDatabases have an
     * existing parent; ensureUserDb, migrateV3Db and ensureLegacyDb then run in that order.
     */
    public static void setUpDatabases(Context context) {
        new File(getDatabasesDir(context)).mkdirs();

        String projectPath = ProjectDatabases.getProjectV2Path(context);
        ProjectDatabases.ensureUserDb(context, projectPath);

        String filesUserPath = ProjectDatabases.getUserDbPath(context, 3);
        String legacyUserPath = ProjectDatabases.getUserDbPath(context, 2);
        ProjectDatabases.migrateV3Db(context, legacyUserPath, filesUserPath);

        String legacyProjectPath = ProjectDatabases.getProjectsDbPath(context);
        ProjectDatabases.ensureLegacyDb(context, legacyProjectPath);
    }

    /**
     * Relative luminance with Rec. 709 weights on channels scaled to 0..1, ignoring alpha; a value
     * below 0.5 counts as dark. Pure red gives 0.2126, which is dark, and pure green gives 0.7152,
     * which is light.
     */
    public static boolean isDarkColor(int color) {
        float luminance = Color.red(color) / 255f * 0.2126f + Color.green(color) / 255f * 0.7152f + Color.blue(color) / 255f * 0.0722f;
        if (luminance < 0.5f) {
            return true;
        }
        return false;
    }

    /**
     * A network that is still connecting also counts as online; no active network means offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Phones get the system status_bar_height dimension in pixels; tablets, or a device without
     * that resource, get 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        if(!context.getResources().getBoolean(R.bool.is_tablet)){
            int resourceId = hasStatusBarSpace() ?
                    context.getResources().getIdentifier("status_bar_height", "dimen", "android") : 0;
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Rounds dp times density: 16 dp at density 2.75 is 44 px, and a negative dp gives negative
     * pixels.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Returns {width, height} in pixels of the default display of the activity's window.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] value = new int[2];
        Point screenSize = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        value[0] = screenSize.x;
        value[1] = screenSize.y;
        return value;
    }

    public static String ensureHttpUrl(String url) {
        if (!url.startsWith("http")) {
            url = String.format(Locale.ENGLISH, "http://%s", url);
        }
        return url;
    }

    /**
     * Removes all cookies asynchronously with no completion callback, then flushes the cookie
     * store to persistent storage.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Starts Bugsnag once per process; the version values are read before start and attached to
     * every error event.
     */
    public static void initBugsnag(Context context) {
        // This is read before the started check, so isLargeScreen is refreshed on every call,
        // including repeat calls made after Bugsnag is running.
        largeScreen = context.getResources().getBoolean(R.bool.is_tablet);

        if(AppUtils.bugsnagStarted){
            return;
        }

        try {
            String versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
            int versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
            int sourceVersion = context.getResources().getInteger(R.integer.sourceVersion);

            Configuration config = Configuration.load(context);
            // The reported app version is the sourceVersion integer resource; versionName and
            // versionCode travel only as buildInfo metadata.
            config.setAppVersion(String.valueOf(sourceVersion));
            config.addOnError((Event event) -> {
                event.addMetadata("buildInfo", "versionName", versionName);
                event.addMetadata("buildInfo", "versionCode", versionCode);
                event.addMetadata("buildInfo", "sourceVersion", sourceVersion);
                // Returning true keeps the event, so it is sent.
                return true;
            });

            Bugsnag.start(context, config);

            AppUtils.bugsnagStarted = true;

            Bugsnag.leaveBreadcrumb("Bugsnag started");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and the boolean methods below it down to isOffsetSupported return a constant
     * true. As a result, tests such as useCircularReveal in revealView and hasStatusBarSpace in
     * getStatusBarHeight always take their enabled branch.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isFeatureAvailable() {
        return true;
    }

    public static boolean hasStatusBarSpace() {
        return true;
    }

    public static boolean useCircularReveal() {
        return true;
    }

    /** Headers scroll away over the content (every supported platform). */
    public static boolean isParallaxEnabled() {
        return true;
    }

    public static boolean isHeaderFadeEnabled() {
        return true;
    }

    public static boolean supportsViewBackground() {
        return true;
    }

    public static boolean isModernSdk() {
        return true;
    }

    public static boolean isOperaStripEnabled() {
        return true;
    }

    public static boolean supportsStatusBarColor() {
        return true;
    }

    public static boolean hasTranslucentStatusBar() {
        return true;
    }

    public static boolean isAlwaysTrueA() {
        return true;
    }

    public static boolean isOffsetSupported() {
        return true;
    }

    /**
     * Holds R.bool.is_tablet as read by the most recent initBugsnag call, and false before the
     * first call.
     */
    public static boolean isLargeScreen() {
        return largeScreen;
    }

    /**
     * False for null or empty text and true for anything else, whitespace included.
     */
    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Circular reveal centred horizontally on the view that grows to the larger of width and
     * height; it falls back to slideInView when the reveal is disabled.
     */
    public static void revealView(View view){

        if(!useCircularReveal()){
            slideInView(view);
            return;
        }

        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (int) ((view.getTop() + view.getBottom() / 1.2f) );
        int initialRadius = 0;
        int finalRadius = Math.max(view.getWidth(), view.getHeight());

        // A detached view cannot run a circular reveal, so the method returns here and leaves
        // visibility unchanged.
        if(!view.isAttachedToWindow()) return;

        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, finalRadius);
        // The view is made visible after the animator is created and before it starts, so the
        // first frame already shows the zero-radius clip.
        view.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * Like revealView, but the centre is supplied by the caller in the view's own coordinates.
     */
    public static void revealViewAt(View view, int cx, int cy){

        if(!useCircularReveal()){
            slideInView(view);
            return;
        }

        int initialRadius = 0;
        int finalRadius = Math.max(view.getWidth(), view.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, finalRadius);
        view.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * The view starts 30 dp above its resting place and fully transparent, then animates to offset
     * 0 and full opacity over the default duration.
     */
    public static void slideInView(final View view) {

        view.setTranslationY(dpToPx(-30, view.getContext()));
        view.setAlpha(0.f);
        view.setVisibility(View.VISIBLE);

        view.animate()
                .alpha(1.f)
                .translationY(0)
                .start();
    }

    /**
     * Each page size is a multiple of the column count from getColumnsForDevice: 21 is 7 rows of 3
     * on tablets, and 20 is 10 rows of 2 on phones.
     */
    public static int getPageSizeForDevice(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet))
            return 21;
        return 20;
    }

    public static int getColumnsForDevice(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet))
            return 3;
        return 2;
    }

    /**
     * Returns the English ordinal suffix for n; for n below 1 it returns an explanatory text
     * instead of a suffix.
     */
    public static String getOrdinalSuffix(int n) {
        if (n < 1) {
            return "Must be a positive value and not 0";
        }

        // Teens take "th" whatever their last digit: 12 and 112 both give n % 100 == 12.
        if ((n >= 11 && n <= 13) || (n % 100 >= 11 && n % 100 <= 13)) {
            return "th";
        }

        // firstDigit starts at n - 10 and is raised to the next multiple of 10, so n - firstDigit
        // is the last digit. For 22, 12 rises to 20, leaving 2 ("nd"); for 101, 91 rises to 100,
        // leaving 1 ("st"); for 5, -5 rises to 0, leaving 5 ("th").
        int firstDigit = n - 10;
        while (firstDigit % 10 != 0) ++firstDigit;
        n = n - firstDigit;
        switch (n) {
            case 1:
                return "st";

            case 2:
                return "nd";

            case 3:
                return "rd";

            default:
                return "th";
        }
    }

    /**
     * The base URL is chosen in order of precedence: the cached resource string, then
     * arguments.pluginData if set, then a local bundle index.html if that file exists. The cached
     * query string is appended next, ConditionEvaluator then fills dynamic values, and the extra
     * parameters come last, so they are not evaluated.
     */
    public static String buildLayoutUrl(Context context, ModuleFragment module, int templateId, int moduleId, CoreLayoutArguments arguments) {
        String coreUrl = ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 6);
        String bundlePath = ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 8);
        String queryString = ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 9);

        // A null arguments is replaced by a fresh instance; a supplied one is changed in place,
        // because the three entries below go into the caller's additionalQueryString.
        if(arguments == null) arguments = new CoreLayoutArguments();

        //treat url fetched from plugin as default url just like the coreUrl
        if(arguments.pluginData != null){
            coreUrl = arguments.pluginData;
        }

        arguments.additionalQueryString.put("isOnline", String.valueOf(AppUtils.isOnline(context)));
        arguments.additionalQueryString.put("currentTemplateId", String.valueOf(module.getTemplateId()));
        arguments.additionalQueryString.put("currentModuleId", String.valueOf(module.getModuleId()));

        if(!TextUtils.isEmpty(bundlePath)){
            // The local bundle folder is <cache>/<projectId>/bundles/<bundlePath with every ".zip"
            // removed>.
            String filePath = String.format(Locale.ENGLISH, "%s/%s/%s/%s", AppUtils.getCacheDirectory(context).getPath(), ResourceCache.getInstance(context).projectId, "bundles", bundlePath.replace(".zip", ""));
            File resultPath = new File(filePath, "index.html");

            // If the file exists, we do not want to refer to API, but instead refer to the local file.
            if(resultPath.exists()) {
                String urlString = "file:///" + filePath + "/index.html";
                coreUrl = urlString;
            }
        }

        // Joins with & when the URL already has a query and with ? otherwise: "a?x=1" with "y=2"
        // gives "a?x=1&y=2".
        if(!queryString.isEmpty()){
            coreUrl += (coreUrl.contains("?") ? "&" : "?") + queryString;
        }

        //use the ConditionEvaluator to fill in any dynamic values
        coreUrl = ConditionEvaluator.evaluate(context, coreUrl);

        if(arguments.additionalQueryString.size() > 0){
            //extract the 'hash' so we get the whole URL to properly work with it
            String hash = "";
            // The fragment is moved to the end, so "page?a=1#top" becomes
            // "page?a=1&<rendered>#top" and the parameters stay inside the query instead of after
            // the #.
            if(coreUrl.contains("#")){
                hash = coreUrl.substring(coreUrl.indexOf("#"));
                coreUrl = coreUrl.replace(hash, "");
            }
            coreUrl += (!coreUrl.contains("?") ? "?" : "&") + arguments.RenderQueryString();
            //tack on the hash we pulled out, or blank
            coreUrl += hash;
        }

        return coreUrl;
    }

}
