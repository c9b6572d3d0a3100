/*
 * Runs the account actions of the logged-in user. Dialogs and an image pick gather the input, and
 * every change goes through the private request helper to AccountNetwork.request, which adds the
 * stored session token and game id. Only accepted answers reach the caller's callback, carrying
 * the answer's data object; refusals are toasted by AccountNetwork and logged here, and the
 * callback is not called. The custom avatar needs two steps in order: modifyCustomAvatar starts
 * the pick and keeps the callback, then the host activity must pass its onActivityResult here for
 * the upload to happen.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.DLLauncher;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The account centre of the logged-in user: real name, avatar, gender, nick and the account pages.
 */
public class DLAccount {
    /**
     * Request code of the image pick; onActivityResult ignores any other code, so the host can
     * forward all of its results here.
     */
    public static final int REQUEST_PICK_AVATAR = 0x6001;
    /**
     * The one pending custom-avatar callback; a new pick replaces it, and onActivityResult clears
     * it before doing anything else.
     */
    private OnAvatarCallback customAvatarCallback;

    /**
     * Reads the current activity from DLCore on each call, so dialogs and toasts use whichever
     * activity is current when they run, including inside later click and network callbacks.
     */
    private Activity activity() {
        return DLCore.sharedInstance().getActivity();
    }

    /** Hands the data of an accepted account call to the callback; refusals are toasted. */
    private void request(String method, Map<String, Object> params, final DataCallback callback) {
        AccountNetwork.getInstance().request(activity(), method, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onRequestSuccess(JSONObject data, Bundle bundle) {
                // A missing data object becomes an empty one, so the opt reads in the callbacks
                // give empty strings and zeros instead of failing on null.
                callback.onData(data == null ? new JSONObject() : data);
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // Failures end here: the caller's callback is not called, so a caller waiting on a
                // result gets none.
                PlatformLog.e("账号请求失败 " + code + " : " + msg);
            }
        });
    }

    private interface DataCallback {
        void onData(JSONObject data);
    }

    /**
     * Adds a hinted input to the layout in call order; the forms read the returned EditText
     * directly rather than finding it by its tag.
     */
    private EditText field(LinearLayout layout, String tag, String hint) {
        EditText editText = new EditText(layout.getContext());
        editText.setTag(tag);
        editText.setHint(hint);
        layout.addView(editText);
        return editText;
    }

    /** A form for name and ID number; the server checks them. */
    public void authRealName(final OnRealNameCallback callback) {
        LinearLayout layout = new LinearLayout(activity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(layout, "name", "请输入真实姓名");
        final EditText idNumber = field(layout, "idnumber", "请输入身份证号码");
        new AlertDialog.Builder(activity())
                .setTitle("实名认证")
                .setView(layout)
                .setPositiveButton("提交", (dialog, which) -> {
                    // Both fields must be non-empty; whitespace alone passes this check, while the
                    // nick form trims before checking.
                    if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(idNumber.getText())) {
                        PlatformUtils.showToast(activity(), "请填写姓名和身份证号码");
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("name", name.getText().toString());
                    params.put("idnumber", idNumber.getText().toString());
                    // The real-name status is stored before the callback, so code run from the
                    // callback already finds it in the preferences.
                    request("realname", params, data -> {
                        RealNameInfo info = new RealNameInfo(data);
                        AccSharedUtils.setRealNameStatus(activity(), info.getStatus());
                        callback.onResult(info);
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void modifySystemAvatar(String avatar, final OnAvatarCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", avatar);
        // Missing fields arrive as empty strings from optString.
        request("avatar", params, data -> callback.onResult(data.optString("avatar"), data.optString("url")));
    }

    /** Picks an image; onActivityResult uploads it. */
    public void modifyCustomAvatar(OnAvatarCallback callback) {
        customAvatarCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity().startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, or a result with no pick pending, are left alone.
        if (requestCode != REQUEST_PICK_AVATAR || customAvatarCallback == null) return;
        final OnAvatarCallback callback = customAvatarCallback;
        // Cleared before the result check, so a cancelled or empty pick drops the callback without
        // calling it and no pick can be answered twice.
        customAvatarCallback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // Try-with-resources closes the stream whether the upload request starts or reading fails.
        try (InputStream in = activity().getContentResolver().openInputStream(data.getData())) {
            Map<String, Object> params = new HashMap<>();
            // The whole image is read into memory and sent as one Base64 line without breaks;
            // every 3 bytes become 4 characters, so a 300 KB file is sent as about 400 KB of text.
            params.put("image", Base64.encodeToString(PlatformUtils.readBytes(in), Base64.NO_WRAP));
            request("customavatar", params, result -> callback.onResult(result.optString("avatar"), result.optString("url")));
        } catch (Exception e) {
            // Any failure opening or reading the image ends here with a toast; the callback is not
            // called.
            PlatformUtils.showToast(activity(), "读取图片失败");
        }
    }

    public void modifyUserGender(int gender, final OnGenderCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        // optInt gives 0 when the answer has no gender field.
        request("gender", params, data -> callback.onResult(data.optInt("gender")));
    }

    /** A nick input dialog; modifyCire asks for the change that costs coins. */
    public void modifyUserNick(final boolean modifyCire, final OnNickCallback callback) {
        LinearLayout layout = new LinearLayout(activity());
        final EditText nick = field(layout, "nick", "请输入新昵称");
        new AlertDialog.Builder(activity())
                .setTitle("修改昵称")
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    // A nick of only spaces trims to empty and is refused; the trimmed text is
                    // what gets sent.
                    if (TextUtils.isEmpty(nick.getText().toString().trim())) {
                        PlatformUtils.showToast(activity(), "昵称不能为空");
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("nick", nick.getText().toString().trim());
                    // The flag is sent as the number 1 or 0.
                    params.put("modifycire", modifyCire ? 1 : 0);
                    // time, cost and coin are 0 when the answer leaves them out.
                    request("nick", params, data -> callback.onResult(data.optString("nick"),
                            data.optLong("time"), data.optLong("cost"), data.optLong("coin")));
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void upgradeGuest() {
        // Opens the page named by this setting key through DLLauncher; the three methods below
        // work the same way with their own keys.
        DLLauncher.openSettingUrl(activity(), "dl_sdk_url_upgrade_guest");
    }

    public void openAccountSafety() {
        DLLauncher.openSettingUrl(activity(), "dl_sdk_url_account_safety");
    }

    public void unregister() {
        DLLauncher.openSettingUrl(activity(), "dl_sdk_url_unregister");
    }

    public void feedback() {
        DLLauncher.openSettingUrl(activity(), "dl_sdk_url_feedback");
    }

    /**
     * Holder class: the instance is built on the first sharedInstance call under the JVM's class
     * initialisation, so all callers share one object and its pending avatar callback.
     */
    private static class SingleHolder {
        private static final DLAccount INSTANCE = new DLAccount();
    }

    public static DLAccount sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
