/*
 * Static glue: the exit callback set by DLCore.coreInit and one shared loading dialog.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;

public class PlatformSdk {
    private static OnExitCallback exitCallback;
    private static ProgressDialog loading;

    public static DLConfig config() {
        return DLCore.config();
    }

    public static void setExitCallback(OnExitCallback callback) {
        exitCallback = callback;
    }

    public static void onExit() {
        // Does nothing until a callback was set.
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }

    /**
     * The one SDK loading dialog: shown once, whatever the number of calls.
     */
    public static void showLoading(Activity activity) {
        // Returns early for a null activity or when this activity's dialog is already up; a dialog
        // built with an Activity takes it as owner, which this check relies on.
        if (activity == null || (loading != null && loading.isShowing() && loading.getOwnerActivity() == activity)) return;
        // A dialog on another activity is closed before a new one is made.
        dismissLoading();
        loading = new ProgressDialog(activity);
        loading.setMessage("加载中...");
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
