/*
 * Connects the Cocos2dx script side to the DL SDK components in both directions. Script code calls
 * the public static methods, which forward activity lifecycle events and start login, account,
 * pay, share, launcher-page and web-page actions. SDK callbacks are turned into onNativeCall
 * invocations on script classes, mostly JS_CLASS_OBJECT. Calls that touch SDK views are posted
 * with runOnUiThread, while every script message sent from pageCallback, and the final share
 * notice, is posted with runOnGLThread. Web-page requests make a round trip: pageCallback hands a
 * callId to the script, and the script answers through an on...Complete method that passes the
 * same callId back to DLPage.
 */
package com.nortator.sdk.nortator;

import static com.nortator.PlatformFunction.onNativeCall;
import static com.nortator.PlatformFunction.onNativeCallWithoutParams;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.udesk.R;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.push.callback.DLPushCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Cocos2dx script side (class "cc.NortatorSdkUtil") and the DL SDK
 * components. Nearly every method dereferences thisActivity, so none of them may be called before
 * onCreate or after destroy.
 */
public class NortatorSdkUtil {
    /**
     * Script-side class that receives the login, profile, share, save-image and web-page
     * callbacks; only the pay and update callbacks name other script classes inline.
     */
    private static final String JS_CLASS_OBJECT = "cc.NortatorSdkUtil";
    /**
     * These three codes record which kind of web-page share is waiting for a result: -1 means
     * none, 0 a link share and 1 an image share.
     */
    private static final int WEBVIEW_SHARE_UNDEFINED = -1;
    private static final int WEBVIEW_SHARE_LINK = 0;
    private static final int WEBVIEW_SHARE_IMAGE = 1;
    /**
     * Set by pageCallback.shareLink or shareImage, then read and reset to WEBVIEW_SHARE_UNDEFINED
     * by onDLShareResult. Only one pending web share is tracked, so a second page request that
     * arrives before a result replaces the first.
     */
    private static int webViewShareType = WEBVIEW_SHARE_UNDEFINED;
    /**
     * The callId of the pending web-page share. onDLShareResult passes it back to DLPage with the
     * result and then clears it to "".
     */
    private static String webViewShareCallId = "";
    /**
     * imgType values for shareImage: 0 means imgPath is a local file path and 1 means it is a URL.
     * Any other value leaves both image fields of the ShareInfo unset.
     */
    private static final int IMAGE_TYPE_LOCAL = 0;
    private static final int IMAGE_TYPE_URL = 1;
    /**
     * Platform codes as the script side sees them. getSharePlatform maps 1 to SDK platform 1 and
     * every other value to 0, and getSupportSocialPlatforms reports exactly these two codes.
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;
    /**
     * Captured in onCreate and cleared only by destroy. Runnables posted to the UI or GL thread
     * read this static field when they run, not when they are posted.
     */
    private static Cocos2dxActivity thisActivity;

    /*************************************** 生命周期方法 ****************************************/
    public static void onAppCreate(Application application) {
        // Only core, login and share get application-level setup here. Pay, push, data and the
        // channel SDK are initialised per activity in onCreate.
        DLCore.sharedInstance().onAppCreate(application);
        DLLogin.sharedInstance().onAppCreate(application);
        DLShare.sharedInstance().onAppCreate(application);
        System.out.println("Application组件初始化");
    }

    public static void attachBaseContext(Context context) {
        // Only the share component receives the base context; the other components get nothing at
        // this stage.
        DLShare.sharedInstance().attachBaseContext(context);
    }

