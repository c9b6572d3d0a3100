/*
 * Receives the text of a push payload found in an activity intent.
 */
package com.nortator.games.sdk.push.callback;

public interface DLPushCallback {
    void onClickPushResp(String content);
}
