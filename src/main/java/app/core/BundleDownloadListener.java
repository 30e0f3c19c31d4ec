/*
 * Runs when a batch of bundle downloads completes. It unpacks each downloaded zip into the folder
 * its id selects. If the project has element 8192, it then syncs feedback, and in all cases it
 * regenerates bundle dependencies. The downloads list is the same list
 * BundleManager.downloadMissing fills as it enqueues, so it holds only the items queued for
 * download.
 */
package app.core;

import android.content.Context;

import app.bundle.BundleService;
import app.task.DownloadQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import feedback.FeedbackSync;

class BundleDownloadListener extends DownloadQueue {
    final BundleManager manager;
    final ArrayList downloads;

    BundleDownloadListener(BundleManager manager, Context context, ArrayList downloads) {
        super(context);
        this.downloads = downloads;
        this.manager = manager;
    }

    @Override
    public void onAllDownloaded() {
        String unzipTo;
        Logger.log("All downloads completed");
        Iterator it = this.downloads.iterator();
        while (it.hasNext()) {
            DownloadItem item = (DownloadItem) it.next();
            try {
                Logger.log("Processing download: " + item.fileName);
                // Example: "agenda.zip" gives baseName "agenda" and bundlePath "<bundle
                // dir>/agenda". replace removes every ".zip" in the name, not only a trailing one.
                String baseName = item.fileName.replace(".zip", "");
                String bundlePath = String.format("%s/%s", this.manager.getBundleDir(), baseName);
                // Id 1 creates its own folder but unpacks into the shared bundles folder. Ids 710
                // and 711 unpack under the floorplan folder. Every other id unpacks into a folder
                // named after the zip, next to it.
                switch (item.id) {
                    case 1:
                        Logger.logf("Creating dir: %s", bundlePath.toString());
                        new File(bundlePath).mkdir();
                        unzipTo = this.manager.getSharedDir();
                        break;
                    case 710:
                    case 711:
                        unzipTo = String.format("%s/%s", this.manager.buildPath("floorplan"), baseName);
                        break;
                    default:
                        unzipTo = bundlePath;
                        break;
                }
                AppUtils.unzip(new File(this.manager.getBundleDir(), item.fileName), new File(unzipTo));
            } catch (Exception e) {
                Logger.log("Bundle Downloads Complete: " + e.getMessage());
                new File(this.manager.getBundleDir(), item.fileName).delete();
            }
        }
        ResourceCache settings = ResourceCache.getInstance(this.manager.context);
        if (settings.hasElement(8192)) {
            new FeedbackSync(this.manager.context).sync();
        }
        new BundleService(this.manager.context).generateDependencies();
    }

    @Override
    public void onProgress(int completed, int total) {
    }
}