    public static void onCreate(Cocos2dxActivity activity, Bundle savedInstanceState) {
        // Must be stored first, because the cover-image runnable and every init call below it read
        // the field.
        thisActivity = activity;
        DLCore.lifecycle().onCreate(thisActivity, savedInstanceState);
        // runOnUiThread runs the cover at once if onCreate is already on the UI thread, and posts
        // it otherwise. removeLaunchView takes the cover down later, when the script asks.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showShadeImageView(thisActivity);
            }
        });
        // The exit callback ends the process through PlatformFunction.terminateProcess. This is
        // the only route from exit() to termination in this bridge.
        DLCore.sharedInstance().coreInit(activity, new OnExitCallback() {
            @Override
            public void onExit() {
                PlatformFunction.terminateProcess();
            }
        });
        DLLogin.sharedInstance().loginInit(thisActivity);
        // Registered straight after loginInit, so every later login result from login, reLogin or
        // the login panel reaches dlLoginCallback.
        DLLogin.sharedInstance().setCallback(dlLoginCallback);
        DLPay.sharedInstance().payInit(thisActivity, new DLPayCallback() {
            @Override
            public void payComplete(boolean success) {
                // Only a successful payment reaches the script, as cc.Payment.onPayComplete with
                // no arguments. A failed payment causes no script call at all.
                if(success){
                    PlatformFunction.onNativeCallWithoutParams("cc.Payment", "onPayComplete");
                }
            }
        });
        // Channel SDK setup is paired with ChannelSdkUtil.destroy in onDestroy.
        ChannelSdkUtil.init(thisActivity);
        //推送
        DLPush.sharedInstance().pushInit(thisActivity, new DLPushCallback() {
            @Override
            public void onClickPushResp(String content) {
                // The payload of a tapped push is stored through savePushParams and is not sent to
                // the script directly from here.
                PlatformFunction.savePushParams(content);
            }
        });
        //数据组件
        DLData.sharedInstance().dataInit(thisActivity);
        // Runs after dataInit, because setStaticSuperProperties hands its model to the data
        // component that was just initialised.
        setStaticSuperProperties();
        System.out.println("AppActivity组件初始化");
        // Saves the scheme data of the launch intent; onNewIntent repeats this step for later
        // intents.
        onSaveSchemesData();
    }

    public static void onResume() {
        // Each lifecycle method from here down simply forwards to DLCore.lifecycle with the same
        // arguments.
        DLCore.lifecycle().onResume();
    }

    public static void onPause() {
        DLCore.lifecycle().onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onDestroy() {
        // Core teardown comes first and the channel SDK second. thisActivity stays set until
        // destroy() is called separately.
        DLCore.lifecycle().onDestroy();
        ChannelSdkUtil.destroy();
    }

    public static void destroy() {
        // After this, any bridge method that dereferences thisActivity throws
        // NullPointerException, and so does any UI or GL runnable still queued from earlier calls.
        thisActivity = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DLPage also receives every activity result, so a page opened through openPage sees the
        // same result codes as the core lifecycle.
        DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
        DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        // The lifecycle records the new intent first, so its scheme data is the one saved.
        DLCore.lifecycle().onNewIntent(intent);
        onSaveSchemesData();
    }

    public static void onStart() {
        DLCore.lifecycle().onStart();
    }

    public static void onRestart() {
        DLCore.lifecycle().onRestart();
    }

    public static void onStop() {
        DLCore.lifecycle().onStop();
    }

    public static void onConfigurationChanged(Configuration newConfig){
        DLCore.lifecycle().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState){
        DLCore.lifecycle().onSaveInstanceState(outState);
    }

    private static void onSaveSchemesData() {
        // Reads the intent that DLLauncher holds rather than calling the activity's getIntent.
        Intent data = DLLauncher.getLauncherIntent();
        Uri uri = data.getData();
        // When the intent carries no data URI, saveSchemesData is not called. When it does, the
        // URI's path component and its raw query string (text after '?', or null if absent) are
        // passed separately.
        if (uri != null) {
            PlatformFunction.saveSchemesData(uri.getPath(), uri.getQuery());
        }
    }

    /***************************************** CORE ****************************************/
    public static String getDeviceId() {
        // Reads the id from the same core config that syncRecordInfo pushes a script-supplied
        // device id into.
        return DLCore.config().deviceId();
    }

    public static boolean isEmulator(){
        // Passes the application context, whereas onGetDeviceInfoComplete passes the activity
        // itself to the same isEmulator call.
        return DLCore.config().isEmulator(thisActivity.getApplicationContext());
    }

    public static void doCheckUpdate() {
        // Each of the three outcomes becomes a parameterless call on cc.AppResConfig. The version,
        // url and desc of an available update are not forwarded to the script.
        DLCore.sharedInstance().checkUpdate(thisActivity, new DLAppUpdateCallback() {
            @Override
            public void onCheckUpdateResultWithUpdate(String version, String url, String desc) {
                PlatformFunction.onNativeCallWithoutParams("cc.AppResConfig", "onCheckUpdateResultWithUpdate");
            }

            @Override
            public void onCheckUpdateResultWithoutUpdate() {
                PlatformFunction.onNativeCallWithoutParams("cc.AppResConfig", "onCheckUpdateResultWithoutUpdate");
            }

            @Override
            public void onClose() {
                onNativeCallWithoutParams("cc.AppResConfig", "onUpdateClose");
            }
        });
    }

    public static void removeLaunchView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the cover shown in onCreate. No activity is passed, unlike
                // showShadeImageView.
                DLLauncher.removeShadeImageView();
            }
        });
    }

    /***************************************** 启动页 ****************************************/
    public static void showContract(){
        // Each launcher-page opener below posts to the UI thread and differs only in the
        // DLLauncherPageType it shows; this one shows POLICY.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.POLICY);
            }
        });
    }

    public static void showPrivacyPolicy(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_GUIDE);
            }
        });
    }

    public static void showChildPrivacyPolicy(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_CHILDREN);
            }
        });
    }

    public static void showPrivacySummary(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.PRIVACY_SUMMARY);
            }
        });
    }

    public static void showInformationCollection(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.INFORMATION_COLLECTION );
            }
        });
    }

    public static void showInformationSharing(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, DLLauncherPageType.INFORMATION_SHARING );
            }
        });
    }

    public static void showInformationICP() {
        // Unlike the neighbouring page openers, this one calls DLLauncher on the caller's thread
        // with no runOnUiThread hop.
        DLLauncher.showPage(thisActivity , DLLauncherPageType.ICP);
    }

    public static void showPermissionView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPermissionView(thisActivity);
            }
        });
    }

    // 停用
    public static void disauthorize() {
        // Runs on the caller's thread like showInformationICP; the launcher receives the activity
        // directly.
        DLLauncher.disauthorize(thisActivity);
    }

    /*************************************** 账户中心 ***********************************/
    public static void syncRecordInfo(String recordInfo, int lastLoginType, String deviceId) {
        // recordInfo must be a JSON array of objects, each with the string keys account, password,
        // userId, nick and avatar. For example, a two-element array yields two AccountInfo entries
        // in the same order before the list is handed to DLLogin.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(recordInfo);
                    ArrayList<AccountInfo> accountList = new ArrayList<>();
                    for(int i = 0 ; i < jsonArray.length() ; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getString throws JSONException on a missing key. That aborts the whole
                        // loop, so a single bad record drops the entire list.
                        String account = obj.getString("account");
                        String password = obj.getString("password");
                        String userId = obj.getString("userId");
                        String nick = obj.getString("nick");
                        String avatar = obj.getString("avatar");
                        accountList.add(new AccountInfo(account, password, userId, nick, avatar));
                    }
                    DLLogin.sharedInstance().syncRecordInfo(accountList, lastLoginType);
                    // Reached only after the account list has been synced. Malformed JSON
                    // therefore also leaves the device id unsynced, since the catch below only
                    // prints the trace.
                    DLCore.config().syncDeviceId(deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*************** 登录接口回调 ***************/
    private static OnLoginCallback dlLoginCallback = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo result) {
            // Maps the SDK result code onto three script events: 0 gives onLoginSuccess(loginType,
            // verifyToken), 1 gives onLoginFailed(loginType, code, message) and 2 gives
            // onLoginCancel. Any other code produces no script call.
            int resultCode = result.getResultCode();
            // Login type and error code are converted to decimal strings because onNativeCall
            // takes a String array; for example, type 3 is sent as "3".
            String resultLoginType = String.valueOf(result.getLoginType());
            if (resultCode == 0) {
                onNativeCall(JS_CLASS_OBJECT, "onLoginSuccess", new String[]{resultLoginType,result.getVerifyToken()});
            } else if (1 == resultCode) {
                onNativeCall(JS_CLASS_OBJECT, "onLoginFailed", new String[]{resultLoginType,String.valueOf(result.getCode()),result.getMessage()});
            } else if (2 == resultCode) {
                onNativeCallWithoutParams(JS_CLASS_OBJECT, "onLoginCancel");
            }
        }
    };

    public static void login() {
        try {
            // The outcome does not come back from this call; it arrives later through
            // dlLoginCallback, registered in onCreate.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLLogin.sharedInstance().login();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void login(int loginType) {
        try {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The script-supplied loginType is passed unchanged; the result again comes
                    // back through dlLoginCallback.
                    DLLogin.sharedInstance().login(loginType);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void reLogin() {
        try {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DLLogin.sharedInstance().reLogin();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void showLoginPanel(boolean isCrossLogin, String title){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The third argument is always false here; only the cross-login flag and title
                // come from the script.
                DLLogin.sharedInstance().showLoginPanel(isCrossLogin , title, false);
            }
        });
    }

    /*************** 账号管理回调 ***************/
    private static OnRealNameCallback dlRealNameCallback = new OnRealNameCallback() {
        @Override
        public void onResult(RealNameInfo result) {
            // Sends six strings in a fixed order: idNumber, name, status as a decimal, date, desc,
            // and the adult flag as "1" or "0". This callback is shared by authRealName and
            // doSdkPay.
            String status = String.valueOf(result.getStatus());
            String adult = result.getAdult() ? "1" : "0";
            onNativeCall(JS_CLASS_OBJECT, "onUpdateRealNameInfo", new String[]{result.getIdNumber(),result.getName(),status,result.getDate(),result.getDesc(),adult});
        }
    };
    public static void authLogin(String name,String idnumber){
    }

    public static void authRealName(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().authRealName(dlRealNameCallback);
            }
        });
    }

    public static void upgradeGuest() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().upgradeGuest();
            }
        });
    }

    public static void openAccountSafety() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().openAccountSafety();
            }
        });
    }

    /**
     * Partial profile update sent by updateUserInfo. Every field starts at -1 or "", and each
     * account callback below fills only the fields it changed, so the rest reach the script as
     * "-1" or an empty string.
     */
    public static class UserInfo {
        public Number gender = -1;
        public String nick = "";
        public Number coin = -1;
        public String avatarUrl = "";
        public String avatar = "";
        public Number time = -1;
        public Number cost = -1;
    }
    public static void syncWeChatInfo() {
    }

    public static void updateUserInfo(UserInfo userInfo) {
        // Sends seven strings in the order gender, nick, coin, avatarUrl, avatar, time, cost.
        // Number fields go through String.valueOf, so an untouched field arrives as "-1" and a
        // long cost of 1500 as "1500".
        onNativeCall(JS_CLASS_OBJECT, "onUpdateUserInfo", new String[]{String.valueOf(userInfo.gender), userInfo.nick,String.valueOf(userInfo.coin), userInfo.avatarUrl, userInfo.avatar, String.valueOf(userInfo.time), String.valueOf(userInfo.cost)});
    }

    public static void modifySystemAvatar(final String avatar) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The avatar parameter of onResult shadows the method argument. The update
                // therefore carries the value returned by the SDK, together with its URL, not the
                // value the script passed in.
                DLAccount.sharedInstance().modifySystemAvatar(avatar, new OnAvatarCallback() {
                    @Override
                    public void onResult(String avatar, String url) {
                        PlatformLog.e("回调:上传头像成功 : " + avatar);
                        UserInfo userInfo = new UserInfo();
                        userInfo.avatar = avatar;
                        userInfo.avatarUrl = url;
                        updateUserInfo(userInfo);
                    }
                });
            }
        });
    }

    public static void modifyCustomAvatar() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as modifySystemAvatar, except that the SDK supplies the image and the
                // script passes nothing.
                DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
                    @Override
                    public void onResult(String avatar, String url) {
                        PlatformLog.e("回调:自定义头像上传成功 : " + avatar);
                        UserInfo userInfo = new UserInfo();
                        userInfo.avatar = avatar;
                        userInfo.avatarUrl = url;
                        updateUserInfo(userInfo);
                    }
                });
            }
        });
    }

    public static void modifyUserGender(final int gender) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only gender is filled in the update; nick and avatar go out empty and the other
                // numbers as "-1".
                DLAccount.sharedInstance().modifyUserGender(gender, new OnGenderCallback() {
                    @Override
                    public void onResult(int gender) {
                        PlatformLog.e("回调:修改性别 gender = " + gender);
                        UserInfo userInfo = new UserInfo();
                        userInfo.gender = gender;
                        updateUserInfo(userInfo);
                    }
                });
            }
        });
    }

    public static void modifyUserNick(final boolean modifyCire) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // modifyCire is passed through unchanged. The callback returns the new nick and
                // three long values that are forwarded as time, cost and coin.
                DLAccount.sharedInstance().modifyUserNick(modifyCire, new OnNickCallback() {
                    @Override
                    public void onResult(String nick, long time, long cost, long coin) {
                        Log.i("ghome", "回调----->修改个人信息结果--->"+nick);
                        UserInfo userInfo = new UserInfo();
                        userInfo.nick = nick;
                        // The long parameters box into the Number fields as Long, which
                        // String.valueOf later prints without a decimal point.
                        userInfo.time = time;
                        userInfo.cost = cost;
                        userInfo.coin = coin;
                        updateUserInfo(userInfo);
                    }
                });
            }
        });
    }

    public static void openCustomerService() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCustomerService.sharedInstance().openCustomerService(thisActivity);
            }
        });
    }

    public static void unregisterAccount() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().unregister();
            }
        });
    }

    public static void feedback() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().feedback();
            }
        });
    }

    public static void exit(){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Process termination happens only through the OnExitCallback that onCreate
                // registered with coreInit.
                DLCore.sharedInstance().exit(thisActivity);
            }
        });
    }

    /*************************************** 支付组件 ****************************************/
    public static void doSdkPay(String payInfo) {
        // Runs on the caller's thread and passes payInfo unchanged. It hands pay the same
        // real-name callback as authRealName, so any result given to it goes to
        // onUpdateRealNameInfo; payment completion arrives through the DLPayCallback from
        // onCreate.
        DLPay.sharedInstance().pay(payInfo, dlRealNameCallback);
    }

    public static void doSdkRestore() {
        // Restore also runs on the caller's thread; its outcome reaches the script only through
        // the pay callback set in onCreate.
        DLPay.sharedInstance().restore();
    }

    /*************************************** 官方账号组件 ****************************************/
    public static boolean getIsSupportGuest(){
        // Reads the guest-support flag straight from the channel SDK class without touching
        // thisActivity.
        return DLVivoSdk.isSupportGuest();
    }

    /******************************* 保存图片组件 *******************************/
    public static void onSaveImage(final String sPath) {
        // A null or empty path returns at once without calling onSaveImageResult, so the script
        // receives no onSaveImageFinish for it.
        if (TextUtils.isEmpty(sPath)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The permission request carries a user-facing explanation, and its result arrives
                // asynchronously in onPermissionGranted.
                AppPermissionObject permissionObject = AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                        "为了提供保存图片功能，请您允许使用存储权限" , true);
                AppPermissionUtil.showPermissionTip(permissionObject, new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        // A denied permission reports "0" immediately and writes nothing.
                        if(granted == false){
                            onSaveImageResult(granted);
                        }else {
                            // decodeFile returns null for a missing or undecodable file; the null
                            // check inside the try turns that into the IOException path.
                            Bitmap bitmap = BitmapFactory.decodeFile(sPath);
                            // Target folder "savedimage" sits at the root of external storage. The
                            // mkdir result is not checked, and a folder that cannot be created
                            // makes the stream open below fail.
                            File appDir = new File(Environment.getExternalStorageDirectory(), "savedimage");
                            if (!appDir.exists()) {
                                appDir.mkdir();
                            }
                            // The name is the current epoch milliseconds plus ".jpg", for example
                            // 1700000000000.jpg.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            File file = new File(appDir, fileName);
                            // try-with-resources closes the stream before the file is deleted or
                            // checked below.
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                // An unreadable source or a failed write leaves no file behind.
                                if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                    throw new IOException("cannot save " + sPath);
                                }
                                fos.flush();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                file.delete();
                            }
                            String filePath = file.getAbsolutePath();
                            Uri uri = Uri.fromFile(new File(filePath));
                            // The media-scan broadcast is sent whatever the outcome; success is
                            // decided afterwards.
                            thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            // 通知相册更新
                            boolean isSuccess;
                            try {
                                File file1 = new File(filePath);
                                // Success depends only on whether the file exists. A failed
                                // compress deletes it and reports "0", and a completed write
                                // reports "1".
                                isSuccess = file1.exists();
                            } catch (Exception e) {
                                isSuccess = false;
                            }

                            onSaveImageResult(isSuccess);
                        }
                    }
                });
            }
        });

    }

    public static void onSaveImageResult(boolean isSuccess) {
        // The boolean is encoded as "1" or "0" because onNativeCall takes strings.
        PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onSaveImageFinish", new String[]{isSuccess ? "1" : "0"});
    }

    /*************************************** 分享组件 ****************************************/
    public static void sharePage(final int platform, final String url, final String picPath, final String title, final String desc) {
        // An empty or null url returns without sharing and without any onShareFinish.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty title falls back to the app_name string resource; desc and picPath are
                // passed as given, even if empty.
                String shareTitle = TextUtils.isEmpty(title) ? thisActivity.getString(R.string.app_name) : title;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(shareTitle);
                shareInfo.setText(desc);
                shareInfo.setUrl(url);
                shareInfo.setImageUrl(picPath);
                // The share methods use content type 1 for text, 2 for images, 3 for pages with a
                // link and 4 for shareMini.
                shareInfo.setShareContentType(3);
                // The result comes back asynchronously through dlShareCallback, which feeds
                // onDLShareResult.
                DLShare.sharedInstance().share(thisActivity, getSharePlatform(platform), shareInfo, dlShareCallback);
            }
        });
    }

    public static void shareImage(int platform, String imgPath, int imgType) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPermissionObject permissionObject = AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "为了提供分享图片功能，请您允许使用存储权限" , true);
                AppPermissionUtil.showPermissionTip(permissionObject, new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean granted) {
                        // A denied permission shares nothing and sends no onShareFinish, and any
                        // pending web-page share stays unanswered.
                        if(granted){
                            ShareInfo shareInfo = new ShareInfo();
                            if(imgType == IMAGE_TYPE_LOCAL){
                                shareInfo.setImagePath(imgPath);
                            }else if(imgType == IMAGE_TYPE_URL){
                                shareInfo.setImageUrl(imgPath);
                            }
                            shareInfo.setShareContentType(2);
                            DLShare.sharedInstance().share(thisActivity, getSharePlatform(platform), shareInfo, dlShareCallback);
                        }
                    }
                });
            }
        });

    }

    public static void shareText(int platform, String text) {
        // An empty or null text returns silently, like the other share entry points.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setText(text);
                shareInfo.setShareContentType(1);
                DLShare.sharedInstance().share(thisActivity, getSharePlatform(platform), shareInfo, dlShareCallback);
            }
        });
    }

    public static void shareMini(String miniId, String path, String text, String picPath, String url, String title) {
        // Unlike the other share methods, nothing is checked for emptiness here. The platform is
        // fixed at 0, the mini-program type at 0 and withShareTicket at true.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setText(text);
                shareInfo.setTitle(title);
                shareInfo.setUrl(url);
                shareInfo.setImageUrl(picPath);
                shareInfo.setShareContentType(4);
                shareInfo.setUserName(miniId);
                shareInfo.setPath(path);
                shareInfo.setMiniProgramType(0);
                shareInfo.setWithShareTicket(true);
                DLShare.sharedInstance().share(thisActivity, 0, shareInfo, dlShareCallback);
            }
        });
    }

    /*************** 分享回调 ***************/
    private static OnShareCallback dlShareCallback = new OnShareCallback() {
        @Override
        public void onResult(int result) {
            // Code 0 counts as success and codes 1, 2 and 3 as failure. Any other code calls
            // nothing, so neither the script nor a waiting web page hears a result.
            if (result == 0) {
                onDLShareResult(true);
            }else if(2 == result){
                onDLShareResult(false);
            }else if(1 == result){
                onDLShareResult(false);
            }else if(3 == result){
                onDLShareResult(false);
            }
        }
    };
    private static void onShareFinish(boolean result) {
        // Called from onDLShareResult on the GL thread for every mapped share result, including
        // results of shares requested by a web page.
        PlatformFunction.onNativeCall(JS_CLASS_OBJECT, "onShareFinish",new String[]{result ? "1" : "0"});
    }

    private static int getSharePlatform(int sPlatform) {
        // For example, 1 maps to 1, while 0 or any unknown value such as 5 maps to 0.
        if (sPlatform == SOCIAL_PLATFORM_WECHATTIMELINE) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int[] getSupportSocialPlatforms() {
        // Builds a new array {0, 1} on each call; pageCallback.getSharingPlatform turns it into
        // the strings "0" and "1" for the page.
        int[] platformIds = new int[2];
        platformIds[0] = SOCIAL_PLATFORM_WECHATSESSION;
        platformIds[1] = SOCIAL_PLATFORM_WECHATTIMELINE;
        return platformIds;
    }

    /*************************************** webView组件 ****************************************/
    private static DLPageCallback pageCallback = new DLPageCallback() {
        /*************** 客户端统一接口回调 ***************/
        @Override
        public void gameEventInfo(String callId) {
            // Web pages opened through openPage call back here. Requests that need game data go to
            // the script on the GL thread with their callId, and the script answers through the
            // matching on...Complete method, which hands the callId back to DLPage.
            Log.d("ghome","gameEventInfo - > callId = " + callId);
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCall(JS_CLASS_OBJECT, "gameEventInfo", new String[]{callId});
                }
            });
        }

        @Override
        public void closePage() {
            // The script is notified on the GL thread. The remaining steps run on the calling
            // thread and repeat doCloseWebView, but without its runOnUiThread hop.
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCallWithoutParams(JS_CLASS_OBJECT, "onWebViewClosed");
                }
            });
            // Resets the vertical flag that openPage sets to true for pages not shown above
            // everything.
            PlatformSdk.config().setIsVertical(false);
            DLPage.sharedInstance().closePage();
            thisActivity.getGLSurfaceView();
            // Returns focus to the Cocos2dx GL view once the page is gone.
            Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
        }

        @Override
        public void getPayInfo(String callId) {
            Log.i("ghome", "_-----getPayInfo ");
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Script replies through onGetPayInfoComplete, passing this callId back.
                    onNativeCall(JS_CLASS_OBJECT, "getPayInfo", new String[]{callId});
                }
            });
        }

        @Override
        public void getCoinInfo(String callId) {
            Log.i("ghome", "_-----getCoinInfo ");
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Script replies through onGetCoinInfoComplete.
                    onNativeCall(JS_CLASS_OBJECT, "getCoinInfo", new String[]{callId});
                }
            });
        }

        @Override
        public void getDeviceInfo(String callId) {
            Log.i("ghome", "_-----getDeviceInfo ");
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Script replies through onGetDeviceInfoComplete.
                    onNativeCall(JS_CLASS_OBJECT, "getDeviceInfo", new String[]{callId});
                }
            });
        }

        @Override
        public void getMainGameInfo(String callId) {
            Log.i("ghome", "_-----getMainGameInfo callId = " + callId);
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Script replies through onGetMainGameInfoComplete.
                    onNativeCall(JS_CLASS_OBJECT, "getMainGameInfo", new String[]{callId});
                }
            });
        }

        @Override
        public void buyCoin(int id ,String item, int price, String callId){
            Log.i("ghome", "_-----buyCoin ");
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Arguments go in the order id, item, price, callId, with the ints as decimal
                    // strings; the script answers through onBuyCoinComplete.
                    onNativeCall(JS_CLASS_OBJECT, "buyCoin", new String[]{String.valueOf(id),item,String.valueOf(price),callId});
                }
            });
        }

        @Override
        public void login(String callId) {
            Log.i("ghome", "_-----login ");
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Sent to the script as doAttachLogin, not login; the answer comes back
                    // through onAttachLoginComplete.
                    onNativeCall(JS_CLASS_OBJECT, "doAttachLogin", new String[]{callId});
                }
            });
        }

        @Override
        public void reportEvent(String eventId, String eventName, String eventParam, String eventParamName, int jeType, String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCall(JS_CLASS_OBJECT, "reportEvent", new String[]{eventId,eventName,eventParam,eventParamName,String.valueOf(jeType),callId});
                }
            });
            // Completion is reported as true straight away on the calling thread, without waiting
            // for the script to process the event.
            DLPage.sharedInstance().reportEventComplete(true, callId);
        }

        @Override
        public void doInit(String callId, String channel) {
            // Answered directly with the channel the page supplied; the script is not involved.
            DLPage.sharedInstance().doInitComplete(true, channel);
        }

        @Override
        public void getIsEffectMusicOn() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script answers through onWebViewGetSoundEffectSwitchResult.
                    onNativeCallWithoutParams(JS_CLASS_OBJECT, "getIsEffectMusicOn");
                }
            });
        }

        @Override
        public void getIsMusicOn() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script answers through onWebViewGetMusicSwitchResult.
                    onNativeCallWithoutParams(JS_CLASS_OBJECT, "getIsMusicOn");
                }
            });
        }

        @Override
        public void shareLink(int location, final String title, final String content, final String url, final String imageUrl, final String callId) {
            // Records the pending link share so that onDLShareResult sends the next share result
            // to shareLinkComplete with this callId. The script performs the share itself.
            webViewShareType = WEBVIEW_SHARE_LINK;
            webViewShareCallId = callId;
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCall(JS_CLASS_OBJECT, "onPageShareLink", new String[]{String.valueOf(location), title, content, url, imageUrl,callId});
                }
            });
        }

        @Override
        public void shareImage(int location, int type, String imgPath, String callId) {
            // Same bookkeeping as shareLink, but the result is routed to shareImageComplete.
            webViewShareType = WEBVIEW_SHARE_IMAGE;
            webViewShareCallId = callId;
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onNativeCall(JS_CLASS_OBJECT, "onPageShareImage", new String[]{String.valueOf(location),String.valueOf(type),imgPath,callId});
                }
            });
        }

        @Override
        public void openApp(String appHost, String appURL) {
            // Handled natively by PlatformFunction; the page gets no completion call from here.
            PlatformFunction.openApplication(appHost,appURL);
        }

        @Override
        public void getSharingPlatform() {
            // Answered synchronously with the platform codes as strings, for example ["0", "1"].
            int[] platform = getSupportSocialPlatforms();
            ArrayList<String> locations = new ArrayList<>();
            for(int i=0;i< platform.length;i++){
                locations.add(Integer.toString(platform[i]));
            }
            DLPage.sharedInstance().getSharingPlatformComplete(true, locations);
        }

        @Override
        public void copyText(String text, boolean showToast) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The clipboard copy runs on the UI thread, and its boolean result is relayed
                    // to the page unchanged.
                    boolean complete = DLLauncher.copyText(thisActivity, text, showToast);
                    DLPage.sharedInstance().copyTextComplete(complete);
                }
            });
        }

        @Override
        public void getCopyText(final boolean isMustHavePermission) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String copyText = DLLauncher.getCopyText(thisActivity, isMustHavePermission);
                    // The sentinel "PERMISSION_NOT_ALLOWED" is reported as a failure with that
                    // string. Any other value, empty included, is reported as success with the
                    // text as read.
                    if("PERMISSION_NOT_ALLOWED".equals(copyText)){
                        DLPage.sharedInstance().getCopyTextComplete(false, copyText);
                    }else if(TextUtils.isEmpty(copyText)){
                        DLPage.sharedInstance().getCopyTextComplete(true, copyText);
                    }else {
                        DLPage.sharedInstance().getCopyTextComplete(true, copyText);
                    }
                }
            });

        }

        @Override
        public void canOpenApp(String packageName) {
            // Answered synchronously on the calling thread with whether PlatformFunction can open
            // the package.
            boolean result = PlatformFunction.canOpenApplication(packageName);
            DLPage.sharedInstance().canOpenAppComplete(result);
        }

        @Override
        public void onInterceptURL(final String url) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The intercepted URL is passed to the script unchanged for it to act on.
                    onNativeCall(JS_CLASS_OBJECT, "onInterceptURL", new String[]{url});
                }
            });
        }
    };

    public static void openPage(final String url, final boolean aboveAll, final boolean restart){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page shown above everything clears the vertical flag, and any other page sets
                // it. closePage and doCloseWebView both reset it to false.
                if(aboveAll)
                    PlatformSdk.config().setIsVertical(false);
                else
                    PlatformSdk.config().setIsVertical(true);
                // pageCallback receives every request the opened page makes.
                DLPage.sharedInstance().openPage(thisActivity, url, aboveAll, restart, pageCallback);
            }
        });
    }

    public static void doCloseWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same steps as pageCallback.closePage, run on the UI thread and without sending
                // onWebViewClosed to the script.
                PlatformSdk.config().setIsVertical(false);
                DLPage.sharedInstance().closePage();
                thisActivity.getGLSurfaceView();
                Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
            }
        });

    }

    public static void hideCloseButton() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().hideCloseButton();
            }
        });
    }

    public static void onWebViewGetMusicSwitchResult(final boolean isOpened) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answer to a page's getIsMusicOn request, relayed by the script.
                DLPage.sharedInstance().getIsMusicOnComplete(isOpened);
            }
        });
    }

    public static void onWebViewGetSoundEffectSwitchResult(final boolean isOpened) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answer to a page's getIsEffectMusicOn request.
                DLPage.sharedInstance().getIsEffectMusicOnComplete(isOpened);
            }
        });
    }

    public static void onDLShareResult(final boolean shareResult){
        // Every share result mapped by dlShareCallback comes here. For example, a page requests
        // shareLink with callId "c7" and the SDK reports 0: DLPage gets shareLinkComplete(true,
        // "c7"), the type returns to -1 and the script receives onShareFinish "1".
        if(WEBVIEW_SHARE_UNDEFINED != webViewShareType){
            if (WEBVIEW_SHARE_LINK == webViewShareType) {
                DLPage.sharedInstance().shareLinkComplete(shareResult, webViewShareCallId);
            } else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
                DLPage.sharedInstance().shareImageComplete(shareResult, webViewShareCallId);
            }
            // Resetting here stops a later share started by the game itself from being reported to
            // the page.
            webViewShareType = WEBVIEW_SHARE_UNDEFINED;
            webViewShareCallId = "";
        }

        // onShareFinish reaches the script whether or not a web-page share was pending.
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinish(shareResult);
            }
        });

    }

    /*************************************** JS 组件 ****************************************/
    public static void onReportEventComplete(final boolean isSuccess, final String sCallId){
        Log.i("ghome", "_-----onReportEventComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lets the script send its own report result; pageCallback.reportEvent has already
                // reported true for the same callId.
                DLPage.sharedInstance().reportEventComplete(isSuccess, sCallId);
            }
        });
    }

    public static void onAttachLoginComplete(final boolean isSuccess, final String sErrorMessage, final String sAccessToken, final String sCallId){
        Log.i("ghome", "_-----onLoginComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Completes the page's attach-login request that pageCallback.login forwarded as
                // doAttachLogin.
                DLPage.sharedInstance().loginComplete(isSuccess, sErrorMessage, sAccessToken, sCallId);
            }
        });
    }

    public static void onBuyCoinComplete(final boolean isSuccess, final String sErrorMessage,
                                         final String sGoodsId,
                                         final int nPayment, final int nCoin,
                                         final int nCoinChg, final String sCallId){
        Log.i("ghome", "_-----onBuyCoinComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only goods id, payment, coin and coin change are filled; the error message and
                // success flag go to DLPage as separate arguments.
                DLCallbackInfo info = new DLCallbackInfo();
                info.setGoodsId(sGoodsId);
                info.setPayment(nPayment);
                info.setCoin(nCoin);
                info.setCoinChg(nCoinChg);
                DLPage.sharedInstance().buyCoinComplete(isSuccess, sErrorMessage, info, sCallId);
            }
        });
    }

    public static void onGetMainGameInfoComplete(final boolean isSuccess, final String sCallId,
                                                 final String sChannelId, final String sLogicVersion, final String sClientVersion, final int nGameId,
                                                 final String sAppName ,final String sReportEventVersion){
        Log.i("ghome", "_-----onGetMainGameInfoComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ghome", "_-----onGetMainGameInfoComplete    sCallId " + sCallId +" sChannelId "+ sChannelId +
                        " sLogicVersion "+sLogicVersion +" sLogicVersion "+sLogicVersion +
                        " nGameId "+nGameId +" sAppName "+sAppName +" sReportEventVersion "+sReportEventVersion);

                DLCallbackInfo info = new DLCallbackInfo();
                info.setChannel(sChannelId);
                info.setLogicVersion(sLogicVersion);
                info.setClientVersion(sClientVersion);
                // The numeric game id is converted to its decimal string, for example 42 becomes
                // "42".
                info.setNortatorGameId(String.valueOf(nGameId));
                info.setAppName(sAppName);
                info.setReportEventVersion(sReportEventVersion);
                DLPage.sharedInstance().getMainGameInfoComplete(isSuccess, info, sCallId);
            }
        });
    }

    public static void onGetDeviceInfoComplete(final boolean isSuccess, final String sCallId,
                                               final String model, final String deviceName,final boolean isnotch,final int nSystemVersion,
                                               final int nDeviceWidth, final int nDeviceHeight, final int nNetType,
                                               final int nLevel, final String packageName, final String shopPackageName){
        Log.i("ghome", "_-----onGetDeviceInfoComplete    sCallId " + sCallId + " model " + model
                + " deviceName " + deviceName + " notch " + isnotch+ " systemVersion " + nSystemVersion
                + " deviceWidth " + nDeviceWidth+ " deviceHeight " + nDeviceHeight+ " netType " + nNetType
                + " batteryLevel " + nLevel+ " packageName " + packageName+ " shopPackageName " + shopPackageName);
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The device id and emulator flag are taken from the core config here; every other
                // value comes from the script's arguments.
                DLCallbackInfo info = new DLCallbackInfo();
                info.setDevice(DLCore.config().deviceId());
                info.setModel(model);
                info.setDeviceName(deviceName);
                info.setEmulator(DLCore.config().isEmulator(thisActivity));
                info.setNotch(isnotch);
                info.setSystemVersion(String.valueOf(nSystemVersion));
                info.setDeviceWidth(nDeviceWidth);
                info.setDeviceHeight(nDeviceHeight);
                info.setNetType(nNetType);
                info.setBatteryLevel(nLevel);
                info.setPackageName(packageName);
                info.setShopPackageName(shopPackageName);

                DLPage.sharedInstance().getDeviceInfoComplete(isSuccess, info, sCallId);

            }
        });
    }

    public static void onGetCoinInfoComplete(final boolean isSuccess, final String sCallId,final String jsonStr){
        Log.i("ghome", "_-----onGetCoinInfoComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DLCallbackInfo> list = new ArrayList<DLCallbackInfo>();
                try {
                    // jsonStr must be an object holding a "list" array. Malformed JSON or a
                    // missing "list" throws JSONException, and the page then receives no
                    // getCoinInfoComplete.
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray jsonArray = json.getJSONArray("list");
                    if(jsonArray !=null && jsonArray.length()>0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject param = jsonArray.getJSONObject(i);
                            DLCallbackInfo info = new DLCallbackInfo();
                            // opt getters fill missing keys with "" or 0. For example,
                            // {"goodsId":"g1","price":6} yields price 6, priceFen 0 and an empty
                            // goods name.
                            info.setGoodsId(param.optString("goodsId"));
                            info.setPrice(param.optInt("price"));
                            info.setPriceFen(param.optInt("price_fen"));
                            info.setGoodsName(param.optString("goodName"));
                            list.add(info);
                        }
                    }

                    // An empty "list" still reaches DLPage, as an empty list with the script's
                    // isSuccess flag.
                    DLPage.sharedInstance().getCoinInfoComplete(isSuccess, list, sCallId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onGetPayInfoComplete(final boolean isSuccess, final String sCallId,final String jsonStr){
        Log.i("ghome", "_-----onGetPayInfoComplete ");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DLCallbackInfo> list = new ArrayList<>();
                try {
                    // Same parsing rules as onGetCoinInfoComplete; each element yields only
                    // payment (0 if absent) and name ("" if absent).
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray jsonArray = json.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject param = jsonArray.getJSONObject(i);
                            DLCallbackInfo info = new DLCallbackInfo();
                            info.setPayment(param.optInt("payment"));
                            info.setName(param.optString("name"));
                            list.add(info);
                        }
                    }
                    DLPage.sharedInstance().getPayInfoComplete(isSuccess, list, sCallId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onGameEventInfoComplete(final boolean isSuccess, final String sCallId,final String jsonStr){
        // Runs on the caller's thread, unlike the other completion methods. Each list element is
        // stored via toString, so {"list":["a",3]} becomes ["a","3"].
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonArray = json.getJSONArray("list");
            if(jsonArray !=null && jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.get(i).toString());
                }
            }
            DLPage.sharedInstance().gameEventInfoComplete(isSuccess, list, sCallId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*************************************** 第三方数据接口 ****************************************/
    public static void setAccountId(final String accountId) {
        // Passes the account id to the data component's login; nothing is sent to the script.
        DLData.sharedInstance().login(accountId);
    }

    public static void eventClick(String elementId, String elementContent,String extra) {
        // The second EventModel argument is always "" for clicks. extra is attached only when it
        // is non-null and non-empty.
        EventModel event = new EventModel(elementId, "", elementContent);
        if(extra != null && !extra.equals(""))
            event.setExtra(extra);
        DLData.sharedInstance().eventClick(event);
    }

    public static void eventPage(String pageName, String pageId, String pageDisplay, int createdType,String extra) {
        // createdType is widened to Long for the four-argument EventModel constructor.
        EventModel event = new EventModel(pageName, pageId, pageDisplay,Long.valueOf(createdType));
        if(extra != null && !extra.equals(""))
            event.setExtra(extra);
        DLData.sharedInstance().eventPage(event);
    }

    public static void setDynamicSuperProperties( int cardAge , int vipType , int vipLevel , long douBalance , long coinBalance , String vipName) {
        // Builds a fresh model from the script's values on each call and hands all six to the data
        // component at once.
        PropertiesModel dynamicSuperPro = new PropertiesModel();
        dynamicSuperPro.setCardAge(cardAge);
        dynamicSuperPro.setVipType(vipType);
        dynamicSuperPro.setVipLevel(vipLevel);
        dynamicSuperPro.setDouBalance(douBalance);
        dynamicSuperPro.setCoinBalance(coinBalance);
        dynamicSuperPro.setVipName(vipName);
        DLData.sharedInstance().setDynamicSuperProperties(dynamicSuperPro);
    }

    public static void setStaticSuperProperties() {
        // Sends a new PropertiesModel with no setters called; onCreate invokes this right after
        // dataInit.
        PropertiesModel staticSuperPro = new PropertiesModel();
        DLData.sharedInstance().setStaticSuperProperties(staticSuperPro);
    }

}
