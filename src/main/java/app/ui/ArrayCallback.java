package app.ui;

import app.task.JsonArrayTask;

import org.json.JSONArray;

class ArrayCallback extends JsonArrayTask {

    final EventsFragment owner;

    ArrayCallback(EventsFragment owner, String url, boolean flag) {
        super(url, flag);

        this.owner = owner;
    }

    /**
     * Indicators are removed first so they go even if setting the items fails.
     */
    @Override
    public void onArrayLoaded(JSONArray array) {

        // Remove refresh and loading indicators.
        owner.removeProgressBar();

        // Set the items on screen.
        owner.showEvents(array);
    }
}
