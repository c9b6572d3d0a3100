package com.nortator.games.sdk.channel.network;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.channel.VVLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.account.utils.BiUtils;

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
        params.put("isrealname", extras.getBoolean("IS_REAL_NAME") ? 1 : 0);
        params.put("isadult", extras.getBoolean("IS_ADULT") ? 1 : 0);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("appinfo", BiUtils.getInstance().getJson());
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + VIVO_LOGIN)
                .setHeaders(HttpUtils.setEncodeHeaders("deviceid")).build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 0) {
                        callback.onRequestFailed(code, json.optString("message"));
                        return;
                    }
                    Bundle bundle = AccountNetwork.getInstance().parseData(new Bundle(), json);
                    AccSharedUtils.setSdkToken(activity, bundle.getString("SDK_TOKEN"));
                    AccSharedUtils.setLoginUid(activity, bundle.getString("USER_ID"));
                    AccSharedUtils.setLoginId(activity, bundle.getString("Login_ID"));
                    AccSharedUtils.setLoginType(activity, AccConfig.LOGIN_TYPE_CHANNEL);
                    AccSharedUtils.setRealNameStatus(activity, bundle.getLong("STATUS"));
                    callback.onRequestSuccess(json, bundle);
                } catch (Exception e) {
                    VVLog.e("登录结果解析失败:" + e);
                    callback.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onRequestFailed(code, msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
