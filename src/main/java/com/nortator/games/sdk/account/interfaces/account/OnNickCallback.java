/*
 * Receives the new nick with the server's time, cost and coin.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {
    void onResult(String nick, long time, long cost, long coin);
}
