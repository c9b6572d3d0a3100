/*
 * Relay that the game's activity calls from its own lifecycle callbacks. The launch intent goes to
 * DLLauncher at creation and on every new intent, activity results go to DLAccount, new intents
 * also go to DLPush, and destroy goes to the channel SDK.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.push.DLPush;

/**
 * The game activity's lifecycle as the SDK parts see it. Each call is logged; those with
 * something to hand on do so.
 */
public class DLLifecycle {
    private static final String TAG = "DL_SDK_LIFECYCLE";

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        PlatformLog.d(TAG, "onCreate");
        // Records the starting intent so DLLauncher.getLauncherIntent can return it later.
        DLLauncher.setLauncherIntent(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        PlatformLog.d(TAG, "onNewIntent");
        // Replaces the stored intent first, so DLLauncher holds the newest one before the push
        // part sees it.
        DLLauncher.setLauncherIntent(intent);
        DLPush.sharedInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformLog.d(TAG, "onActivityResult " + requestCode);
        DLAccount.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        PlatformLog.d(TAG, "onDestroy");
        ChannelSdk.getInstance().onDestroy();
    }

    /**
     * Only logged; no SDK part is told of resume, pause, start, stop, restart, permission,
     * configuration or saved-state events.
     */
    public void onResume() {
        PlatformLog.d(TAG, "onResume");
    }

    public void onPause() {
        PlatformLog.d(TAG, "onPause");
    }

    public void onStart() {
        PlatformLog.d(TAG, "onStart");
    }

    public void onStop() {
        PlatformLog.d(TAG, "onStop");
    }

    public void onRestart() {
        PlatformLog.d(TAG, "onRestart");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformLog.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d(TAG, "onConfigurationChanged");
    }

    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.d(TAG, "onSaveInstanceState");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformLog.d(TAG, "onRestoreInstanceState");
    }
}
