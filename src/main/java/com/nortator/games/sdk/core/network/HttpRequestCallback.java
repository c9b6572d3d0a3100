package com.nortator.games.sdk.core.network;

/**
 * Answers of HttpRequest.request, all on the main thread: onSuccess or onFailed, then onFinish.
 */
public interface HttpRequestCallback {
    void onSuccess(String result);

    void onFailed(int code, String msg);

    void onFinish();
}
