/*
 * Forwards process-level startup to NortatorSdkUtil: the base context as soon as it is attached,
 * then the application itself after the framework's own onCreate.
 */
package com.nortator.paodekuai;

import android.app.Application;
import android.content.Context;

import com.nortator.sdk.nortator.NortatorSdkUtil;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NortatorSdkUtil.onAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NortatorSdkUtil.attachBaseContext(base);
    }

}
