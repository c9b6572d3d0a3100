package com.nortator.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.channel.DLVivoSdk;

/**
 * Starts and clears the channel bridge (DLVivoSdk) with the game activity.
 */
public class ChannelSdkUtil {
    public static void init(Activity activity) {
        DLVivoSdk.init(activity);
    }

    public static void destroy() {
        DLVivoSdk.init(null);
    }
}
