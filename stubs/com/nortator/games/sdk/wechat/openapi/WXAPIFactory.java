/*
 * Part of the stand-in for the WeChat SDK as the maker repackaged it (WeChat is a host program,
 * which can't be had here).
 */
package com.nortator.games.sdk.wechat.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.ShowMessageFromWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static String registeredAppId;
    private static BaseReq lastSentReq;

    /**
     * checkSignature is ignored here, whereas the WeChat SDK uses it to check the installed
     * WeChat's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                lastSentReq = req;
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                        .putExtra("wx_app_id", appId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null) return false;
                int type = bundle.getInt("wx_command_type");
                if (type == ShowMessageFromWX.COMMAND) {
                    BaseReq req = new ShowMessageFromWX.Req();
                    req.fromBundle(bundle);
                    handler.onReq(req);
                    return true;
                }
                if (type == SendMessageToWX.COMMAND) {
                    BaseResp resp = new SendMessageToWX.Resp();
                    resp.fromBundle(bundle);
                    handler.onResp(resp);
                    return true;
                }
                return false;
            }
        };
    }

    /* What a test reads. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /**
     * A test hook with no counterpart in the WeChat SDK; it holds the last request sendReq
     * accepted, shared by every instance.
     */
    public static BaseReq getLastSentReq() {
        return lastSentReq;
    }
}
