/*
 * Builds the persistent status notification and computes the hours since first use. The
 * notification's text and button image depend on the "protect__open" preference. Tapping its
 * button sends the change action to RemainService, while tapping the body opens MainActivity.
 * hoursBetween is shared with ConfirmDialogFragment for the same hour count.
 */
package com.jalvaren.mobileprotecter.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvaren.mobileprotecter.MainActivity;
import com.jalvaren.mobileprotecter.R;
import com.jalvaren.mobileprotecter.RemainService;

public class NotificationHelper {

    /**
     * Rounds up to whole hours: 90 minutes is 5,400,000 ms / 3,600,000 = 1.5, which gives 2. It
     * returns -1 when end is before start, and any positive span under an hour counts as 1.
     */
    public static int hoursBetween(long start, long end) {
        if (end < start) return -1;
        return (int) Math.ceil((end - start) / 3.6E06);
    }

    public static void showNotification(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //change protect flag
        Intent changeIntent = new Intent(context, RemainService.class);
        changeIntent.setAction("com.jalvaren.mobile.protect.change");
        // The request codes 0 and 1 here and below keep the two pending intents distinct from each
        // other.
        PendingIntent changePendingIntent = PendingIntent.getService(context, 0, changeIntent, 0);

        //open main Activity
        Intent openAppIntent = new Intent(context, MainActivity.class);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        openAppIntent.setAction("com.jalvaren.mobile.protect.notification");
        PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 1, openAppIntent, 0);


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

        long firstTime = preferences.getLong("first_time", 0);
        int usedHours = 0;
        // A missing "first_time" shows 0 hours instead of a span measured from the epoch.
        if (firstTime > 0) usedHours = hoursBetween(firstTime, System.currentTimeMillis());

        // Only the protected branch shows the hour count; the other branch uses fixed strings.
        boolean protect = preferences.getBoolean("protect__open", false);
        remoteViews.setImageViewResource(R.id.notification_logo, R.drawable.app_logo);

        if (protect) {
            remoteViews.setTextViewText(R.id.notification_des, context.getResources().getString(R.string.notification_description, usedHours));
            remoteViews.setTextViewText(R.id.notification_title, context.getResources().getString(R.string.notification_title));
            remoteViews.setImageViewResource(R.id.notification_button, R.drawable.selector_notification_true_on);
        } else {
            remoteViews.setTextViewText(R.id.notification_des, context.getResources().getString(R.string.notification_unprotected_message));
            remoteViews.setTextViewText(R.id.notification_title, context.getResources().getString(R.string.notification_unprotected_title));
            remoteViews.setImageViewResource(R.id.notification_button, R.drawable.selector_notification_true_off);
        }

        // The button gets its own pending intent, so pressing it goes to the service rather than
        // opening the app.
        remoteViews.setOnClickPendingIntent(R.id.notification_button, changePendingIntent);
        Notification.Builder builder = new Notification.Builder(context).setAutoCancel(false)
                .setContent(remoteViews).setContentIntent(openAppPendingIntent)
                .setWhen(System.currentTimeMillis());

        if (protect) builder.setTicker(context.getResources().getString(R.string.notification_ticker));
        else builder.setTicker(context.getResources().getString(R.string.notification_cancel_ticker));

        Notification notification = builder.setSmallIcon(R.drawable.app_logo).getNotification();
        // Plain assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR, so
        // clear-all does not remove it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // The fixed id 0 means each call replaces the previous notification instead of adding
        // another.
        manager.notify(0, notification);
    }
}
