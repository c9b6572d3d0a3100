/*
 * Sends error, info and debug messages to PlatformLog under the single tag DL_SDK_VV.
 */
package com.nortator.games.sdk.channel;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class VVLog {

    private static String TAG = "DL_SDK_VV";

    public static void e(String log) {
        PlatformLog.e(TAG, log);
    }

    public static void i(String log) {
        PlatformLog.i(TAG, log);
    }

    public static void d(String log) {
        PlatformLog.d(TAG, log);
    }
}
