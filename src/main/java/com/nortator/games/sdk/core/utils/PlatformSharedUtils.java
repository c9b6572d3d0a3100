/*
 * Stores two flags in the dl_sdk_platform preferences file; writes use apply, so they are saved
 * asynchronously but read back at once in this process.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device: the privacy consent and the guest creation flag.
 */
public class PlatformSharedUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("dl_sdk_platform", Context.MODE_PRIVATE);
    }

    public static void setGuestIsCanCreate(Context context, String canCreate) {
        sp(context).edit().putString("guest_can_create", canCreate).apply();
    }

    public static String getGuestIsCanCreate(Context context) {
        // Kept as text; "0" when never set.
        return sp(context).getString("guest_can_create", "0");
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        sp(context).edit().putBoolean("privacy_agreed", agreed).apply();
    }

    public static boolean isPrivacyAgreed(Context context) {
        // False until saved, so the first start shows the consent dialog in DLCore.coreInit.
        return sp(context).getBoolean("privacy_agreed", false);
    }
}
