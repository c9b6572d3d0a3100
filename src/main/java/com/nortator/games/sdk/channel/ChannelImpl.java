/*
 * Connects the account layer to the vivo union SDK. initSdk reports privacy consent, turns on
 * dynamic shortcuts and caches the install-source channel string. startLogin registers account
 * callbacks and opens the vivo login. A successful vivo login starts a real-name query, and its
 * result goes to requestLogin, which either passes the auth token to the guest login flow or sends
 * it, with the cached channel string and real-name flags, to the server and hands the verify token
 * to the stored login callback. Failure, cancel, logout and a 10-second timer each clear
 * AccConfig.channelAutoLogin and post the same SyncObserver update.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.network.VivoNetwork;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class ChannelImpl extends AbstractChannel {

    /**
     * Shared by every instance and registered again after each vivo login, so any unconsumed
     * orders vivo reports are passed to checkOrder.
     */
    private static MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List orders) {
            checkOrder(orders);
        }
    };

    /**
     * Filled asynchronously by the getChannelInfo callback in initSdk; it stays empty until that
     * callback runs, so a login request sent before then carries an empty string.
     */
    private static String channelInfo = "";
    /**
     * Static, so the callback from the latest startLogin call replaces any earlier one;
     * requestLogin reads it when the server answers.
     */
    private static OnLoginCallback loginCallback = null;

    /**
     * Time in milliseconds of the last login request that isFastRequestLogin let through; 0 means
     * none yet, which disables the throttle.
     */
    private long lastClickTime = 0;
    /**
     * Login type of that request; a new request is throttled only when its type matches this one.
     */
    private long lastLoginType = 1;


    @Override
    protected void onAppCreate() {
        VVLog.i("VV渠道-初始化appId = " + DLCore.config().getConfigStringValue("dl_sdk_vivo_appid"));
    }

    @Override
    public void initSdk(final Activity activity) {
        VVLog.i("Vivo Sdk 初始化 ,activity :  " + activity);
        PlatformSharedUtils.setGuestIsCanCreate(activity, "1");

        VivoUnionSDK.onPrivacyAgreed(activity);
        VivoUnionSDK.setDynamicShortcuts(activity, true, new DynamicShortcutsCallback() {
            @Override
            public void onDynamicShortcutsStatus(int status) {
                VVLog.i("set dynamic shortcuts status:" + status);
            }
        });
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {

            @Override
            public void onReadResult(String  result) {
                VVLog.d("获取安装来源信息 result = " + result);
                // A null result is stored as an empty string, so requestLogin never forwards null.
                channelInfo = result == null ? "" : result;
            }
        });
    }

    @Override
    public void startLogin(final Activity activity, OnLoginCallback callback) {
        VVLog.i("调用startLogin()接口,activity = " + activity.getClass() + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
        loginCallback = callback;
        // The account callback is registered before VivoUnionSDK.login below, so the login outcome
        // reaches these handlers.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String openId, final String authToken) {
                VVLog.i("SDK登录成功,openId= " + openId + " ,channelAutoLogin= " + AccConfig.channelAutoLogin);
                VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                        VVLog.i("防沉迷查询,isRealName= " + isRealName + " ,age= " + age);
                        // Age 18 or above counts as adult: age 17 gives isAdult false and 18 gives
                        // true.
                        requestLogin(activity, authToken, isRealName, age >= 18);
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        VVLog.e("防沉迷查询失败");
                        PlatformUtils.showToast(activity, "实名认证失败，无法登录游戏");
                        // A failed real-name lookup blocks login: a toast says real-name
                        // verification failed, auto-login is turned off and the same SyncObserver
                        // update as cancel and logout is posted.
                        AccConfig.channelAutoLogin = false;
                        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                    }
                });
                // Missed-order handling is set up on every successful vivo login and then queried
                // for this openId; any results arrive in mMissOrderEventHandler.
                VivoUnionHelper.registerMissOrderEventHandler(activity, mMissOrderEventHandler);
                VivoUnionHelper.queryMissOrderResult(openId);
            }

            @Override
            public void onVivoAccountLogout(int i) {
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                VVLog.i("退出登录状态");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                VVLog.i("登录取消");
            }
        });
        VivoUnionSDK.login(activity);
        // Ten seconds after login starts, auto-login is cleared and the sync update is posted
        // whether or not login has finished.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VVLog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        }, 10000L);
    }

    /**
     * Returns true and shows a wait toast when the same login type was requested within repeatTime
     * ms; otherwise it records this type and time and returns false. Example: with repeatTime
     * 20000 and a same-type request 5300 ms earlier, timeRemaining is 14700 and the toast asks to
     * retry in 14700/1000+1 = 15 seconds. A request of a different type always passes and restarts
     * the timer.
     */
    private boolean isFastRequestLogin(Activity activity, int loginType, long repeatTime) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDif = currentTimeMillis - lastClickTime;

        if (lastLoginType == loginType && lastClickTime > 0 && timeDif < repeatTime) {
            long timeRemaining = repeatTime - timeDif;
            VVLog.e("douyin login repeat remaining time: " + timeRemaining + "ms");
            PlatformUtils.showToast(activity,  "登录失败，请" + (timeRemaining / 1000 + 1) + "秒后重试");
            return true;
        } else {
            lastLoginType = loginType;
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    private void requestLogin(final Activity activity, final String authToken, boolean isRealName, boolean isAdult) {
        // Allows one request per login type every 20 seconds; a throttled request is dropped
        // without calling loginCallback or SyncObserver.
        if (isFastRequestLogin(activity, VVConfig.LOGIN_ACTION, 20 * 1000L)) return;
        // LOGIN_ACTION 2 sends the vivo token to the guest login flow instead, and is reset to 1
        // first so that only one login takes this path.
        if (VVConfig.LOGIN_ACTION == 2) {
            VVConfig.LOGIN_ACTION = 1;
            GuestNetwork.startGuestLogin(authToken);
        } else {
            // Real-name status and adulthood go to the server in this bundle, along with the token
            // and the cached channel string.
            Bundle extrasBundle = new Bundle();
            extrasBundle.putBoolean("IS_REAL_NAME", isRealName);
            extrasBundle.putBoolean("IS_ADULT", isAdult);
            VivoNetwork.requestLogin(activity, authToken, channelInfo, extrasBundle, new OnRequestCallback() {
                @Override
                public void onRequestSuccess(Object object, final Bundle bundle) {
                    // Posted through getHandler(); the callback receives the server's VERIFY_TOKEN
                    // together with the channel login type and the success code and message.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            VVLog.i("回调给游戏登录成功 ,channelAutoLogin= " + AccConfig.channelAutoLogin + " ,Bundle= " + bundle.toString());
                            AccConfig.channelAutoLogin = false;
                            if (loginCallback != null) {
                                loginCallback.onResult(new LoginResultInfo(0, AccConfig.LOGIN_TYPE_CHANNEL, bundle.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
                            }
                            // Account fragments are closed only when the activity is a
                            // FragmentActivity.
                            if (activity instanceof FragmentActivity) {
                                AccUtils.closeAllFragment2((FragmentActivity) activity);
                            }
                        }
                    });
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    // A server failure shows its message as a toast and posts the same
                    // SyncObserver update as the other failures; loginCallback is not called.
                    VVLog.e("登录请求回调失败:" + errorMsg);
                    AccConfig.channelAutoLogin = false;
                    PlatformUtils.showToast(activity, errorMsg);
                    SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                }
            });
        }

    }

    /**
     * 校验补单
     */
    public static void checkOrder(final List<OrderResultInfo> orders) {
        // A null or empty list returns early, so nothing is reported.
        if (null == orders || orders.isEmpty()) {
            return;
        }
        VVLog.d("查到未核销的订单" + orders.size());
        //通知vivo
        List<String> transNos = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            // Only the transaction numbers are collected, and all of them are reported in one
            // call.
            transNos.add(orders.get(i).getTransNo());
        }
        VivoUnionHelper.reportOrderComplete(transNos);
    }

    /**
     * 发放道具
     */
    private static void sendProp(final OrderResultInfo info) {
        VivoUnionHelper.reportOrderComplete(info.getTransNo(), true);
    }

    /**
     * 退出SDK
     */
    @Override
    public void exit(Activity activity) {
        // Delegates to DLVivoSdk.exit, where PlatformSdk.onExit runs only when the user confirms.
        DLVivoSdk.exit(activity);
    }


    @Override
    public void onDestroy() {
        PlatformSdk.dismissLoading(); //隐藏加载框
    }
}
