/*
 * Sends a notification's record-view request. onObjectLoaded ignores the response, so neither
 * success nor failure changes anything in the fragment.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class MarkNotificationReadTask extends JsonObjectTask {

    final NotificationsFragment notifications;

    MarkNotificationReadTask(NotificationsFragment fragment, String url) {
        super(url);
        notifications = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
    }
}
