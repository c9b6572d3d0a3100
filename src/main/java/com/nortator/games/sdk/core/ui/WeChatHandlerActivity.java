/*
 * Activity that WeChat calls back into: it passes each incoming intent to DLShare with itself as
 * the event handler, sends every response back to DLShare, and answers a show-message request by
 * starting the game's launcher activity.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.ShowMessageFromWX;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;

/**
 * Receives what WeChat sends back: share results and messages that open the game.
 */
public class WeChatHandlerActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLShare.sharedInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        DLShare.sharedInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Other request types are ignored.
        if (baseReq instanceof ShowMessageFromWX.Req) {
            onShowMessageFromWXReq(((ShowMessageFromWX.Req) baseReq).message);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        DLShare.sharedInstance().onShareResp(baseResp);
    }

    /** Brings the game to the front. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // The package's launcher activity; when there is none, nothing happens. The message
        // contents are not read.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // REORDER_TO_FRONT reuses a running instance of the launcher activity rather than
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }
}
