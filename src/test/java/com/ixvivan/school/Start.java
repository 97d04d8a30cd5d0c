/*
 * Runs as a JUnit test so that Robolectric supplies Android. run builds the chosen activity,
 * replays each call from the calls property, fires every scheduled alarm, prints the posted
 * notifications and destroys the activity. call finds a public method by name and argument count,
 * and value converts each word to that parameter's type. settle runs queued work after each step
 * and reports started activities, new dialogs and permission requests, answering the requests. The
 * fields answered and shown carry over between settles so each dialog and request is handled once.
 */
package com.ixvivan.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start, not a test: Android (Robolectric) launches the activity, then this plays
 * Unity's scripts, calling the activity's public methods by name as -Dcalls lists them:
 * {@code -Dcalls="GetCountry; SetNotification 1 60000 'Good morning' 'Come back' 2"}. Calls are
 * split by ';', words by spaces, and quotes keep a word's spaces. -Dactivity=UnityPlayerNativeActivity
 * starts the deprecated activity; -Dpermissions=deny makes the user refuse Android's permission
 * requests (by default the user grants them). At the end the alarms set go off, as Android would
 * when their time comes, and the activity closes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Tries, in order, a single-quoted word, a double-quoted word and a run of non-spaces,
     * capturing the text without its quotes; for example, SetNotification 1 'Good morning' gives
     * SetNotification, 1 and Good morning.
     */
    private static final Pattern WORD = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    private Activity activity;
    /**
     * The last permission request answered, so the same request is not answered again by a later
     * settle.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * The last dialog reported, so the same dialog is not printed again by a later settle.
     */
    private Dialog shown;

    @Test
    public void run() throws Exception {
        // Sends Android log output to standard output, so the engine's and the SDK's log lines
        // appear in the run.
        ShadowLog.stream = System.out;
        String name = System.getProperty("activity", "UnityPlayerActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.ixvivan.school." + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();

        // An absent calls property gives one empty entry, and blank entries such as one after a
        // trailing ';' produce no words and are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            List<String> words = words(call);
            if (!words.isEmpty()) {
                call(words.get(0), words.subList(1, words.size()));
                // Settling after each call lets that call's posted and background work finish
                // before the next call starts.
                settle();
            }
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("> alarm goes off: " + shadowOf(alarm.operation).getSavedIntent().getExtras());
            // Each alarm is followed by settle, so its notification is posted before the next
            // alarm fires.
            alarms.fireAlarm(alarm);
            settle();
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(nm).getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("> notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Closing the activity last lets its pause, stop and destroy handling run after all calls
        // and alarms.
        controller.pause().stop().destroy();
    }

    private void call(String name, List<String> args) throws Exception {
        // Uses the first public method, inherited ones included, whose name and parameter count
        // match. Among overloads with the same count, the choice depends on getMethods' order,
        // which Java does not specify.
        for (Method method : activity.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.size()) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = value(args.get(i), types[i]);
                }
                System.out.println("> " + name + args);
                // An exception thrown by the method arrives wrapped in InvocationTargetException
                // and ends the run.
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("> " + name + " returned " + result);
                }
                return;
            }
        }
        // No method matched both the name and the word count.
        throw new IllegalArgumentException("no public method " + name + " with " + args.size() + " arguments");
    }

    private Object value(String word, Class<?> type) {
        // Numbers are parsed strictly, and a non-numeric word throws NumberFormatException.
        // Boolean.parseBoolean gives false for anything but "true" in any case.
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        // A KeyEvent word is read as a key code and becomes a key-down of that key.
        if (type == KeyEvent.class) return new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(word));
        if (type == MotionEvent.class) {
            // A word such as "10,20" gives a touch at x 10 and y 20. A word without a comma throws
            // ArrayIndexOutOfBoundsException.
            String[] xy = word.split(",");
            return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
        }
        if (type == Configuration.class) {
            // A copy of the current configuration gets the locale of the language tag, such as
            // ko-KR.
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(word));
            return config;
        }
        // Any other parameter type receives the word itself as a String.
        return word;
    }

    /** Lets the main looper and background tasks run, and plays Android's and the user's part. */
    private void settle() throws InterruptedException {
        // Runs first, so the effects of the call are in place before they are inspected.
        Engine.settle();
        ShadowActivity shadow = shadowOf(activity);
        // Drains every activity start recorded since the last settle, printing each as a URI.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            System.out.println("> Android starts " + started.toUri(0));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning the same dialog, so only a dialog different from the
        // last one reported is printed.
        if (dialog != null && dialog != shown) {
            shown = dialog;
            System.out.println("> dialog shows: " + shadowOf(dialog).getTitle());
        }
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // Any value other than deny, including no value at all, means the user grants.
            boolean grant = !"deny".equals(System.getProperty("permissions"));
            System.out.println("> Android asks for " + Arrays.toString(request.requestedPermissions)
                    + "; the user " + (grant ? "grants" : "denies"));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Granting in the application shadow makes later permission checks see the
                // permissions as held, matching the results passed below.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // The activity's callback is called directly with one result per requested permission.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Lets work posted by the callback, such as a message to the game, run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> words(String call) {
        List<String> words = new ArrayList<String>();
        Matcher m = WORD.matcher(call);
        while (m.find()) {
            // Each match sets exactly one group, and the quoted forms come first so quoted text is
            // kept whole and without its quotes.
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        return words;
    }
}
