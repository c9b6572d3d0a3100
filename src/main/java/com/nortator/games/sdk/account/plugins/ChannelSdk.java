package com.nortator.games.sdk.account.plugins;

import android.app.Activity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.channel.ChannelImpl;
import com.nortator.games.sdk.core.DLCore;

/**
 * Holds the one channel of this build and hands the SDK's calls on to it.
 */
public class ChannelSdk {
    private static final ChannelSdk INSTANCE = new ChannelSdk();
    private AbstractChannel channel;

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    /** Creates the channel of this app start. */
    public void onAppCreate() {
        channel = new ChannelImpl();
        channel.appCreate();
    }

    public void initSdk(Activity activity) {
        channel.initSdk(activity);
    }

    /** Logs in with the current game activity. */
    public void login(OnLoginCallback callback) {
        channel.startLogin(DLCore.sharedInstance().getActivity(), callback);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void onDestroy() {
        channel.onDestroy();
    }
}
