/*
 * Fetches a JSON array from the given URL for a module fragment; on reply the host is always
 * closed first, then a null result shows the no-events dialog and any array loads as event items.
 */
package app.map;

import org.json.JSONArray;

import app.task.JsonArrayTask;

class JsonResultCallback extends JsonArrayTask {

    final ModuleFragment owner;

    JsonResultCallback(ModuleFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onArrayLoaded(JSONArray response) {
        owner.closeHost();
        if (response == null) {
            owner.showNoEventsDialog();
        } else
            owner.loadEventItems(response);
    }
}
