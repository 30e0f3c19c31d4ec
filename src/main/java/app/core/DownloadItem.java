/*
 * One file to download. The id picks its unpack folder, and downloadMissing may add ".zip" to
 * fileName.
 */
package app.core;

class DownloadItem {
    final BundleManager manager;
    public String fileName;
    public int id;
    public String remotePath;

    public DownloadItem(BundleManager manager, int id, String fileName, String remotePath) {
        this.manager = manager;
        this.id = id;
        this.fileName = fileName;
        this.remotePath = remotePath;
    }
}
