package com.nortator.games.sdk.core.interfaces.share;

/**
 * Share result: 0 ok, 1 failed, 2 cancelled, 3 denied.
 */
public interface OnShareCallback {
    void onResult(int result);
}
