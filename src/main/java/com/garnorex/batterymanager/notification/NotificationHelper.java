/*
 * Builds the ongoing battery status notification with a custom layout showing time left, charge
 * percent and temperature, and posts or cancels simple notifications. The status notification
 * opens MainActivity when tapped and OptimizeActivity from its quick-clean button.
 * buildStatusNotification only returns the notification, so posting it is up to the caller.
 */
package com.garnorex.batterymanager.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.main.MainActivity;
import com.garnorex.batterymanager.optimize.OptimizeActivity;
import com.valrevik.barrerycore.BatteryStatus;

public class NotificationHelper {
    /**
     * For example, 135 minutes left shows as 2 h 15 m.
     */
    public static Notification buildStatusNotification(Context context, int minutesLeft, BatteryStatus batteryStatus) {
        Notification.Builder builder = new Notification.Builder(context);
        int hours = minutesLeft / 60;
        int minutes = minutesLeft % 60;
        // Request codes 0 and 1 keep the two pending intents separate.
        PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_main);
        remoteViews.setTextViewText(R.id.time_left, context.getString(R.string.time_left, hours, minutes));
        // Integer math with the multiply first; for example, level 45 of scale 50 gives 90.
        remoteViews.setTextViewText(R.id.battery_level, context.getString(R.string.percent, Integer.toString((batteryStatus.level * 100) / batteryStatus.scale)));
        // Temperature comes in tenths of a degree, so 312 shows as 31.2.
        remoteViews.setTextViewText(R.id.battery_temp, context.getString(R.string.temperature, batteryStatus.temperature / 10.0f));
        remoteViews.setOnClickPendingIntent(R.id.quick_clean, PendingIntent.getActivity(context, 1, new Intent(context, OptimizeActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
        builder.setSmallIcon(R.mipmap.ic_launcher).setContent(remoteViews).setContentIntent(openMain);
        Notification notification = builder.build();
        // Assigning it replaces every flag the builder set.
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * The fixed id 20001 makes each new warning replace the last one, and cancelNotification with
     * that id removes it.
     */
    public static void showLowBatteryWarning(Context context, int percent) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(20001, new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(context.getString(R.string.activity_main_nav_low_battery_warning)).setContentText(context.getString(R.string.notification_low_battery_remind_text, percent)).build());
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
