/*
 * Stand-in for the game channel's sign-in and pay SDK (fly.fish.aidl.OutFace), which can't be had
 * here. It signs in a local guest account once init has run, keeps the role info the game sends,
 * and answers pay unpaid unless a test's own call has set it to pay. It has no exit box of its own.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class OutFace {
    static final String TAG = "OutFace";

    private static OutFace instance;
    private static boolean paid;

    private final Context application;
    private boolean debug;
    private FlyFishSDK callback;
    private boolean initialized;
    private String userId;
    private String roleInfo;

    public interface FlyFishSDK {
        void initback(String msg);

        void loginback(String userId, String member_idno, String msg, String appinfo);

        void payback(String customstring, String msg, String sumPrice, String chargeID, String trXID, String sign);

        void queryback(String msg, String sumPrice, String chargeID, String sign);
    }

    private OutFace(Context application) {
        this.application = application;
    }

    /** One instance for the application's process. */
    public static synchronized OutFace getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new OutFace(application);
        }
        return instance;
    }

    /** Only a test's own call may make the stand-in pay. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void outInitLaunch(Activity activity, boolean landscape, CallBackListener listener) {
        listener.callback(0, false);
    }

    public void callBack(FlyFishSDK callback, String gamekey) {
        this.callback = callback;
    }

    public void init(String cpid, String gameid, String gamekey, String gamename) {
        initialized = true;
        log("init " + gamename);
        callback.initback("0");
    }

    public void login(Activity activity, String text, String gamekey) {
        if (!initialized) {
            callback.loginback("", "", "1", "");
            return;
        }
        if (userId == null) {
            userId = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        }
        callback.loginback(userId, String.valueOf(Math.abs((long) userId.hashCode())), "0", "");
    }

    /** Ends the signed-in session. */
    public void outQuit(Activity activity) {
        log("quit " + userId);
        userId = null;
    }

    public void outInGame(String json) {
        roleInfo = json;
        log("role " + roleInfo);
    }

    public void pay(Activity activity, String customstring, String url, String price, String feepoint,
                    String product, String roleid, String gamekey) {
        if (paid) {
            callback.payback(customstring, "0", price, feepoint, "TR" + UUID.randomUUID(), "");
        } else {
            callback.payback(customstring, "1", price, feepoint, "", "");
        }
    }

    public void outOnCreate(Activity activity) {
    }

    public void outOnStart(Activity activity) {
    }

    public void outRestart(Activity activity) {
    }

    public void outNewIntent(Activity activity, Intent intent) {
    }

    public void outOnPause(Activity activity) {
    }

    public void outOnResume(Activity activity) {
    }

    public void outOnStop(Activity activity) {
    }

    public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
