/*
 * Central singleton that holds the SDK settings and lifecycle relay and drives start-up.
 * onAppCreate loads the settings from the Application and must run before anything reads them.
 * coreInit then stores the activity and exit callback, holds the channel SDK back until a stored
 * privacy consent exists, and starts it. checkUpdate posts the current version to the server and
 * shows a dialog when a newer one exists. exit and openVivoAppDetailPage hand off to the channel
 * SDK and to a store page.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.DLLauncher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK core: settings, start, privacy consent, update check and exit.
 */
public class DLCore {
    private static final String TAG = "DL_SDK_CORE";
    /**
     * One instance for the process, reached from anywhere through the static config(); it holds no
     * settings until onAppCreate loads them.
     */
    private final DLConfig config = new DLConfig();
    private final DLLifecycle lifecycle = new DLLifecycle();
    /**
     * Set by coreInit; getActivity returns null before that.
     */
    private Activity mActivity;

    public static DLConfig config() {
        return sharedInstance().config;
    }

    public static DLLifecycle lifecycle() {
        return sharedInstance().lifecycle;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onAppCreate(Application application) {
        config.load(application);
        PlatformLog.i(TAG, "SDK初始化 gameid = " + config.gameId());
    }

    /**
     * Keeps the activity and the exit callback, asks once for the privacy consent, then starts the
     * channel.
     */
    public void coreInit(final Activity activity, OnExitCallback exitCallback) {
        mActivity = activity;
        // Stored before the consent dialog, because the decline button's PlatformSdk.onExit needs
        // this callback to be in place.
        PlatformSdk.setExitCallback(exitCallback);
        // On a later start, once consent was stored, the channel SDK starts at once with no
        // dialog.
        if (PlatformSharedUtils.isPrivacyAgreed(activity)) {
            ChannelSdk.getInstance().initSdk(activity);
            return;
        }
        // Not cancelable, so the player must pick a button: agree saves the flag and starts the
        // channel, decline only calls the exit callback.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎进入游戏！请您阅读并同意《用户协议》与《隐私政策》，我们将按其约定收集和使用您的信息。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    PlatformSharedUtils.setPrivacyAgreed(activity, true);
                    ChannelSdk.getInstance().initSdk(activity);
                })
                .setNegativeButton("不同意", (dialog, which) -> PlatformSdk.onExit())
                .show();
    }

    public void exit(Activity activity) {
        ChannelSdk.getInstance().exit(activity);
    }

    /**
     * Asks the server for a newer version than app_version.
     */
    public void checkUpdate(final Activity activity, final DLAppUpdateCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", config.gameId());
        params.put("version", config.getConfigStringValue("app_version"));
        params.put("channel", config.getConfigStringValue("channel"));
        AccountNetwork.getInstance().post("/sdk/update", params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject json, Bundle bundle) {
                JSONObject data = json.optJSONObject("data");
                // A missing data object or any update value other than 1 counts as no update;
                // optInt gives 0 when the key is absent, so {"data":{}} reports no update.
                if (data == null || data.optInt("update") != 1) {
                    callback.onCheckUpdateResultWithoutUpdate();
                    return;
                }
                final String version = data.optString("version");
                final String url = data.optString("url");
                final String desc = data.optString("desc");
                // Also not cancelable; the first button reports onClose and the second opens the
                // returned URL through DLLauncher.openUrl.
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + version)
                        .setMessage(desc)
                        .setCancelable(false)
                        .setPositiveButton("关闭", (dialog, which) -> callback.onClose())
                        .setNegativeButton("更新", (dialog, which) -> DLLauncher.openUrl(activity, url))
                        .show();
                // Reported right after the dialog is shown, not after the player chooses a button.
                callback.onCheckUpdateResultWithUpdate(version, url, desc);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                PlatformLog.e(TAG, "检查更新失败: " + msg);
                // A failed request is logged and then reported the same way as no update.
                callback.onCheckUpdateResultWithoutUpdate();
            }
        });
    }

    /**
     * The details page of the package in the given shop.
     */
    public void openVivoAppDetailPage(Activity activity, String packageName, String shopPackageName) {
        // A market: URI for the package; with no shop package any app that handles it may open,
        // otherwise only that store.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(shopPackageName)) intent.setPackage(shopPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /*
     * -----------------------------单例-----------------------------
     * */
    private DLCore() {
    }

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
