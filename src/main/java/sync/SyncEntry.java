package sync;

import app.core.AppUtils;

// Holds a single sync item. updateClientUpdated() sets the current timestamp.
public class SyncEntry {
    public String key;
    public int type;
    public String data;
    public String clientUpdated;

    public void updateClientUpdated() {
        // Stamps the local edit time that is sent as clientUpdated.
        this.clientUpdated = AppUtils.getUtcTimestamp();
    }
}
