/*
 * Works out which bundle zips the current project needs, downloads the missing ones and unpacks
 * them under the project's cache folder. startBundleDownloads collects DownloadItems from template
 * bundle settings and from the module resources of templates 451, 710 and 711. downloadMissing
 * then queues every item whose zip or unpacked folder is absent on a BundleDownloadListener, which
 * unpacks them after the downloads finish. The shared instance keeps the Context passed most
 * recently to getInstance. Every path starts from the cache directory plus the current projectId.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.bundle.BundleService;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.pages.TemplateConfig;
import app.task.DownloadQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import feedback.FeedbackSync;

public class BundleManager {
    public static BundleManager instance;
    Context context;
    final String bundleFolder;

    public BundleManager() {
        this.bundleFolder = "bundles";
    }

    final String getBundleDir() {
        return buildPath("bundles");
    }

    /**
     * Adds one item for each template id whose TemplateConfig names a bundle, all fetched from the
     * shared "bundles/" asset path. Templates with no config or an empty bundle name add nothing.
     */
    private List buildSyncList() {
        List downloads = new ArrayList();
        ArrayList<Integer> templateIds = ModuleQueries.loadTemplateIds(this.context);
        String syncUrl = String.format(Locale.ENGLISH, "%s%s", ApiUrls.defaultAssetUrl, "bundles/");
        Iterator it = templateIds.iterator();
        while (true) {
            if (it.hasNext()) {
                Integer templateId = (Integer) it.next();
                TemplateConfig config = AccountStore.getTemplateConfig(this.context, templateId.intValue());
                if (config != null && !TextUtils.isEmpty(config.bundle)) {
                    downloads.add(new DownloadItem(this, templateId.intValue(), config.bundle, syncUrl));
                }
            } else {
                return downloads;
            }
        }
    }

    final String buildPath(String folder) {
        // Example: with cache directory "/cache" and project "p1", buildPath("floorplan") returns
        // "/cache/p1/floorplan".
        return String.format("%s/%s/%s", AppUtils.getCacheDirectory(this.context).getPath(), ResourceCache.getInstance(this.context).projectId, folder);
    }

    final String getSharedDir() {
        return buildPath("bundles/shared");
    }

    /**
     * Creates the single instance on first use. Every call replaces its stored context, and all
     * later path and query work uses the newest one.
     */
    public static synchronized BundleManager getInstance(Context ctx) {
        BundleManager bundleManager;
        synchronized (BundleManager.class) {
            if (instance == null) {
                instance = new BundleManager();
            }
            instance.context = ctx;
            bundleManager = instance;
        }
        return bundleManager;
    }

    /**
     * For each module of the template, reads the resource string with the given resource id and
     * uses it as a bundle file name; empty values add nothing. Each item carries the template id,
     * which later decides its unpack folder.
     */
    private List buildBundleList(int templateId, int resourceId, String syncUrl) {
        List downloads = new ArrayList();
        Iterator it = ModuleQueries.loadModuleIds(this.context, templateId).iterator();
        while (it.hasNext()) {
            String fileName = ResourceCache.getInstance(this.context).getResourceString(templateId, ((Integer) it.next()).intValue(), resourceId);
            if (!TextUtils.isEmpty(fileName)) {
                downloads.add(new DownloadItem(this, templateId, fileName, syncUrl));
            }
        }
        return downloads;
    }

    /**
     * Returns true when at least one download was queued. When nothing is queued, the feedback
     * sync and dependency generation that the listener would run after downloading are run here
     * directly.
     */
    public boolean downloadMissing(List<DownloadItem> items) {
        ArrayList<DownloadItem> pending = new ArrayList();
        DownloadQueue task = new BundleDownloadListener(this, this.context, pending);
        for (DownloadItem item : items) {
            if (TextUtils.isEmpty(item.fileName)) {
                continue;
            }
            String baseName;
            // A name without ".zip" gets the extension added in place, which changes the caller's
            // item. For example, "maps" becomes "maps.zip" with baseName "maps".
            if (!item.fileName.endsWith(".zip")) {
                baseName = item.fileName;
                item.fileName = String.format(Locale.ENGLISH, "%s.zip", baseName);
            } else {
                baseName = item.fileName.replace(".zip", "");
            }
            File archive;
            File target;
            switch (item.id) {
                case 710:
                case 711:
                    archive = new File(getBundleDir(), item.fileName);
                    target = new File(buildPath("floorplan"), baseName);
                    break;
                default:
                    archive = new File(getBundleDir(), item.fileName);
                    target = new File(getBundleDir(), baseName);
                    break;
            }
            Logger.log("Checking: " + archive.toString());
            // An item is skipped only when both the zip and its unpacked folder exist. If either
            // one is missing, the item is downloaded again.
            if (archive.exists() && target.exists()) {
                Logger.log("File Exists");
                continue;
            }
            Logger.log("Doesn't Exist");
            pending.add(item);
            // The subfolder "<projectId>/bundles" matches the end of getBundleDir, which is where
            // the listener later opens each zip.
            task.enqueueWithSubdir(item.remotePath, item.fileName, String.format("%s/%s", ResourceCache.getInstance(this.context).projectId, "bundles"));
        }
        // The queue starts only after the loop, so every pending item is enqueued before any
        // download begins.
        task.start();
        if (pending.size() == 0) {
            ResourceCache settings = ResourceCache.getInstance(this.context);
            if (settings.hasElement(8192)) {
                new FeedbackSync(this.context).sync();
            }
            new BundleService(this.context).generateDependencies();
        }
        return pending.size() > 0;
    }

    public void startBundleDownloads() {
        List<DownloadItem> items = new ArrayList();
        items.addAll(buildSyncList());
        String floorplanUrl = String.format(Locale.ENGLISH, "%s%s", ApiUrls.defaultAssetUrl, "bundles/");
        // For template 451, resource 8 of each module gives the bundle name; for template 710,
        // resource 2 does. Both come from the shared bundles path.
        items.addAll(buildBundleList(451, 8, String.format(Locale.ENGLISH, "%s%s", ApiUrls.defaultAssetUrl, "bundles/")));
        items.addAll(buildBundleList(710, 2, floorplanUrl));
        // Template 711 bundles come from the project's fentelin path, not the shared bundles
        // path.
        items.addAll(buildBundleList(711, 10, String.format(Locale.ENGLISH, "%sprojects/%s/fentelin/", ApiUrls.defaultAssetUrl, ResourceCache.getInstance(this.context).projectId)));
        downloadMissing(items);
    }
}
