/*
 * Wraps the TDAnalytics SDK in a process-wide singleton that tags and sends analytics events.
 * dataInit must run first. It stores the Activity, builds a TDConfig from two config values, picks
 * debug or normal mode and initialises the SDK, then sets the distinct id, the static super
 * properties and auto-tracking. Every later public call except setStaticSuperProperties returns
 * silently while the stored Activity is null, and otherwise posts its SDK call to the UI thread
 * through that Activity. Property and event methods copy PropertiesModel and EventModel values
 * into JSONObjects, and merge any JSON object in the extra string as top-level keys.
 */
package com.nortator.games.sdk.data;

import android.app.Activity;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.data.utils.DLDataLog;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DLData {
    /**
     * Set only by dataInit and shared by every other method, both as the "initialised" guard and
     * as the handle for runOnUiThread; it stays null until dataInit is called.
     */
    private Activity mActivity;

    /**
     * TA数据埋点SDK初始化
     *
     * @param context context
     */
    public void dataInit(Activity context) {
        DLDataLog.d("数据上报-初始化");
        mActivity = context;
        // The app id and server URL both come from the PlatformSdk config keys dl_sdk_td_appid and
        // dl_sdk_td_server_url.
        TDConfig config = TDConfig.getInstance(mActivity, PlatformSdk.config().getConfigStringValue("dl_sdk_td_appid"), PlatformSdk.config().getConfigStringValue("dl_sdk_td_server_url"));
        // One flag drives both the SDK's own logging and its DEBUG/NORMAL mode, so the two are
        // always switched together.
        boolean onLineDebug = PlatformSdk.config().isDebug();
        TDAnalytics.enableLog(onLineDebug);                     // 测试SDK调试模式
        config.setMode(onLineDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
        // Runs before the distinct id, super properties and auto-track are set, because those
        // calls act on the SDK that this initialises.
        TDAnalytics.init(config);                               // 初始化
        setDistinctId();                                        // 设置账号
        // Passing null sends only the base device, app and channel properties, with no player
        // fields and no extra keys.
        setStaticSuperProperties(null);     // 设置公共属性
        enableAutoTrack();                                      // 开启自动采集
    }

    /**
     * 开启自动采集
     */
    private void enableAutoTrack() {
        // 自动采集事件类型的位掩码
        TDAnalytics.enableAutoTrack(51);
    }

    /**
     * 设置Distinct ID，使用sdk生成的installId。
     */
    private void setDistinctId() {
        // mActivity is assigned before this is called from dataInit, so this returns early only if
        // dataInit was given a null Activity.
        if (mActivity == null) return;
        // The install id from DLCore becomes the distinct id, so events sent before login are tied
        // to this install.
        String id = DLCore.config().installId(mActivity);
        TDAnalytics.setDistinctId(id);
    }

    /**
     * Reads the data_sdk_version value through PlatformUtils once an Activity is stored, and falls
     * back to the fixed "1.0.0" before dataInit has run.
     */
    private String getSdkVersion() {
        if (mActivity != null) {
            return PlatformUtils.getValue(mActivity, "data_sdk_version");
        }
        return "1.0.0";
    }

    /**
     * 设置静态公共属性
     */
    public void setStaticSuperProperties(PropertiesModel propertiesModel) {
        // Unlike the other public methods, this has no mActivity guard and runs on the calling
        // thread; each call replaces the whole static property set.
        try {
            DLDataLog.d("数据上报-设置公共属性");
            JSONObject properties = new JSONObject();
            // The stored device id is decrypted with AESDecrypt before it is sent as #device_id.
            properties.put("#device_id", DLCore.config().AESDecrypt(DLCore.config().deviceId()));
            properties.put("#app_version", DLCore.config().getConfigStringValue("app_version"));
            properties.put("#os", DLCore.config().getPlatform());
            properties.put("#os_version", DLCore.config().getSystemVersion());
            properties.put("app_version_code", DLCore.config().getConfigStringValue("app_version_code"));
            // gameid is sent as a number; a missing or non-numeric config value throws
            // NumberFormatException, which the JSONException catch below does not handle, so it
            // reaches the caller.
            properties.put("gameid", Integer.parseInt(DLCore.config().getConfigStringValue("dl_sdk_gameid")));
            properties.put("channel_group", DLCore.config().getConfigStringValue("channel_group"));
            properties.put("channel", DLCore.config().getConfigStringValue("channel"));
            properties.put("data_sdk_version", getSdkVersion());
            // Model fields are added only for a non-null model, and a field whose getter returns
            // null is passed to JSONObject.put as null, which leaves that key out.
            if (propertiesModel != null) {
                properties.put("cardage", propertiesModel.getCardAge());
                properties.put("coin_balance", propertiesModel.getCoinBalance());
                properties.put("dou_balance", propertiesModel.getDouBalance());
                properties.put("vip_level", propertiesModel.getVipLevel());
                properties.put("vip_name", propertiesModel.getVipName());
                properties.put("vip_type", propertiesModel.getVipType());
                properties.put("score_balance", propertiesModel.getScoreBalance());
                String tempExtra = propertiesModel.getExtra();
                // The extra string must hold a JSON object. Its keys are copied last, so they
                // override same-named keys: for example extra {"vip_level":5} replaces the model's
                // vip_level. Malformed JSON throws and skips setSuperProperties entirely.
                if (!TextUtils.isEmpty(tempExtra)) {
                    //针对json内容存储
                    JSONObject trueExtra = new JSONObject(tempExtra);
                    Iterator<String> iterator = trueExtra.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        properties.put(key, trueExtra.get(key));
                    }
                }
            }
            // Reached only when every put and the extra parse succeeded.
            TDAnalytics.setSuperProperties(properties);
        } catch (JSONException e) {
            // On a JSON failure nothing is sent, so whatever super properties were set earlier
            // stay in effect.
            e.printStackTrace();
        }
    }

    /**
     * 设置账号ID
     *
     * @param userId 用户ID
     */
    public void login(final String userId) {
        // The user id is logged before the guard, so it is logged even when the call is dropped
        // because dataInit has not run.
        DLDataLog.d("数据上报-login userId: " + userId);
        if (mActivity == null) return;
        // The SDK login is queued on the UI thread, so this method may return before the account
        // id is applied.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalytics.login(userId);
            }
        });
    }

    /**
     * 清空账号ID
     */
    public void logout() {
        DLDataLog.d("数据上报-logout");
        // Without a stored Activity the logout is dropped, not deferred.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalytics.logout();
            }
        });
    }

    /**
     * 设置动态公共属性，例如等级
     */
    public void setDynamicSuperProperties(final PropertiesModel propertiesModel) {
        DLDataLog.d("数据上报-设置动态属性");
        if (mActivity == null) return;
        // A null model is ignored, so any previously registered dynamic handler stays in place.
        if (propertiesModel == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler keeps a reference to propertiesModel and rebuilds the JSON each time
                // it is called, so later setter changes on the same model object are reflected.
                TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("cardage", propertiesModel.getCardAge());
                            properties.put("coin_balance", propertiesModel.getCoinBalance());
                            properties.put("dou_balance", propertiesModel.getDouBalance());
                            properties.put("vip_level", propertiesModel.getVipLevel());
                            properties.put("vip_name", propertiesModel.getVipName());
                            properties.put("vip_type", propertiesModel.getVipType());
                            properties.put("score_balance", propertiesModel.getScoreBalance());
                            String tempExtra = propertiesModel.getExtra();
                            // Same merge rule as the static properties: keys in extra override the
                            // model fields of the same name.
                            if (!TextUtils.isEmpty(tempExtra)) {
                                //针对json内容存储
                                JSONObject trueExtra = new JSONObject(tempExtra);
                                Iterator<String> iterator = trueExtra.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    properties.put(key, trueExtra.get(key));
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed extra JSON the handler still returns what it built so
                            // far: the model fields without any extra keys.
                            e.printStackTrace();
                        }
                        return properties;
                    }
                });
            }
        });
    }

    /**
     * 点击事件
     *
     * @param eventModel eventModel
     */
    public void eventClick(final EventModel eventModel) {
        // All three event methods follow the same pattern: guard on mActivity and the model, then
        // build and track the event on the UI thread.
        DLDataLog.d("数据上报-点击事件");
        if (mActivity == null) return;
        if (eventModel == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject eventProperties = new JSONObject();
                    // The Date is taken when the runnable runs on the UI thread, not when
                    // eventClick was called.
                    eventProperties.put("event_time", new Date());
                    eventProperties.put("evtname", eventModel.getEvtName());
                    eventProperties.put("evtpos", eventModel.getEvtPos());
                    eventProperties.put("play_seq", eventModel.getPlaySeq());
                    eventProperties.put("extra", eventModel.getExtra());
                    // Sent under the event name frontendEventClick, with the model's extra value
                    // as one property, not merged.
                    TDAnalytics.track("frontendEventClick", eventProperties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 页面事件
     *
     * @param eventModel eventModel
     */
    public void eventPage(final EventModel eventModel) {
        DLDataLog.d("数据上报-页面事件");
        if (mActivity == null) return;
        if (eventModel == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("event_time", new Date());
                    eventProperties.put("pagename", eventModel.getPageName());
                    eventProperties.put("last_pagename", eventModel.getLastPageName());
                    // wasttime is copied from the model unchanged; this class neither computes nor
                    // checks it.
                    eventProperties.put("wasttime", eventModel.getWastTime());
                    eventProperties.put("play_seq", eventModel.getPlaySeq());
                    eventProperties.put("extra", eventModel.getExtra());
                    TDAnalytics.track("frontendEventPage", eventProperties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 错误事件
     *
     * @param eventModel eventModel
     */
    public void eventError(final EventModel eventModel) {
        DLDataLog.d("数据上报-错误事件");
        if (mActivity == null) return;
        if (eventModel == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("event_time", new Date());
                    // Error events carry message and stack instead of the name and position
                    // fields, and have no extra property.
                    eventProperties.put("message", eventModel.getMessage());
                    eventProperties.put("play_seq", eventModel.getPlaySeq());
                    eventProperties.put("stack", eventModel.getStack());
                    TDAnalytics.track("frontendEventError", eventProperties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据上报 - 立即上报缓存的数据
     */
    public void flush() {
        // Pushes events the SDK has cached; like the other calls, it is dropped before dataInit.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TDAnalytics.flush();
            }
        });
    }

    /*
     * -----------------------------单例-----------------------------
     * */
    private DLData() {
        // During the holder's own initialisation, sharedInstance() still sees a null INSTANCE, so
        // the first construction passes; any later construction, for example through reflection,
        // finds it set and throws.
        if (DLData.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLData 对象!");
        }
    }

    /**
     * The JVM initialises this holder on the first sharedInstance() call, which makes creation
     * lazy and done once even across threads.
     */
    private static class SingleHolder {
        private static final DLData INSTANCE = new DLData();
    }

    public static DLData sharedInstance() {
        return DLData.SingleHolder.INSTANCE;
    }
}
