/*
 * Builds and posts the app's alert notifications in two ways. FMService and SessionAlarmService
 * call the static showOrderedNotification with plain arguments, while onReceive reads the same
 * values from the Type, Data, Message, ModuleId and TemplateId intent extras. Both choose a branch
 * from the type string: 50 is a session alert, 8 is a module-based alert and anything else is a
 * general one. Each branch fills a launch intent for Loader, looks up a title with an app-name
 * fallback and wraps the intent in a PendingIntent. The static path uses a channel and
 * notification id per category, whereas onReceive always uses entchannel1 and id 0.
 */
package uk.co.zalravan.ibtm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import au.com.welvavan.evie.Loader;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;

public class OrderedNotficationReceiver extends BroadcastReceiver {


    public OrderedNotficationReceiver() {

        Logger.log("MAKING ONR");
    }

    public static void showOrderedNotification(Context context, String intentType, String message, String intentData, int moduleId, int templateId) {

        Logger.log("Building Notification");


        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // smallIconId keeps this default unless AppUtils.useCircularReveal() is true, in which
        // case each branch picks its own drawable.
        int smallIconId = 2131165407; // default notification icon

        Intent launchIntent = new Intent(context, Loader.class);

        launchIntent.putExtra("Type", intentType);

        launchIntent.putExtra("Message", message);

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        int alertType = 0;


        // TextUtils.isEmpty guards against a null or empty type before equals. The comparison is
        // against the exact decimal string, so "50" matches but "050" falls through to the general
        // branch.
        if (!TextUtils.isEmpty(intentType) && intentType.equals(Integer.toString(50))) {

            alertType = 50;

            launchIntent.putExtra("TemplateId", templateId);
            launchIntent.putExtra("ModuleId", moduleId);

            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.not_session;

        } else if (!TextUtils.isEmpty(intentType) && intentType.equals(Integer.toString(8))) {

            alertType = 8;

            launchIntent.putExtra("Data", intentData);

            launchIntent.putExtra("TemplateId", 270);

            // intentData must be a decimal integer here; otherwise Integer.parseInt throws
            // NumberFormatException, which escapes this method and, when FMService is the caller,
            // is caught and logged there.
            launchIntent.putExtra("ModuleId", Integer.parseInt(intentData));

            // For type 8 the incoming message is replaced by a ResourceCache lookup keyed on the
            // module id; if the lookup comes back empty, the check below returns without posting
            // anything.
            message = ResourceCache.queryStringValue(context, 236, Integer.parseInt(intentData), 1);


            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.crown_gold;


        } else {


            launchIntent.putExtra("Data", intentData);

            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.not_alert;



        }


        // The title comes from ResourceCache and falls back to the app_name string resource when
        // that value is null or empty.
        String title = ResourceCache.queryStringValue(context, 2, 1, 1);


        if (TextUtils.isEmpty(title))
            title = context.getResources().getString(R.string.app_name);


        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            flags = PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE;
        }else{
            flags = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        // The request code is the current time in milliseconds truncated to an int, so calls made
        // in different milliseconds get separate PendingIntents, and FLAG_CANCEL_CURRENT replaces
        // any existing one with the same code. From Android 12 (S) a mutability flag is required,
        // hence FLAG_IMMUTABLE.
        PendingIntent pendingLaunchIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), launchIntent, flags);


        // nothing to show without a message
        if (TextUtils.isEmpty(message))
            return;


        // Type 8 gets channel entchannel2 and id 2, with a channel name from label 201; session
        // and general alerts share entchannel1 and id 1. Because notify reuses the id, a new alert
        // replaces the one already showing in the same category, for example a second general
        // alert replaces the first.
        int notId = 0;
        String name = context.getString(R.string.alert_notifications);
        String channelId = "entchannel1";

        switch (alertType) {

            case 5:
                name = ResourceCache.getInstance(context).getLabel(Logger.LABEL_ID);
                notId = 3;
                channelId = "entchannel3";
                break;
            case 8:

                name = ResourceCache.getInstance(context).getLabel(201);
                notId = 2;
                channelId = "entchannel2";
                break;

            case 50: //Session
            default://default general

                notId = 1;
                channelId = "entchannel1";


        }


        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);

        Notification notification;

        if(alertType == 8){

            // The type 8 layout shows its text only through BigTextStyle, with label 202 as sub
            // text and fixed drawables in place of smallIconId.
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setSubText(ResourceCache.getInstance(context).getLabel(202))
                .setSmallIcon(R.drawable.unlocked_icon2)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.unlocked_icon1))
                .setContentIntent(pendingLaunchIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

            notification = b.build();



        } else{

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIconId)
                    .setContentIntent(pendingLaunchIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true);

            notification = b.build();

        }




        // The channel has to exist before notify on Android 8 and later. For a channel id that
        // already exists, the system keeps its first importance and only updates the name.
        mNotifyMgr.createNotificationChannel(mChannel);


        mNotifyMgr.notify(notId, notification);

    }


    /**
     * Broadcast counterpart of showOrderedNotification. It uses the same branching, but its values
     * come from extras and it sets the default notification sound. Every alert goes to entchannel1
     * with notification id 0, so each one replaces the previous alert posted here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        Logger.log("OrderedNotificationReceiver new Intent");

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int smallIconId = 2131165407; // default notification icon

        Intent launchIntent = new Intent(context, Loader.class);

        String messageType = intent.getStringExtra("Type");

        launchIntent.putExtra("Type", messageType);

        launchIntent.putExtra("Message", intent.getStringExtra("Message"));

        int alertType = 0;

        String graphic = "";

        if (!TextUtils.isEmpty(messageType) && messageType.equals(Integer.toString(50))) {

            alertType = 50;


            // Missing ModuleId or TemplateId extras default to 0 and are passed on to the launch
            // intent unchanged.
            int moduleId = intent.getIntExtra("ModuleId", 0);
            int templateId = intent.getIntExtra("TemplateId", 0);

            launchIntent.putExtra("TemplateId", templateId);
            launchIntent.putExtra("ModuleId", moduleId);

            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.not_session;


        } else if (!TextUtils.isEmpty(messageType) && messageType.equals(Integer.toString(8))) {

            alertType = 8;

            launchIntent.putExtra("Data", intent.getStringExtra("Data"));

            launchIntent.putExtra("TemplateId", 270);

            // Data must parse as a decimal integer; a missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException, and nothing is posted.
            launchIntent.putExtra("ModuleId", Integer.parseInt(intent.getStringExtra("Data")));

            // graphic holds the looked-up text for type 8 and stays empty for every other type.
            graphic = ResourceCache.queryStringValue(context, 236, Integer.parseInt(intent.getStringExtra("Data")), 1);



            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.crown_gold;


        } else {


            launchIntent.putExtra("Data", intent.getStringExtra("Data"));



            if (AppUtils.useCircularReveal())
                smallIconId = R.drawable.not_alert;

        }


        String title = ResourceCache.queryStringValue(context, 2, 1, 1);


        if (TextUtils.isEmpty(title))
            title = context.getResources().getString(R.string.app_name);


        PendingIntent pendingLaunchIntent = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingLaunchIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingLaunchIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The type 8 lookup is preferred, then the Message extra, so a type 8 alert whose lookup
        // is empty falls back to the pushed text, unlike the static path.
        String message = graphic;

        if (TextUtils.isEmpty(message))
            message = intent.getStringExtra("Message");

        // nothing to show without a message
        if (TextUtils.isEmpty(message))
            return;


        Notification notification;

        if(alertType == 8){

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "entchannel1")
                .setContentTitle(title)
                .setSubText(ResourceCache.getInstance(context).getLabel(202))
                .setSmallIcon(R.drawable.unlocked_icon2)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.unlocked_icon1))
                .setContentIntent(pendingLaunchIntent)
                .setSound(ringtoneUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

            notification = b.build();

        }else{

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "entchannel1")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIconId)
                    .setContentIntent(pendingLaunchIntent)
                    .setSound(ringtoneUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

            notification = b.build();

        }




        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel is set directly on the built notification's flags, which has the same effect
        // as setAutoCancel(true) in the static path.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.createNotificationChannel(new NotificationChannel("entchannel1", context.getString(R.string.alert_notifications), NotificationManager.IMPORTANCE_DEFAULT));

        notificationManager.notify(0, notification);



    }
}
