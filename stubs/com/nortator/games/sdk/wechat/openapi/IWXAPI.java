/*
 * Part of the stand-in for the WeChat SDK as the maker repackaged it (WeChat is a host program,
 * which can't be had here).
 */
package com.nortator.games.sdk.wechat.openapi;

import android.content.Intent;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
