/*
 * Drives the China channel calls of UnityPlayerActivity under Robolectric. It checks what reaches
 * the game through Engine.lastSent and what is logged under the "OutFace" tag. Each test starts
 * from a freshly set-up activity, and the SDK's static paid switch is reset after every test.
 */
package com.ixvivan.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import fly.fish.aidl.OutFace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void unpaid() {
        // OutFace.setPaid is static and shared by all tests, so leaving it on would make the pay
        // test depend on test order.
        OutFace.setPaid(false);
    }

    /**
     * Counts the messages logged under the "OutFace" tag that begin with the given prefix; for
     * example, sdkLogs("init") counts each init the SDK logged.
     */
    private static long sdkLogs(String start) {
        return ShadowLog.getLogsForTag("OutFace").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    @Test
    public void loginNeedsInitThenSignsInOnceUntilLogout() {
        activity.ChinaLogin();
        // Logging in before ChinaInit fails with code 1 instead of signing in.
        assertEquals("GameManager.LoginFail(1)", Engine.lastSent());

        activity.ChinaInit();
        activity.ChinaInit();
        // Calling ChinaInit a second time must not init the SDK again.
        assertEquals("init happens once", 1, sdkLogs("init"));
        activity.ChinaLogin();
        // The success text is a number, a slash and a guest name, in the form
        // LoginSuccess(12/guest-ab3).
        assertTrue(Engine.lastSent(), Engine.lastSent().matches("GameManager\\.LoginSuccess\\(\\d+/guest-\\w+\\)"));
        activity.ChinaUserInfo("{\"roleId\":\"7\",\"level\":12}");
        assertEquals(1, sdkLogs("role {\"roleId\":\"7\""));

        activity.ChinaLogout();
        controller.pause().stop().destroy();
        // Exactly one quit is logged across the logout and the activity's destroy.
        assertEquals("a logged-out session is not quit again on destroy", 1, sdkLogs("quit"));
    }

    @Test
    public void sdkLogoutSendsRestart() {
        // A loginback whose third argument is "2" means the SDK logged the user out, and the game
        // is told to restart.
        activity.callback.loginback("", "", "2", "");
        assertEquals("GameManager.Restart()", Engine.lastSent());
    }

    @Test
    public void payAnswersTheTransactionOnlyWhenPaid() {
        activity.ChinaPay("gem", "6", "fp1", "payload", "https://pay.invalid/notify");
        // While unpaid, the pay request is answered with Error.
        assertEquals("PurchaseManager.ResponseFromPlatform(Error)", Engine.lastSent());
        OutFace.setPaid(true);
        activity.ChinaPay("gem", "6", "fp1", "payload", "https://pay.invalid/notify");
        // Once paid, the game receives a transaction id beginning with TR.
        assertTrue(Engine.lastSent().matches("PurchaseManager\\.ResponseFromPlatform\\(TR[-\\w]+\\)"));
    }

    @Test
    public void exitConfirmCancelTellsTheGame() {
        activity.ChinaExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so the click's posted work has run before the dialog state and
        // the sent message are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("GameManager.QuitCancel()", Engine.lastSent());
        // Cancelling the exit leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}
