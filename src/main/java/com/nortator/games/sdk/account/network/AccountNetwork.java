/*
 * Sends the SDK's posts to the game server and turns the answers into callbacks. post parses the
 * JSON and treats code 0 as success; request builds on it for account calls, adding the stored
 * session token and game id and passing on only the data object. parseData maps a login answer
 * onto the Bundle keys that AccSharedUtils.keepSession and AccUtils.insertDao read, so the key
 * names must match across them.
 */
package com.nortator.games.sdk.account.network;

import android.content.Context;
import android.os.Bundle;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONObject;

import java.util.Map;

public class AccountNetwork {
    /**
     * Created when the class loads; every caller shares it.
     */
    private static final AccountNetwork INSTANCE = new AccountNetwork();

    public static AccountNetwork getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the answer's data into the bundle (a new one when null) under the SDK's keys.
     */
    public Bundle parseData(Bundle bundle, JSONObject json) {
        if (bundle == null) bundle = new Bundle();
        // json must not be null; a missing or non-object data field becomes an empty one, so every
        // key below is still written.
        JSONObject data = json.optJSONObject("data");
        if (data == null) data = new JSONObject();
        // The opt reads give empty strings and zeros for absent fields; a data object holding only
        // userid 42 yields USER_ID 42, an empty SDK_TOKEN and STATUS 0.
        bundle.putString("SDK_TOKEN", data.optString("sdktoken"));
        bundle.putString("USER_ID", data.optString("userid"));
        // Login_ID keeps this mixed case, as its readers do.
        bundle.putString("Login_ID", data.optString("loginid"));
        bundle.putLong("REAL_NAME_LEVEL", data.optLong("realnamelevel"));
        bundle.putLong("STATUS", data.optLong("status"));
        bundle.putString("VERIFY_TOKEN", data.optString("verifytoken"));
        return bundle;
    }

    /**
     * Posts to the game server (PATH under server_host) with the encoded device id header. An
     * answer with code 0 goes whole to onRequestSuccess; a refusal, an unreadable answer or a
     * failed request to onRequestFailed.
     */
    public void post(String path, Map<String, Object> params, final OnRequestCallback<JSONObject> callback) {
        // The path is appended to the base URL as it is, so callers pass it with its leading
        // slash.
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + path)
                .setHeaders(HttpUtils.setEncodeHeaders("deviceid")).build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                int code;
                try {
                    json = new JSONObject(result);
                    // An answer that is not JSON, or has no integer code, is reported as
                    // RESULT_ERROR.
                    code = json.getInt("code");
                } catch (Exception e) {
                    onFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                    return;
                }
                if (code == 0) {
                    // The whole answer goes on with a null bundle; callers pick out the data
                    // themselves.
                    callback.onRequestSuccess(json, null);
                } else {
                    // A refusal uses the server's code, with an empty message when the answer has
                    // none.
                    onFailed(code, json.optString("message"));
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

    /**
     * An account call of the logged-in user (/sdk/account/METHOD). A refusal shows its message
     * in a toast; the callback gets the answer's data.
     */
    public void request(final Context context, String method, Map<String, Object> params, final OnRequestCallback<JSONObject> callback) {
        // Adds to the caller's map, so the map must be mutable, and these two keys replace any the
        // caller set.
        params.put("sdktoken", AccSharedUtils.getSdkToken(context));
        params.put("gameid", PlatformSdk.config().gameId());
        post("/sdk/account/" + method, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject json, Bundle bundle) {
                // Passes only the data object, which is null when the answer has none.
                callback.onRequestSuccess(json.optJSONObject("data"), null);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // The toast comes before the caller's failure handling, for every refusal and
                // failed request.
                PlatformUtils.showToast(context, msg);
                callback.onRequestFailed(code, msg);
            }
        });
    }
}
