/*
 * Receives Firebase Cloud Messaging pushes, reads the dt, ty and msg data fields from each, and
 * turns them into a user-visible alert. showNotification filters out repeats in two ways: it drops
 * a UUID data value that DuplicateFilter reports as already seen, and it drops any push that
 * arrives within 10 seconds of the last accepted one, whose time is kept in a preference. An alert
 * that gets through is either posted at once by OrderedNotficationReceiver.showOrderedNotification
 * or sent as an ordered .ALERT broadcast to this package. The choice depends on a feature check,
 * the type and whether the app is in the foreground. New tokens are handed to FcmTokenHelper.
 */
package uk.co.zalravan.ibtm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import sync.DuplicateFilter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.core.DbUtils;
import app.core.AppUtils;
import app.core.Logger;
import app.core.FcmTokenHelper;

public class FMService extends FirebaseMessagingService {

    /**
     * Returns true only when some running process has foreground importance and a name equal to
     * the package name, so a process with a suffixed name such as pkg:remote does not count; a
     * null process list gives false.
     */
    public static boolean isAppInForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        /** This is a list of processes running on the device */
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        if (processInfoList == null)
            return false;

        final String thisPkg = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {

            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.processName.equals(thisPkg)) {

                return true;

            }

        }

        return false;
    }


    /**
     * Any exception thrown along the way, including one from the direct-post path, is caught at
     * the end and only logged, so a failed alert is dropped without retry.
     */
    private void showNotification(String msg, String type, String data, int moduleId, int templateId) {

        try {

            // Duplicate filtering applies only when data is a valid UUID; any other data value,
            // including the empty string, goes straight on to the time check.
            if (AppUtils.isValidUuid(data) && new DuplicateFilter().isDuplicate(this, data))
                return;

            Intent aLert = new Intent();
            aLert.addFlags(0x20);


            boolean fireNotification = true;

            try {

                //only fire notification if more than 10 seconds have passed
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The stored time is parsed as GMT with this pattern, and the 2000-01-01 default
                // lets the first alert through. If parsing fails, the empty catch below leaves
                // fireNotification true. Example: stored 12:00:00 and now 12:00:07 give millis
                // 7000, which is below 10000, so the alert is dropped.
                String lastDateTime = AppUtils.getStringPrefOrDefault(this, "KEY_LATEST_NOTIFICATION_TIME", "2000-01-01 00:00:00");
                Date dt1 = dateFormat.parse(lastDateTime);

                Date now = new Date();
                long millis = now.getTime() - dt1.getTime();
                long sec = 1000 * 10;


                if (millis < sec) {

                    fireNotification = false;

                }


            } catch (Exception e) {
            }


            if (!fireNotification) //refuse to fire within 10 seconds of the last notification
                return;

            // The timestamp is saved before dispatch, so an alert that fails later still starts a
            // new 10 second window.
            DbUtils.saveTimestamp(this, "KEY_LATEST_NOTIFICATION_TIME");


            Integer[] listOfPopupIsOrderedTypes = new Integer[]{5, 8};
            List<Integer> listOfIds = Arrays.asList(listOfPopupIsOrderedTypes);


            // Types 5 and 8 go to the broadcast only while the app is in the foreground; every
            // other type is posted directly; "default" counts as 0, as PortalActivity reads it.
            boolean isOrderedType;
            try {
                // An empty or non-numeric type throws NumberFormatException and counts as not
                // ordered; "default" maps to 0, which is not in the list.
                isOrderedType = listOfIds.contains(type.equals("default") ? 0 : Integer.parseInt(type));
            } catch (NumberFormatException e) {
                isOrderedType = false;
            }
            // Example: with the feature check on, type 8 and the app in front give false, so the
            // broadcast path is taken, while type 3 gives true and is posted directly. With the
            // feature check off, every alert is broadcast.
            boolean doOreoNotification = AppUtils.isOperaStripEnabled() && (!isAppInForeground(this)|| (!isOrderedType)) ;

            if (doOreoNotification)
                OrderedNotficationReceiver.showOrderedNotification(this, type, msg, data, 0, 0);
            else {

                aLert.setAction(getPackageName() + ".ALERT");
                aLert.setPackage(getPackageName());
                // setFlags replaces the value set by addFlags earlier rather than adding to it.
                aLert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                aLert.putExtra("Type", type);
                aLert.putExtra("Data", data);
                aLert.putExtra("Message", msg);

                // Sent with no receiver permission; setPackage limits delivery to receivers inside
                // this app.
                sendOrderedBroadcast(aLert, null);

            }

        } catch (Exception e) {

            Logger.logError("Failed Notification");
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        AppUtils.initBugsnag(this);

        String from = remoteMessage.getFrom();

        Logger.log("Firebase.OnMessageReceieved: From " + from);


        // Each field stays an empty string when its key is absent, and showNotification is still
        // called even when the data map is empty; keys other than the three below are only logged.
        String type = "";
        String dataRef = "";
        String msg = "";

        //obtain data fields
        Map<String, String> data = remoteMessage.getData();

        if (remoteMessage.getData().size() > 0) {
            Logger.log("Firebase.OnMessageReceieved: Data size > 0");

            for (String key : data.keySet()) {

                Logger.log("Got " + key + " : " + data.get(key));

                switch (key) {

                    case "dt": //dataRef
                        dataRef = data.get(key);

                        break;
                    case "ty": //type
                        type = data.get(key);

                        break;
                    case "msg": //message
                        msg = data.get(key);

                        break;

                    default:


                }


            }


        }

        showNotification(msg, type, dataRef, 0, 0);


    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);


        // The token argument is not passed on; FcmTokenHelper.fetchToken receives only the service
        // context.
        FcmTokenHelper.fetchToken(this);

    }


}
