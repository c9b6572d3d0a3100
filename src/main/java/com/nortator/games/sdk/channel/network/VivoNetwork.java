/*
 * Logs a Vivo account into the game server: requestLogin posts the Vivo token with the device,
 * game and app facts through AccountNetwork.post. When the server accepts, it stores the session
 * as a channel login and only then answers the caller.
 */
package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Vivo login with the game server.
 */
public class VivoNetwork {
    public static final String VIVO_LOGIN = "/sdk/vivo/login";

    /**
     * Posts the Vivo token, the channel info and the real-name flags; an accepted login keeps the
     * session and answers the bundle with VERIFY_TOKEN.
     */
    public static void requestLogin(final Activity activity, String authToken, String channelInfo, Bundle extras, final OnRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("authtoken", authToken);
        params.put("channelinfo", channelInfo);
        // A missing flag reads as false and is sent as 0.
        params.put("isrealname", extras.getBoolean("IS_REAL_NAME") ? 1 : 0);
        params.put("isadult", extras.getBoolean("IS_ADULT") ? 1 : 0);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", BiUtils.getInstance().getJson());
        AccountNetwork.getInstance().post(VIVO_LOGIN, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject json, Bundle none) {
                // parseData fills a fresh bundle, since the bundle that post passes is null.
                Bundle bundle = AccountNetwork.getInstance().parseData(new Bundle(), json);
                // The session is stored before the callback, so code the callback runs finds the
                // new token.
                AccSharedUtils.keepSession(activity, bundle, AccConfig.LOGIN_TYPE_CHANNEL);
                // The caller gets both the whole answer and the parsed bundle.
                callback.onRequestSuccess(json, bundle);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                callback.onRequestFailed(code, msg);
            }
        });
    }
}
