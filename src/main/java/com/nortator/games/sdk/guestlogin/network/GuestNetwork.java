/*
 * Runs a guest (device-account) login in two phases. guestLogin stores its arguments in static
 * fields, sets VVConfig.LOGIN_ACTION and starts the channel SDK login with Account.loginCallback.
 * startGuestLogin is then expected to be called with the channel access token; it reads those
 * static fields and posts device, game, token and policy flags to the guest-login endpoint.
 * createLoginResult parses the reply and routes code 0 either to a real-name dialog or to
 * loginSuccessManager. Other codes go to resultErrorManager, which picks a tip dialog for negative
 * codes and a toast for positive ones.
 */
package com.nortator.games.sdk.guestlogin.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.channel.VVConfig;
import com.nortator.games.sdk.channel.VVLog;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * vivo渠道的本机账号登录
 */

public class GuestNetwork {
    /**
     * A path appended to HttpRequest's base URL in startGuestLogin.
     */
    public static final String VIVO_GUEST_LOGIN = "/sdk/vivo/guestlogin";
    /**
     * These static fields carry state from guestLogin to startGuestLogin. Each guestLogin call
     * overwrites them, and nothing here clears them, so only one guest login can be in progress at
     * a time.
     */
    private static Activity activity;
    private static DialogFragment fragment;
    private static Bundle arguments;
    private static FragmentHandleAble fragmentHandleAble;
    private static OnRequestCallback listener;

    /**
     * 本机账号登录
     *
     * @param fragmentActivity fragmentActivity
     * @param targetFragment   targetFragment 某个Fragment过来的,否则为null
     * @param bundle           参数
     * @param callback         回调
     * @param onRequestListener onRequestListener
     */
    public static void guestLogin(Activity fragmentActivity, DialogFragment targetFragment, Bundle bundle, FragmentHandleAble callback, OnRequestCallback onRequestListener) {
        // The bundle is logged before anything is stored, so it must be non-null.
        VVLog.d("本机账号登录->" + bundle.toString());
        activity = fragmentActivity;
        fragment = targetFragment;
        arguments = bundle;
        fragmentHandleAble = callback;
        listener = onRequestListener;
        VVConfig.LOGIN_ACTION = 2;
        // The channel login reports to Account.loginCallback; the guest request itself starts only
        // when startGuestLogin receives the token.
        ChannelSdk.getInstance().login(Account.loginCallback);
    }

