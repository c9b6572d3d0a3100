/*
 * The game's callback is looked up anew on each result, so a callback set after a login has
 * started still receives it; when none is set, the result is dropped once the loading stops.
 */
package com.nortator.games.sdk.account.core;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.core.PlatformSdk;

public class Account {
    /**
     * Every login ends here: the loading stops and the game's callback gets the result.
     */
    public static final OnLoginCallback loginCallback = new OnLoginCallback() {
        @Override
        public void onResult(LoginResultInfo result) {
            PlatformSdk.dismissLoading();
            OnLoginCallback gameCallback = DLLogin.sharedInstance().getCallback();
            if (gameCallback != null) {
                gameCallback.onResult(result);
            }
        }
    };
}
