/*
 * Compile-time constants for this build: the version code and name, the vivo_paodekuai channel and
 * its vivo group, and the Umeng and Bugly channel and key values.
 */
package com.nortator.paodekuai;

public class AppVersion
{

    public static final int VERSION_CODE = 3080900;
    public static final String VERSION_NAME = "3.8.9";
    public static final String CHANNEL_TYPE = "vivo_paodekuai";
    public static final String CHANNEL_GROUP = "vivo";
    public static final String UMENG_CHANNEL_ID = "vivo_paodekuai"; // 对应友盟后台打包渠道配置
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
}
