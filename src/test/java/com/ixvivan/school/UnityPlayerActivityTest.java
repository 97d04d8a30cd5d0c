/*
 * Checks UnityPlayerActivity's ties to the engine and to Android under Robolectric: the engine
 * view and static references set on launch, lifecycle and input forwarded to the engine, storage
 * permission requests and answers, opening the app's settings page, and locale facts. Engine.calls
 * and Engine.sent read back in order what the engine was given, so each list assertion depends on
 * the exact sequence of calls the test makes.
 */
package com.ixvivan.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The storage permissions the activity requests, in the order it requests them.
     */
    static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void launchShowsTheEngineAndHandsItEachLifecycleEvent() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's view is the first child of the content view.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, UnityPlayerActivity.instance);
        assertEquals("com.ixvivan.school", activity.getPackageName());

        // Only this round trip's pause and resume reach the engine, giving the second "pause" and
        // "resume" in the expected list after setup's first resume.
        controller.pause().stop().restart().start().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // These three memory calls are expected to produce two lowMemory entries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onWindowFocusChanged(false);
        Configuration korean = new Configuration(activity.getResources().getConfiguration());
        korean.setLocale(Locale.KOREA);
        // The engine receives the new configuration, which appears in the expected list as its
        // toString.
        controller.configurationChange(korean);
        assertSame("the manifest keeps the activity on a locale change", activity, controller.get());
        // The closing pause, stop and destroy add only "pause" and "quit".
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("resume", "pause", "resume", "lowMemory", "lowMemory", "windowFocusChanged false",
                "configurationChanged " + korean, "pause", "quit"), Engine.calls());
    }

    @Test
    public void deprecatedNativeActivityWarnsThenStartsTheSame() {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // The first message logged under "Android" warns of the deprecation, and the activity
        // still launches as the engine's current activity.
        assertTrue(ShadowLog.getLogsForTag("Android").get(0).msg.contains("deprecated"));
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void inputIsHandedToTheEngine() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0)));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        // Key down, key up, a text key event, a touch and a generic motion are each forwarded
        // once, so five injectEvent calls are logged, and each dispatch reports the event as
        // handled.
        assertEquals(5, Engine.calls().stream().filter(call -> call.startsWith("injectEvent")).count());
    }

    @Test
    public void storagePermissionsAreAskedOnlyWhenMissing() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertFalse(activity.CheckPermission());
        // Without the permissions, RequestPermission returns true and asks Android for both under
        // MY_PERMISSIONS_REQUEST.
        assertTrue(activity.RequestPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(UnityPlayerActivity.MY_PERMISSIONS_REQUEST, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Nothing is sent to the game while the request is pending.
        assertNull(Engine.lastSent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertTrue(activity.CheckPermission());
        activity.RequestPermission();
        // Once the permissions are held, RequestPermission answers the game at once with true.
        assertEquals("Title.ResponsePermission(true)", Engine.lastSent());
    }

    @Test
    public void permissionAnswerIsFalseOnlyWhenRefusedForGood() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Four results give three messages. All granted sends true. Granted then denied sends
        // true, because a rationale is still shown for the second permission.
        activity.onRequestPermissionsResult(UnityPlayerActivity.MY_PERMISSIONS_REQUEST, STORAGE, new int[]{granted, granted});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        activity.onRequestPermissionsResult(UnityPlayerActivity.MY_PERMISSIONS_REQUEST, STORAGE, new int[]{granted, denied});
        // The first permission is denied with no rationale to show, which counts as refused for
        // good and sends false.
        activity.onRequestPermissionsResult(UnityPlayerActivity.MY_PERMISSIONS_REQUEST, STORAGE, new int[]{denied, granted});
        // A request code of 1 sends nothing, which is why only three messages are expected.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{denied, denied});
        assertEquals(Arrays.asList("Title.ResponsePermission(true)", "Title.ResponsePermission(true)",
                "Title.ResponsePermission(false)"), Engine.sent());
    }

    @Test
    public void appInfoOpensTheDetailsPageOrElseTheAppList() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.OpenAppInfo();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // OpenAppInfo first starts the details page with a package: URI of the app's own package
        // name.
        assertEquals("package:com.ixvivan.school", details.getDataString());

        // With activity checking on, a start fails unless something resolves its intent, so only
        // the app list registered below can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent list = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(list, settings);
        activity.OpenAppInfo();
        // With the details page unresolved, OpenAppInfo falls back to the app list.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void deviceFactsComeFromTheLocale() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("KR", activity.GetCountry());
        assertEquals("ko_KR", activity.GetLocale());
        // With the ko-rKR qualifier, the country is KR and the locale ko_KR, and the token is
        // empty here.
        assertEquals("", activity.GetToken());
    }
}
