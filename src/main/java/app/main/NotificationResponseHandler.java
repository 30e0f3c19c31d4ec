/*
 * Handles the JSON reply of a notification request: a reply is shown only if its "response" is 200
 * and its "notification" object parses, and it then appears as a NotificationDialog on the portal
 * activity.
 */
package app.main;

import org.json.JSONObject;

import app.core.NotificationData;
import app.task.JsonObjectTask;
import app.ui2.NotificationDialog;

class NotificationResponseHandler extends JsonObjectTask {

    final PortalActivity activity;

    NotificationResponseHandler(PortalActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject objJson) {

        // A null reply means the load gave nothing, so nothing is shown.
        if (objJson == null) {
            return;
        }

        // Missing keys or wrong types throw, and the catch below swallows that, so a bad reply is
        // dropped silently.
        try {
            int result = objJson.getInt("response");
            if (result != 200) {
                return;
            }

            NotificationData notData = new NotificationData();
            // A false result from parseJson also drops the notification.
            if (notData.parseJson(objJson.getJSONObject("notification"))) {
                //Now display a dialog with the notification.
                new NotificationDialog(activity, activity, notData).show();
            }

        } catch (Exception e) {
            //do nothing
        }
    }
}
