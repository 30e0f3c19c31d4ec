/*
 * Adapts a JSON request task for SyncManager: it is built with its manager and URL, and it
 * forwards each loaded object to onSyncResponse.
 */
package sync;

import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Posts one profile-storage sync request and hands the reply (null on failure) to its manager.
 */
class SyncTask extends JsonObjectTask {

    final SyncManager owner;

    SyncTask(SyncManager owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        owner.onSyncResponse(result);
    }
}
