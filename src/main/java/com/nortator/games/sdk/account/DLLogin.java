/*
 * Starts logins and reports every outcome through Account.loginCallback, which reads the game's
 * callback back from this singleton. The channel path shows a loading and hands off to ChannelSdk;
 * the guest path calls GuestNetwork, which answers through fragmentHandleAble for extra pages and
 * success and through guestListener for failures. loginInit must run first, since it stores the
 * activity used by every dialog and by the guest request. The class also holds the account records
 * and last login type the game syncs in.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.VVConfig;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's login: the channel (Vivo) login and the guest login, their dialogs and the account
 * records.
 */
public class DLLogin {
    /**
     * Set only by loginInit; it stays null until then, leaving the dialogs and the guest login
     * without an activity.
     */
    private Activity mActivity;
    private OnLoginCallback mCallback;
    /**
     * Starts empty, so getRecordInfo returns a list before any sync.
     */
    private List<AccountInfo> recordInfo = new ArrayList<>();
    private int lastLoginType;

    /** The SDK pages of a guest login, shown as dialogs over the game. */
    private final FragmentHandleAble fragmentHandleAble = new FragmentHandleAble() {
        @Override
        public Activity getActivity() {
            return mActivity;
        }

        @Override
        public void switchDialog(String tag, final Bundle bundle) {
            // The message defaults to ERROR_MSG; the freeze and real-name result tags replace it,
            // and an unknown tag shows just that message with an OK button.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(bundle.getString("ERROR_MSG", ""));
            if ("TIP_RE_LOGIN".equals(tag)) {
                // Retries with the login type of the attempt that failed, channel or guest.
                builder.setPositiveButton("重新登录", (dialog, which) -> login(AccConfig.nowLoginType));
            } else if ("TIP_LOGIN_FREEZE".equals(tag)) {
                builder.setTitle("账号已冻结").setMessage("用户ID：" + bundle.getString("EXTRA_INFO_USERID")
                        + "\n违规行为：" + bundle.getString("EXTRA_INFO_VIOLATION")
                        + "\n说明：" + bundle.getString("EXTRA_INFO_DESCRIPTION")
                        + "\n申诉地址：" + bundle.getString("EXTRA_INFO_CONTACTURL"));
            } else if ("AUTH_REAL_NAME".equals(tag)) {
                // The form needs the session of the account that logs in; a passed check logs in,
                // a failed one shows the result page.
                AccSharedUtils.setSdkToken(mActivity, bundle.getString("SDK_TOKEN", ""));
                DLAccount.sharedInstance().authRealName(result -> {
                    // Any status other than 1 counts as not passed; the result page is shown by
                    // calling this method again, so its dialog comes from the REAL_NAME_RESULT
                    // branch below.
                    if (result.getStatus() != 1) {
                        switchDialog("REAL_NAME_RESULT", bundle);
                        return;
                    }
                    // STATUS is overwritten with the passed status, so keepSession and
                    // loginSuccess both store 1 instead of the status the guest answer carried.
                    bundle.putLong("STATUS", result.getStatus());
                    AccSharedUtils.keepSession(mActivity, bundle, AccConfig.nowLoginType);
                    AccUtils.insertDao(mActivity, bundle);
                    loginSuccess(bundle);
                });
                // Returns so the plain message dialog is not shown on top of the real-name form.
                return;
            } else if ("REAL_NAME_RESULT".equals(tag)) {
                builder.setTitle("实名认证").setMessage("您的实名认证未通过，请稍后重试");
            }
            builder.setNegativeButton("确定", null).show();
        }

        @Override
        public void loginSuccess(Bundle bundle) {
            // The real-name status is stored here too, so a success the guest request reports
            // directly also keeps it.
            AccSharedUtils.setRealNameStatus(mActivity, bundle.getLong("STATUS"));
            // VERIFY_TOKEN is null when the bundle lacks it; result code 0 means success.
            Account.loginCallback.onResult(new LoginResultInfo(0, AccConfig.nowLoginType, bundle.getString("VERIFY_TOKEN"),
                    ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
        }
    };

    private final OnRequestCallback<LoginBean> guestListener = new OnRequestCallback<LoginBean>() {
        // Left empty: a guest success reaches the game through fragmentHandleAble.loginSuccess
        // instead.
        @Override
        public void onRequestSuccess(LoginBean result, Bundle bundle) {
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            // Failures go straight to the game as result 1 with the server's code and message.
            Account.loginCallback.onResult(new LoginResultInfo(1, AccConfig.nowLoginType, "", code, msg));
        }
    };

    /** The loading stops when the channel login ends. */
    private final SyncObserver.OnSyncListener syncListener = new SyncObserver.OnSyncListener() {
        @Override
        public void onSyncUpdate(int type, boolean state, int code) {
            // Other types, and a true state, leave the loading as it is.
            if (type == 2 && !state) PlatformSdk.dismissLoading();
        }
    };

    public void onAppCreate(Application application) {
        ChannelSdk.getInstance().onAppCreate();
    }

    public void loginInit(Activity activity) {
        mActivity = activity;
        SyncObserver.getInstance().addListener(syncListener);
    }

    public void setCallback(OnLoginCallback callback) {
        mCallback = callback;
    }

    public OnLoginCallback getCallback() {
        return mCallback;
    }

    /** The channel login. */
    public void login() {
        AccConfig.channelAutoLogin = true;
        // nowLoginType is read later by results and retries, so it is set before the channel login
        // starts.
        AccConfig.nowLoginType = AccConfig.LOGIN_TYPE_CHANNEL;
        VVConfig.LOGIN_ACTION = 1;
        // The loading is dismissed by Account.loginCallback or by syncListener when the channel
        // login ends.
        PlatformSdk.showLoading(mActivity);
        ChannelSdk.getInstance().login(Account.loginCallback);
    }

    public void login(int loginType) {
        // Every type but guest, including an unknown number such as 0, falls back to the channel
        // login.
        if (loginType != AccConfig.LOGIN_TYPE_GUEST) {
            login();
            return;
        }
        AccConfig.nowLoginType = AccConfig.LOGIN_TYPE_GUEST;
        // Outcomes come back through fragmentHandleAble for pages and success, and through
        // guestListener for failures.
        GuestNetwork.guestLogin(mActivity, null, new Bundle(), fragmentHandleAble, guestListener);
    }

    /** Forgets the kept session and logs in again. */
    public void reLogin() {
        // Clearing removes the stored token, user id, login id, login type and real-name status;
        // the new login is always the channel one, whatever the previous type was.
        AccSharedUtils.clear(mActivity);
        login();
    }

    public void showLoginPanel(boolean isCrossLogin, String title, boolean flag) {
        // Index-matched with the item labels: item 0 logs in with type 4 (channel), item 1 with
        // type 5 (guest).
        final int[] types = {AccConfig.LOGIN_TYPE_CHANNEL, AccConfig.LOGIN_TYPE_GUEST};
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setItems(new String[]{"vivo账号登录", "本机账号登录"}, (dialog, which) -> login(types[which]))
                .show();
    }

    public void syncRecordInfo(List<AccountInfo> list, int lastLoginType) {
        // The caller's list itself is kept, so later changes the caller makes show through
        // getRecordInfo.
        recordInfo = list;
        this.lastLoginType = lastLoginType;
    }

    public List<AccountInfo> getRecordInfo() {
        return recordInfo;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    /*
     * -----------------------------单例-----------------------------
     * */
    private DLLogin() {
    }

    /**
     * Built on the first sharedInstance call; the private constructor keeps it the only instance,
     * which Account.loginCallback relies on to find the game's callback.
     */
    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }

    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
