/*
 * Immutable login outcome built by the login paths and passed through Account.loginCallback.
 * loginType holds AccConfig's 4 (channel) or 5 (guest); code and message carry the ErrorResult or
 * server values, and the failure paths shown leave verifyToken empty.
 */
package com.nortator.games.sdk.account.bean.account;

/**
 * A login result for the game: resultCode 0 success, 1 failure, 2 cancel.
 */
public class LoginResultInfo {
    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
