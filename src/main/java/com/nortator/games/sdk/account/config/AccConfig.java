package com.nortator.games.sdk.account.config;

public class AccConfig {
    public static final int LOGIN_TYPE_CHANNEL = 4;
    public static final int LOGIN_TYPE_GUEST = 5;
    /** True while a channel login started by DLLogin.login runs. */
    public static boolean channelAutoLogin = false;
    public static int nowLoginType = LOGIN_TYPE_CHANNEL;
}