    public static void startGuestLogin(String accessToken) {
        // Checks three of the stored fields. On failure it reports a login failure and closes all
        // fragments when the stored Activity is a FragmentActivity.
        if (activity == null || fragmentHandleAble == null || listener == null) {
            VVLog.e("VV登陆成功后请求本机账号登录时,对象为空,登录失败");
            AccUtils.loginFail();
            if (activity != null && activity instanceof FragmentActivity) {
                AccUtils.closeAllFragment2((FragmentActivity) activity);
            }
            return;
        }
        VVLog.d("本机账号登录->拉起本机账号登录");
        // The loading indicator shown here is dismissed in onFinish below.
        AccUtils.showLoading(fragmentHandleAble, "");
        String appInfo = BiUtils.getInstance().getJson();
        Map<String, Object> headersMap = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + VIVO_GUEST_LOGIN;
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headersMap).build();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deviceid", PlatformSdk.config().deviceId());
        paramsMap.put("gameid", PlatformSdk.config().gameId());
        paramsMap.put("authtoken", accessToken);
        // ignorecreation comes from a value saved in shared preferences for this device.
        paramsMap.put("ignorecreation", PlatformSharedUtils.getGuestIsCanCreate(activity));
        // This flag is the inverse of the config: a game that requires real names sends 0, and any
        // other game sends 1.
        paramsMap.put("ignorerealname", PlatformSdk.config().isMustRealName() ? 0 : 1);
        paramsMap.put("appinfo", appInfo);
        HttpRequest.getInstance().request(option, paramsMap, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The callback passes the static fields, so the reply is handled with the state
                // stored by the last guestLogin call.
                createLoginResult(activity, result, arguments, fragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(activity, msg);
                // The caller's listener hears about the failure only when LOGIN_PAGE marks a
                // page-less login; otherwise only the toast is shown.
                if (AccUtils.isNoPage(arguments.getString("LOGIN_PAGE"))) {
                    listener.onRequestFailed(code, msg);
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the loading indicator that startGuestLogin showed.
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * The parameters shadow the static fields of the same names; this method and the helpers below
     * use only the values passed in.
     */
    private static void createLoginResult(final Activity activity, String result, Bundle arguments, final DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // An empty reply object such as {} is treated as a generic result error.
            if (jsonObject.length() > 0) {
                // A reply without an int code throws here and ends in the generic error path of
                // the catch below.
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // arguments is replaced by the bundle parseData returns. Bundle.getLong yields
                    // 0 for a missing key, so a reply without a real-name level skips the
                    // real-name dialog.
                    arguments = AccountNetwork.getInstance().parseData(arguments, jsonObject);
                    long realNameLevel = arguments.getLong("REAL_NAME_LEVEL");
                    long status = arguments.getLong("STATUS");
                    // The real-name check applies only when the account system is on and STATUS is
                    // 0 or 3. For example, STATUS 0 with level 2 opens the real-name dialog, while
                    // any other STATUS logs in directly.
                    if (PlatformSdk.config().isAccountEnable() && (status == 0 || status == 3)) {
                        // 账号系统开启时需要判断实名认证
                        if (realNameLevel != 0 && realNameLevel != 1) {
                            // 实名等级为0或1时不弹实名框
                            VVLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                            //跳转实名认证界面
                            arguments.putInt("OPEN_AUTH_LOCATION", 1);
                            // STATUS 0 opens AUTH_REAL_NAME and STATUS 3 opens REAL_NAME_RESULT,
                            // both with OPEN_AUTH_LOCATION set to 1 in the bundle.
                            String tipStr = status == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT";
                            fragmentHandleAble.switchDialog(tipStr, arguments);
                            //关闭当前页面
                            if (fragment != null && fragment.isVisible()) {
                                fragment.dismissAllowingStateLoss();
                            }
                        } else {
                            VVLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                            loginSuccessManager(activity, arguments, fragment, fragmentHandleAble);
                        }
                    } else {
                        VVLog.d("实名认证成功,处理登录成功逻辑");
                        loginSuccessManager(activity, arguments, fragment, fragmentHandleAble);
                    }
                } else {
                    // Any non-zero code, negative or positive, goes to resultErrorManager, which
                    // parses the reply again.
                    resultErrorManager(activity, result, arguments, fragment, fragmentHandleAble, listener);
                }
            } else {
                // Same notification rule as a request failure: always a toast, and the listener
                // only for a page-less login.
                PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
                if (AccUtils.isNoPage(arguments.getString("LOGIN_PAGE"))) {
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception, including bad extrainfo JSON thrown from resultErrorManager, ends in
            // the same generic error toast and listener call.
            VVLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(activity, ErrorResult.RESULT_ERROR.getMessage());
            if (AccUtils.isNoPage(arguments.getString("LOGIN_PAGE"))) {
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage());
            }
        }
    }

    /**
     * Saves the session before notifying the caller: token, user id, login id and login type go to
     * shared storage, and missing bundle keys are stored as empty strings.
     */
    private static void loginSuccessManager(final Activity activity, Bundle arguments, final DialogFragment fragment, FragmentHandleAble fragmentHandleAble) {
        VVLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        VVLog.e("开始处理登录成功后的逻辑:" + arguments.toString());
        AccSharedUtils.setSdkToken(activity, arguments.getString("SDK_TOKEN", ""));
        AccSharedUtils.setLoginUid(activity, arguments.getString("USER_ID", ""));
        AccSharedUtils.setLoginId(activity, arguments.getString("Login_ID", ""));
        AccSharedUtils.setLoginType(activity, AccConfig.nowLoginType);
        // Uses the application context, so the stored record does not hold on to the Activity.
        AccUtils.insertDao(activity.getApplicationContext(), arguments);
        // Runs only after storage is written, so code reacting to loginSuccess can read the saved
        // token and ids.
        fragmentHandleAble.loginSuccess(arguments);
        //关闭当前页面
        if (fragment != null && !(fragment instanceof LoginFragment) && fragment.isVisible()) {
            // Any visible fragment is closed except a LoginFragment, which is left open here.
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * A null arguments bundle is replaced with an empty one. JSON errors are thrown to
     * createLoginResult, which turns them into the generic error.
     */
    private static void resultErrorManager(Activity activity, String result, Bundle arguments, DialogFragment fragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback listener) throws Exception {
        if (arguments == null) {
            arguments = new Bundle();
        }
        VVLog.e("失败统一处理:" + arguments.toString());
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        // optString returns an empty string when the reply has no message.
        String message = jsonObject.optString("message");
        String sdkPage = arguments.getString("LOGIN_PAGE", "");
        // Negative codes open a dialog; positive codes only toast, and code 0 never reaches this
        // method.
        if (code < 0) {
            arguments.putLong("ERROR_CODE", code);
            arguments.putString("ERROR_MSG", message);
            String tipStr = "TIP";
            // Code -124 selects TIP_RE_LOGIN and skips the extrainfo check entirely.
            if (code == -124) {
                tipStr = "TIP_RE_LOGIN";
            } else if (jsonObject.has("extrainfo")) {
                String resultExtraInfo = jsonObject.optString("extrainfo");
                JSONObject extraInfo = null;
                // extrainfo counts only when it is a non-empty string other than "null"; a string
                // that is not valid JSON throws.
                if (!TextUtils.isEmpty(resultExtraInfo) && !"null".equalsIgnoreCase(resultExtraInfo)) {
                    extraInfo = new JSONObject(resultExtraInfo);
                }
                // Only a non-empty extrainfo object switches the dialog to TIP_LOGIN_FREEZE; its
                // four fields are stored as strings, empty when absent.
                if (null != extraInfo && extraInfo.length() > 0) {
                    String userid = extraInfo.optString("userid");
                    String violation = extraInfo.optString("violation");
                    String description = extraInfo.optString("description");
                    String contacturl = extraInfo.optString("contacturl");
                    arguments.putString("EXTRA_INFO_USERID", userid);
                    arguments.putString("EXTRA_INFO_VIOLATION", violation);
                    arguments.putString("EXTRA_INFO_DESCRIPTION", description);
                    arguments.putString("EXTRA_INFO_CONTACTURL", contacturl);
                    tipStr =
                            "TIP_LOGIN_FREEZE";
                }
            }
            // The chosen dialog receives ERROR_CODE and ERROR_MSG, plus the EXTRA_INFO keys when
            // they were set.
            fragmentHandleAble.switchDialog(tipStr, arguments);
            if (fragment != null && fragment.isVisible()) {
                fragment.dismissAllowingStateLoss();
            }
        } else {
            // Code 130104 replaces the server message with a fixed text before it is shown.
            if (code == 130104) {
                message = "应相关政策要求，当前不支持本机账号登录，请使用VV账号登录";
            }
            PlatformUtils.showToast(activity, message);
            // Unlike the other failure paths, this one also checks that the listener is non-null.
            if (AccUtils.isNoPage(sdkPage) && listener != null) {
                listener.onRequestFailed(code, message);
            }
        }
    }

}
