/*
 * Forwards debug, info and error messages to PlatformLog under the single tag DL_SDK_DATA, so this
 * module's output can be filtered together.
 */
package com.nortator.games.sdk.data.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLDataLog {
    private static final String TAG = "DL_SDK_DATA";

    public static void d(String message) {
        PlatformLog.d(TAG, message);
    }

    public static void i(String message) {
        PlatformLog.i(TAG, message);
    }

    public static void e(String message) {
        PlatformLog.e(TAG, message);
    }
}
