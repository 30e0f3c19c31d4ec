/*
 * Handles two alarm actions on IntentService's worker thread. CREATE_SESSION_NOTIFICATIONS asks
 * BadgeRefresher to create notifications. NOTIFY_SESSION_BEGINNING raises a type 50 session alert
 * and then refreshes badges. Action names carry the package-name prefix and are compared in lower
 * case, and any other action is only logged.
 */
package uk.co.zalravan.ibtm;

import android.app.IntentService;
import android.content.Intent;

import badge.BadgeRefresher;

import app.core.AppUtils;
import app.core.Logger;

public class SessionAlarmService extends IntentService {

    public SessionAlarmService() {

        super("SESSION_ALARM_SERVICE");


    }




    @Override
    protected void onHandleIntent(Intent workIntent) {

        Logger.log("SessionAlarmService.onHandleIntent - " + workIntent.getAction());

        String action = workIntent.getAction().toLowerCase();

        if (action.equals( (getPackageName() + ".CREATE_SESSION_NOTIFICATIONS").toLowerCase() )){

            new BadgeRefresher(getBaseContext()).createNotifications();


        }else if(action.equals( (getPackageName() + ".NOTIFY_SESSION_BEGINNING").toLowerCase()) ) {


            Intent aLert = new Intent();

            aLert.addFlags(0x20);

            String projectId = workIntent.getStringExtra("projectId");

            // A missing or different projectId returns before the badge refresh at the end, so
            // nothing else runs for that intent.
            if (!AppUtils.getProjectId(getApplicationContext()).equals(projectId)) {

                Logger.log("Invalid Project Id");

                return;

            }


            int moduleId = workIntent.getIntExtra("moduleId", 0);
            int templateId = workIntent.getIntExtra("templateId", 0);
            // Both ids must be nonzero for the alert to be raised; if either is missing, only the
            // badge refresh runs.
            if (moduleId != 0 && templateId != 0) {

                if (AppUtils.isOperaStripEnabled()) {


                    Logger.log("SessionAlarmService.onHandleIntent.OreoBuildNotification - " + workIntent.getAction());


                    // Type 50 selects the session branch in OrderedNotficationReceiver, which
                    // copies both ids into the launch intent.
                    OrderedNotficationReceiver.showOrderedNotification(getApplicationContext(), Integer.toString(50), BadgeRefresher.buildSessionMessage(getApplicationContext(), templateId, moduleId), "", moduleId, templateId);

                } else {
                    aLert.setAction(getApplicationContext().getPackageName() + ".ALERT");
                    aLert.setPackage(getApplicationContext().getPackageName());


                    aLert.putExtra("Type", Integer.toString(50));
                    aLert.putExtra("ModuleId", moduleId);
                    aLert.putExtra("TemplateId", templateId);
                    aLert.putExtra("Message", BadgeRefresher.buildSessionMessage(getApplicationContext(), templateId, moduleId));

                    getApplicationContext().sendOrderedBroadcast(aLert, null);
                }


            }

            BadgeRefresher.refresh(getApplicationContext());
        }



    }
}
