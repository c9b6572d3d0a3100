/*
 * Keeps the logged-in session in one private preferences file: keepSession writes the token, user
 * id, login id, login type and real-name status together, and clear drops them all. Writes use
 * apply, so they are visible in memory at once and reach disk later.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The kept session of the logged-in account.
 */
public class AccSharedUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("dl_sdk_account", Context.MODE_PRIVATE);
    }

    public static void setSdkToken(Context context, String token) {
        sp(context).edit().putString("sdk_token", token).apply();
    }

    public static String getSdkToken(Context context) {
        // Empty before any login or after clear; AccountNetwork.request sends it as sdktoken.
        return sp(context).getString("sdk_token", "");
    }

    public static void setLoginUid(Context context, String uid) {
        sp(context).edit().putString("login_uid", uid).apply();
    }

    public static void setLoginId(Context context, String loginId) {
        sp(context).edit().putString("login_id", loginId).apply();
    }

    public static void setLoginType(Context context, int loginType) {
        sp(context).edit().putInt("login_type", loginType).apply();
    }

    /** The real-name status of the account: 1 passed. */
    public static void setRealNameStatus(Context context, long status) {
        sp(context).edit().putLong("real_name_status", status).apply();
    }

    public static long getRealNameStatus(Context context) {
        // Gives 0, not passed, until a status is stored.
        return sp(context).getLong("real_name_status", 0);
    }

    /** Keeps the session of an accepted login from its bundle (AccountNetwork.parseData's keys). */
    public static void keepSession(Context context, Bundle bundle, int loginType) {
        setSdkToken(context, bundle.getString("SDK_TOKEN", ""));
        setLoginUid(context, bundle.getString("USER_ID", ""));
        setLoginId(context, bundle.getString("Login_ID", ""));
        setLoginType(context, loginType);
        // A bundle without STATUS stores 0.
        setRealNameStatus(context, bundle.getLong("STATUS"));
    }

    /** Forgets the session. */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
