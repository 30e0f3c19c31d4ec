package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.Bundles.BundleViewModelQuery;

import app.bundle.ViewModelBuilder;
import app.core.AppUtils;
import app.core.ResourceCache;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class ViewModelScriptTask extends AsyncTask<Void, Void, Void> {

    //region Members

    final WebPageFragment fragment;

    //endregion

    //region Constructor

    ViewModelScriptTask(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    //endregion

    //region Script Evaluation

    /**
     * Builds the view model and query JSON and writes them as a ViewModel script into the bundle's
     * folder in the cache directory.
     *
     * @param args  Required by parent class and ignored
     * @return      null
     */
    @Override
    protected Void doInBackground(Void... args) {
        // Get the resource cache instance
        ResourceCache cache = ResourceCache.getInstance(fragment.getContext());
        // Instantiate the view model builder, run it and get the results
        final ViewModelBuilder builder = new ViewModelBuilder(fragment.getContext());

        // The query object is shared with the template and changed in place, so its ids stay set
        // after this task ends.
        BundleViewModelQuery query = fragment.template.viewModelQuery;
        query.templateId = fragment.template.templateId;
        query.moduleId = fragment.getModuleId();

        // Building the results runs on the worker thread, off the UI thread.
        final JSONObject results = builder.buildResults(query);

        // Setting identifiable data
        try {
            // A failed put is only logged; the script is still written with whatever was set
            // before the failure.
            results.put("RefTemplateId", fragment.listener.getTemplateId());
            results.put("RefModuleId", fragment.listener.getModuleId());
            results.put("Elements", cache.getElementFlags());
        } catch (JSONException err) {
            Log.e("WELVAVAN", "Failed to set view model props", err);
        }

        final JSONObject queryParams = builder.mapToJson(fragment.pageArgs);

        File cacheDirectory = AppUtils.getCacheDirectory(fragment.getContext());

        // Build the file contents
        String viewModelFileContents = "window.$welvavan.VIEWMODEL = Object.freeze(" + results.toString() + ");\n";
        // Both objects are frozen so page scripts cannot change the shared view model or query.
        viewModelFileContents += "window.$welvavan.QUERY = Object.freeze(" + queryParams.toString() + ");";

        // Yields cache/<projectId>/bundles/<bundle without .zip>/ViewModel-<moduleId>.js, e.g.
        // bundle "agenda.zip" with module 7 gives ".../bundles/agenda/ViewModel-7.js".
        String path = String.format(Locale.ENGLISH, "%s/%s/%s/%s/ViewModel-%d.js",
                cacheDirectory.getPath(),
                ResourceCache.getInstance(fragment.getContext()).projectId,
                "bundles",
                fragment.template.bundle.replace(".zip", ""),
                fragment.moduleId);

        // Write the script
        AppUtils.writeTextFile(path, viewModelFileContents);
        return null;
    }

    //endregion

    //region Script Evaluated

    /**
     * Load the bundle once the script has been written.
     *
     * @param result Required by parent class and ignored
     */
    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after the file write returns, so the bundle loads only once the
        // script is on disk.
        fragment.loadBundle();
    }

    //endregion
}
