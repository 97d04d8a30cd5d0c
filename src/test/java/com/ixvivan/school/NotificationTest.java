/*
 * Checks SetNotification, CancelNotification and CancelAll of UnityPlayerActivity against
 * Robolectric's alarm and notification managers. Scheduled alarms are matched by the "id" extra
 * saved in their PendingIntent. Firing an alarm runs the broadcast that posts the notification,
 * which is then read back from the notification shadow. The tests cover the alarm kind each
 * execute mode sets, the content of a posted notification, and cancelling.
 */
package com.ixvivan.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private UnityPlayerActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Keys each scheduled alarm by its saved intent's "id" extra, using -1 when the extra is
     * absent. A second alarm with the same id overwrites the first one in the map.
     */
    private Map<Integer, ScheduledAlarm> alarmsById() {
        Map<Integer, ScheduledAlarm> byId = new HashMap<Integer, ScheduledAlarm>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            byId.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1), alarm);
        }
        return byId;
    }

    @Test
    public void eachExecuteModeSetsItsKindOfAlarm() {
        // Taken before scheduling, so the trigger time can be checked as a lower bound.
        long before = System.currentTimeMillis();
        // The last argument is the execute mode. Mode 2 gives an exact alarm allowed while idle,
        // mode 1 gives an exact alarm that is not allowed while idle, and mode 0 gives an inexact
        // RTC_WAKEUP alarm.
        activity.SetNotification(1, 60000, "Good morning", "Come back", 2);
        activity.SetNotification(2, 60000, "Good noon", "Come back", 1);
        activity.SetNotification(3, 60000, "Good night", "Come back", 0);
        Map<Integer, ScheduledAlarm> byId = alarmsById();

        assertTrue(byId.get(1).isAllowWhileIdle());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, byId.get(1).getWindowLengthMs());
        assertFalse(byId.get(2).isAllowWhileIdle());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, byId.get(2).getWindowLengthMs());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, byId.get(3).getWindowLengthMs());
        assertEquals(AlarmManager.RTC_WAKEUP, byId.get(3).getType());
        // For example, with before at 1000 ms, the alarm must trigger at 61000 ms or later.
        assertTrue(byId.get(3).getTriggerAtMs() >= before + 60000);
    }

    @Test
    public void aFiredAlarmPostsItsNotificationThatOpensTheGame() {
        activity.SetNotification(7, 1000, "Two words", "Your energy is full", 1);
        alarms.fireAlarm(alarmsById().get(7));
        // The receiver's work runs only when the main looper is idled, so this must happen before
        // the notifications are read.
        shadowOf(activity.getMainLooper()).idle();

        StatusBarNotification[] posted = notifications.getActiveNotifications();
        assertEquals(1, posted.length);
        // The notification id is the one passed to SetNotification, here 7.
        assertEquals(7, posted[0].getId());
        Notification notification = posted[0].getNotification();
        assertEquals("Two words", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getApplicationInfo().icon, notification.icon);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent targets UnityPlayerActivity, so tapping the notification returns to
        // the game.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void cancelRemovesTheAlarmAndCancelAllTheNotifications() {
        activity.SetNotification(1, 1000, "First", "one", 0);
        activity.SetNotification(2, 1000, "Second", "two", 0);
        activity.CancelNotification(2);
        // Cancelling id 2 leaves only alarm 1 scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarmsById().get(1));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, notifications.getActiveNotifications().length);
        activity.CancelAll();
        // CancelAll removes the posted notification that came from alarm 1.
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
