package com.nortator.games.sdk.channel;

public class VVConfig {
    /** What the next Vivo login is for: 1 the Vivo server login, 2 the guest login. */
    public static int LOGIN_ACTION = 1;
}
