/*
 * Loads the SDK settings once from an asset into a JSON object and answers typed lookups, giving
 * empty, zero or false for absent keys. It also keeps an install id and an AES-encoded device id
 * in the dl_sdk_config preferences file. load must run first: it stores the context that deviceId
 * and syncDeviceId use, and supplies the key setting the AES helper reads.
 */
package com.nortator.games.sdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK settings (assets/dl_sdk_config.json, one flat object of strings) and the ids the SDK
 * keeps on the device.
 */
public class DLConfig {
    private static final String SETTINGS_FILE = "dl_sdk_config.json";
    /**
     * Starts empty, so lookups made before load, or after a failed one, return the defaults.
     */
    private JSONObject settings = new JSONObject();
    private Context mContext;
    private boolean isVertical;

    public void load(Context context) {
        mContext = context.getApplicationContext();
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings = new JSONObject(new String(PlatformUtils.readBytes(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing asset or invalid JSON is only logged; the settings keep their previous
            // content.
            PlatformLog.e("读取配置失败: " + e);
        }
    }

    public String getConfigStringValue(String key) {
        return settings.optString(key, "");
    }

    public int getConfigIntValue(String key) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; an empty or non-numeric value
            // gives 0.
            return Integer.parseInt(getConfigStringValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getConfigBoolValue(String key) {
        String value = getConfigStringValue(key);
        // Only "1" or "true" in any letter case count as true; "yes", "0" or an absent key give
        // false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public int gameId() {
        return getConfigIntValue("dl_sdk_gameid");
    }

    public boolean isDebug() {
        return getConfigBoolValue("dl_sdk_debug");
    }

    public boolean isMustRealName() {
        return getConfigBoolValue("dl_sdk_must_real_name");
    }

    public boolean isAccountEnable() {
        return getConfigBoolValue("dl_sdk_account_enable");
    }

    public void setIsVertical(boolean vertical) {
        isVertical = vertical;
    }

    public boolean isVertical() {
        return isVertical;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences("dl_sdk_config", Context.MODE_PRIVATE);
    }

    /**
     * A UUID made once and kept.
     */
    public String installId(Context context) {
        String id = sp(context).getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp(context).edit().putString("install_id", id).apply();
        }
        return id;
    }

    /**
     * The device id as it is kept and sent: AES-encoded with the dl_sdk_aes_key setting.
     */
    public String deviceId() {
        // Reads mContext, so load must have run; a saved value is returned as is, still encoded.
        String id = sp(mContext).getString("device_id", null);
        if (id == null) {
            String plain = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is empty, a random UUID without dashes (32 hex characters) is used
            // instead.
            if (TextUtils.isEmpty(plain)) plain = UUID.randomUUID().toString().replace("-", "");
            // If encryption fails, aes returns "", and that empty value is saved and, being
            // non-null, returned on later calls too.
            id = aes(Cipher.ENCRYPT_MODE, plain);
            sp(mContext).edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Keeps the given id as the device id.
     */
    public void syncDeviceId(String id) {
        // A null or empty id is ignored; any other is saved unchanged, and deviceId then returns
        // it without encoding it again.
        if (TextUtils.isEmpty(id)) return;
        sp(mContext).edit().putString("device_id", id).apply();
    }

    public String AESDecrypt(String encoded) {
        return aes(Cipher.DECRYPT_MODE, encoded);
    }

    private String aes(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts only 16, 24 or 32 byte keys; any other length makes init throw, which is
            // caught and yields "".
            byte[] key = getConfigStringValue("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                // Encrypt output is Base64 without line breaks and decrypt expects the same form,
                // so AESDecrypt(deviceId()) gives back the plain id.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PlatformLog.e("AES失败: " + e);
            return "";
        }
    }

    public String getPlatform() {
        return "android";
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public boolean isEmulator(Context context) {
        // True when any one of these build fields matches an emulator pattern; the context is not
        // read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
