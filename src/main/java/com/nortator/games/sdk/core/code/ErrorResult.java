/*
 * Fixed result codes with their user-facing messages; HttpRequest passes NETWORK_ERROR's message
 * to onFailed for every failed request.
 */
package com.nortator.games.sdk.core.code;

public enum ErrorResult {
    LOGIN_SUCCESS(0, "登录成功"),
    LOGIN_FAIL(1, "登录失败"),
    RESULT_ERROR(-1001, "数据异常，请稍后重试"),
    NETWORK_ERROR(-1002, "网络异常，请检查网络后重试");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
