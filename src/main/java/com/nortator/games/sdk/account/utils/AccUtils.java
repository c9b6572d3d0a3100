/*
 * Small helpers for the login pages: loading on and off through PlatformSdk, a failure report
 * through Account.loginCallback, a per-user login record, and closing dialog fragments.
 */
package com.nortator.games.sdk.account.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AccUtils {

    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        PlatformSdk.showLoading(handleAble.getActivity());
    }

    public static void dismissLoading(FragmentHandleAble handleAble) {
        PlatformSdk.dismissLoading();
    }

    /** True when no SDK page is named. */
    public static boolean isNoPage(String page) {
        // Null and the empty string both count as no page.
        return TextUtils.isEmpty(page);
    }

    /** The game's callback gets result 1. */
    public static void loginFail() {
        // Going through Account.loginCallback also dismisses the loading before the game hears of
        // the failure.
        Account.loginCallback.onResult(new LoginResultInfo(1, AccConfig.nowLoginType, "",
                ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage()));
    }

    /** Keeps the account record of a login, by user id. */
    public static void insertDao(Context context, Bundle bundle) {
        try {
            JSONObject record = new JSONObject();
            record.put("userid", bundle.getString("USER_ID", ""));
            record.put("loginid", bundle.getString("Login_ID", ""));
            record.put("logintype", AccConfig.nowLoginType);
            record.put("time", System.currentTimeMillis());
            // Records live in their own preferences file keyed by user id, so a later login of the
            // same user replaces the earlier record; time is in epoch milliseconds.
            context.getSharedPreferences("dl_sdk_account_records", Context.MODE_PRIVATE).edit()
                    .putString(bundle.getString("USER_ID", ""), record.toString()).apply();
        } catch (JSONException e) {
            // Only the puts can throw here, and then nothing is stored.
            e.printStackTrace();
        }
    }

    public static void closeAllFragment2(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only the manager's own fragment list is walked, not child fragments;
            // dismissAllowingStateLoss lets this run even after the activity has saved its state.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
