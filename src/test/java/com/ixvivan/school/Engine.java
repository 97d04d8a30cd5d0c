package com.ixvivan.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;

/** Reads back what the Unity engine stand-in was told, and lets queued work run. */
final class Engine {
    private static final String SENT = "UnitySendMessage ";

    /** The engine's calls, in order, as it logged them. */
    static List<String> calls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The messages sent to Unity's scripts, as "GameObject.Method(text)". */
    static List<String> sent() {
        List<String> sent = new ArrayList<String>();
        for (String call : calls()) {
            if (call.startsWith(SENT)) {
                sent.add(call.substring(SENT.length()));
            }
        }
        return sent;
    }

    static String lastSent() {
        List<String> sent = sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Runs the main looper and waits for the background tasks queued before this call. */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Engine() {
    }
}
