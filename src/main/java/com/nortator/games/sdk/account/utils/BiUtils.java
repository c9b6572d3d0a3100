/*
 * Builds the app and device facts as a JSON string from DLCore's config and Build; VivoNetwork
 * sends it as appinfo with a Vivo login.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Build;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.config.DLConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App and device facts sent with a login.
 */
public class BiUtils {
    private static final BiUtils INSTANCE = new BiUtils();

    public static BiUtils getInstance() {
        return INSTANCE;
    }

    public String getJson() {
        DLConfig config = DLCore.config();
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so a missing config entry leaves
            // that field out.
            json.put("app_version", config.getConfigStringValue("app_version"));
            json.put("app_version_code", config.getConfigStringValue("app_version_code"));
            json.put("channel", config.getConfigStringValue("channel"));
            json.put("os", config.getPlatform());
            json.put("os_version", config.getSystemVersion());
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
        } catch (JSONException e) {
            // The returned string still holds the fields added before the error.
            e.printStackTrace();
        }
        return json.toString();
    }
}
