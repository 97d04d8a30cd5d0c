/*
 * Builds and posts a notification when a scheduled broadcast arrives. The intent's "id", "title"
 * and "message" extras become the notification's id, title and text, and tapping the notification
 * opens UnityPlayerActivity.
 */
package com.ixvivan.school;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Posts the local notification that SetNotification scheduled, when its alarm goes off. */
public class MyAlarm extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing id extra gives 0. The same id serves as the PendingIntent request code and the
        // notification id, so a later broadcast with the same id replaces the notification already
        // shown.
        int id = intent.getIntExtra("id", 0);

        Intent open = new Intent(context, UnityPlayerActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id taken from the intent.
        nm.notify(id, notification);
    }
}
