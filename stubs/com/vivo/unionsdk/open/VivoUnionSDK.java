/*
 * Stand-in for the Vivo union SDK (sign-in and billing service, which can't be had here).
 * Login answers with a local account: an open id kept on the device and a fresh auth token. The
 * real-name query answers a real-named adult. Payment answers unpaid: only a test's own call to
 * setPayResult makes it pay, and a paid order stays pending until it is reported complete.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps all state in static fields, which a test sets through the setters below and clears with
 * reset(); reset() leaves the open id stored in preferences, so the next login reuses it. Login
 * and payV2 post their callbacks to the main looper, while the shortcut, channel, real-name and
 * missed-order queries call back at once on the caller's thread. Paid orders are filed under the
 * open id of the last login, so paying before any login files them under an empty id.
 * queryMissOrderResult hands over a copy of that list, and reportOrderComplete drops matching
 * transaction numbers from every account's list.
 */
public class VivoUnionSDK {
    /** The answer of a cashier that took no money. */
    public static final int PAY_RESULT_UNPAID = -2;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, List<OrderResultInfo>> pendingOrders = new HashMap<>();
    private static final List<List<String>> completionReports = new ArrayList<>();
    private static boolean privacyAgreed;
    private static String channelInfo;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;
    private static String currentOpenId = "";
    private static boolean realNameQueryFails;
    private static boolean realName = true;
    private static int age = 18;
    private static int payResult = PAY_RESULT_UNPAID;
    private static VivoPayInfo lastPayInfo;
    private static String lastReport = "";

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void setDynamicShortcuts(Context context, boolean enable, DynamicShortcutsCallback callback) {
        callback.onDynamicShortcutsStatus(enable ? 0 : 1);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channelInfo);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("vivo_union_stub", Context.MODE_PRIVATE);
        String openId = sp.getString("open_id", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("open_id", openId).apply();
        }
        currentOpenId = openId;
        final String id = openId;
        final String authToken = UUID.randomUUID().toString();
        handler.post(() -> {
            if (accountCallback != null) {
                accountCallback.onVivoAccountLogin("vivo_" + id.substring(0, 8), id, authToken);
            }
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realNameQueryFails) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(realName, age);
        }
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        List<OrderResultInfo> orders = pendingOrders.get(openId);
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(orders == null ? new ArrayList<>() : new ArrayList<>(orders));
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        lastPayInfo = payInfo;
        final int result = payResult;
        OrderResultInfo order = new OrderResultInfo(UUID.randomUUID().toString(), payInfo.getCpOrderNo());
        if (result == 0) {
            List<OrderResultInfo> orders = pendingOrders.get(currentOpenId);
            if (orders == null) {
                orders = new ArrayList<>();
                pendingOrders.put(currentOpenId, orders);
            }
            orders.add(order);
        }
        handler.post(() -> callback.onVivoPayResult(result, order));
    }

    public static void reportOrderComplete(List<String> transNos) {
        completionReports.add(new ArrayList<>(transNos));
        for (List<OrderResultInfo> orders : pendingOrders.values()) {
            orders.removeIf(o -> transNos.contains(o.getTransNo()));
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastReport = "role:" + roleInfo;
    }

    public static void reportLoginResult(Activity activity, String code, String reason) {
        lastReport = "login:" + code + "," + reason;
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    /* ---------------- What a test sets and reads ---------------- */

    public static void setChannelInfo(String info) {
        channelInfo = info;
    }

    public static void setRealNameInfo(boolean queryFails, boolean isRealName, int userAge) {
        realNameQueryFails = queryFails;
        realName = isRealName;
        age = userAge;
    }

    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static VivoAccountCallback getAccountCallback() {
        return accountCallback;
    }

    public static String getCurrentOpenId() {
        return currentOpenId;
    }

    public static boolean hasMissOrderEventHandler() {
        return missOrderEventHandler != null;
    }

    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static List<List<String>> getCompletionReports() {
        return completionReports;
    }

    public static String getLastReport() {
        return lastReport;
    }

    public static void reset() {
        pendingOrders.clear();
        completionReports.clear();
        privacyAgreed = false;
        channelInfo = null;
        accountCallback = null;
        missOrderEventHandler = null;
        currentOpenId = "";
        setRealNameInfo(false, true, 18);
        payResult = PAY_RESULT_UNPAID;
        lastPayInfo = null;
        lastReport = "";
    }
}
