/*
 * Starts the game's payments through the channel SDK. payInit stores the activity and callback and
 * must run first, because pay reads the login and real-name state from the activity's stored
 * account data. pay parses the order, runs the account's real-name step first when the settings
 * require it for a logged-in account that has not passed it, and only then hands the order fields
 * to the channel.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.channel.VivoUnionHelper;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's payment: the order JSON goes to the Vivo channel, after the real-name step where the
 * settings ask for it and the logged-in account has not passed it.
 */
public class DLPay {
    private Activity mActivity;
    private DLPayCallback mCallback;

    public void payInit(Activity activity, DLPayCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public DLPayCallback getPayCallback() {
        return mCallback;
    }

    public void pay(String payInfo, final OnRealNameCallback realNameCallback) {
        final JSONObject order;
        try {
            order = new JSONObject(payInfo);
        } catch (JSONException e) {
            PlatformLog.e("支付参数错误: " + payInfo);
            // An order that does not parse ends here with payComplete(false); nothing reaches the
            // channel.
            if (mCallback != null) mCallback.payComplete(false);
            return;
        }
        // Logged in means a stored, non-empty SDK token; with no activity the account counts as
        // logged out and the real-name step is skipped.
        boolean loggedIn = mActivity != null && !AccSharedUtils.getSdkToken(mActivity).isEmpty();
        if (PlatformSdk.config().isMustRealName() && loggedIn && AccSharedUtils.getRealNameStatus(mActivity) != 1) {
            // The caller always gets the real-name result, but the payment goes ahead only on
            // status 1; any other status stops it.
            DLAccount.sharedInstance().authRealName(result -> {
                realNameCallback.onResult(result);
                if (result.getStatus() == 1) doPay(order);
            });
            return;
        }
        doPay(order);
    }

    private void doPay(JSONObject order) {
        // Missing order fields become empty strings; appId falls back to the configured channel
        // app id.
        DLVivoSdk.doSdkPay(order.optString("appId", PlatformSdk.config().getConfigStringValue("dl_sdk_vivo_appid")),
                order.optString("cpOrderId"), order.optString("productName"), order.optString("productDesc"),
                order.optString("orderAmount"), order.optString("signature"), order.optString("extUid"),
                order.optString("notifyUrl"), order.optString("extInfo"));
    }

    /** Asks Vivo again for the current account's missed orders. */
    public void restore() {
        VivoUnionHelper.restore();
    }

    private static class SingleHolder {
        private static final DLPay INSTANCE = new DLPay();
    }

    public static DLPay sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
