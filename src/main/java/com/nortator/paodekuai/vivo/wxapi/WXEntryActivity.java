/*
 * Receives WeChat SDK traffic for this package. Responses, requests and new intents are first
 * handled by WeChatHandlerActivity, then the activity finishes so it does not stay on screen.
 * Show-message requests are handled without finishing.
 */
package com.nortator.paodekuai.vivo.wxapi;

import android.content.Intent;

import com.nortator.games.sdk.core.ui.WeChatHandlerActivity;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.WXAppExtendObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;

public class WXEntryActivity extends WeChatHandlerActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    @Override  
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        super.onShowMessageFromWXReq(msg);
        // Only an app-extend message carries extInfo. The null and type checks let other message
        // kinds and empty payloads fall through before the cast.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            String extInfo = obj.extInfo; // 透传的内容
        }
    }
}
