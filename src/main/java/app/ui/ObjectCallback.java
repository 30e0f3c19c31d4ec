/*
 * Receives a JSON object for a NotificationsFragment, removes its refresh and loading indicators,
 * then passes the object to showNotifications.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class ObjectCallback extends JsonObjectTask {

    final NotificationsFragment owner;

    ObjectCallback(NotificationsFragment owner, String url) {
        super(url);

        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject array) {

        // Remove refresh and loading indicators.
        owner.removeProgressBar();

        // Show the notifications
        owner.showNotifications(array);
    }
}
