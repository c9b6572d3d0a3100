/*
 * Immutable record of an account's name, password, user id, nick and avatar, all set once in the
 * constructor; only the user id and nick can be read back.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * An account record that the game keeps and hands to the SDK.
 */
public class AccountInfo {
    private final String account;
    private final String password;
    private final String userId;
    private final String nick;
    private final String avatar;

    public AccountInfo(String account, String password, String userId, String nick, String avatar) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        this.nick = nick;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }
}
