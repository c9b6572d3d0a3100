/*
 * Static facade over DLCore.config() for callers that need build settings. The three typed getters
 * pass a key straight through, and each named getter reads one fixed string key such as
 * dl_sdk_gameid or server_host.
 */
package com.nortator.paodekuai;

import com.nortator.games.sdk.core.DLCore;

public class AppConfigNative {
    /**
     * The string, int and bool lookups all go to the same config source; what they return for a
     * missing key is decided by DLCore, not here.
     */
    public static String getConfigStringValue(String key){
        return DLCore.config().getConfigStringValue(key);
    }

    public static int getConfigIntValue(String key){
        return DLCore.config().getConfigIntValue(key);
    }

    public static boolean getConfigBoolValue(String key){
        return DLCore.config().getConfigBoolValue(key);
    }

    /**
     * Each of the following getters is a fixed-key shortcut returning the raw string value, so
     * version code comes back as a string, not an int.
     */
    public static String getGameId(){
        return getConfigStringValue("dl_sdk_gameid");
    }

    public static String getAppName(){
        return getConfigStringValue("app_name");
    }

    public static String getVersionName(){
        return getConfigStringValue("app_version");
    }

    public static String getLogicVersion(){
        return getConfigStringValue("logic_version");
    }

    public static String getVersionCode(){
        return getConfigStringValue("app_version_code");
    }

    public static String getChannelType(){
        return getConfigStringValue("channel");
    }

    public static String getChannelGroupType(){
        return getConfigStringValue("channel_group");
    }

    public static String getWxAppId(){
        return getConfigStringValue("dl_sdk_wechat_appid");
    }

    public static String getUmengKey(){
        return getConfigStringValue("dl_sdk_umeng_key");
    }

    public static String getServerHost(){
        return getConfigStringValue("server_host");
    }

    public static String getAppMarketId(){
        return getConfigStringValue("app_market_id");
    }

}
