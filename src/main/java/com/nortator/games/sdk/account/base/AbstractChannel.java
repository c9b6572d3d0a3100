/*
 * Base for the channel login implementations: ChannelSdk creates one per app start and forwards
 * app creation, SDK init, login, exit and destroy to it.
 */
package com.nortator.games.sdk.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;

/**
 * A login channel, driven by ChannelSdk.
 */
public abstract class AbstractChannel {
    /**
     * Bound to the main looper, so subclasses can post channel results back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** ChannelSdk hands the app start on through this. */
    public void appCreate() {
        onAppCreate();
    }

    protected abstract void onAppCreate();

    public abstract void initSdk(Activity activity);

    public abstract void startLogin(Activity activity, OnLoginCallback callback);

    public abstract void exit(Activity activity);

    public abstract void onDestroy();

    protected Handler getHandler() {
        return handler;
    }
}
