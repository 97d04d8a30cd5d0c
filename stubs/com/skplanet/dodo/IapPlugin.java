/*
 * Stand-in for the ONE store in-app purchase plug-in (com.skplanet.dodo.IapPlugin). The store's
 * billing can't be had here, so this one answers unpaid (a result code other than "0000") unless a
 * test's own call has set it to pay.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {
    static final String TAG = "IapPlugin";
    static final String CODE_PAID = "0000";
    static final String CODE_NOT_PAID = "9999";

    private static boolean paid;

    private final String mode;

    public interface RequestCallback {
        void onError(String reqid, String errcode, String errmsg);

        void onResponse(IapResponse data);
    }

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    /** Only a test's own call may make the stand-in pay. */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    /** Returns null on a parameter error (an empty appId or productId); else a Bundle with "req.id". */
    public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid,
                                     String bpInfo, RequestCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(productId)) {
            return null;
        }
        String requestId = UUID.randomUUID().toString();
        Log.d(TAG, "Payment request " + requestId + " (" + mode + ") for " + productId + " tid " + tid);
        JSONObject result = new JSONObject();
        try {
            if (paid) {
                result.put("code", CODE_PAID).put("message", "Paid").put("txid", "TX" + UUID.randomUUID())
                        .put("receipt", UUID.randomUUID().toString());
            } else {
                result.put("code", CODE_NOT_PAID).put("message", "Not paid: " + productId);
            }
            callback.onResponse(new IapResponse(new JSONObject().put("result", result).toString()));
        } catch (JSONException e) {
            callback.onError(requestId, "-1", e.getMessage());
        }
        Bundle request = new Bundle();
        request.putString("req.id", requestId);
        return request;
    }
}
