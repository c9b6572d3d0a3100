/*
 * Sends text, image, web page and mini program shares to WeChat through its SDK and maps its
 * answers to result codes. onAppCreate must run first to create and register the API object, and a
 * context passed earlier to attachBaseContext is used for it. share builds the message on a worker
 * thread, since pictures may be downloaded, then sends it on the main thread and reports 1 at once
 * when sending fails. onShareResp turns WeChat's later answer, which arrives through handleIntent,
 * into a code for the callback of the latest share.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares to WeChat. Results: 0 ok, 1 failed or no WeChat, 2 cancelled, 3 denied.
 */
public class DLShare {
    private Context mContext;
    private IWXAPI api;
    /**
     * A new share replaces this callback, so an answer to an earlier share goes to the newest
     * callback.
     */
    private OnShareCallback mCallback;

    public void attachBaseContext(Context context) {
        mContext = context;
    }

    /** Registers the app with WeChat under the dl_sdk_wechat_appid setting. */
    public void onAppCreate(Application application) {
        String appId = PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid");
        // A base context given earlier wins over the application.
        api = WXAPIFactory.createWXAPI(mContext == null ? application : mContext, appId, true);
        api.registerApp(appId);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Returns false before onAppCreate without asking the SDK.
        return api != null && api.handleIntent(intent, handler);
    }

    /**
     * Builds the message of the content type (pictures are read off the main thread) and sends it.
     */
    public void share(Activity activity, final int platform, final ShareInfo info, final OnShareCallback callback) {
        mCallback = callback;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final WXMediaMessage message = buildMessage(info);
            main.post(() -> {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with the current time in milliseconds.
                req.transaction = "dlshare" + System.currentTimeMillis();
                req.message = message;
                // Platform 1 posts to the timeline; every other value sends to a chat.
                req.scene = platform == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // A missing API object (onAppCreate never ran) or a refused send reports 1 at
                // once; a request that was sent is answered later through onShareResp.
                if (api == null || !api.sendReq(req)) {
                    PlatformLog.e("分享失败: 未安装微信");
                    callback.onResult(1);
                }
            });
        }).start();
    }

    private WXMediaMessage buildMessage(ShareInfo info) {
        WXMediaMessage message = new WXMediaMessage();
        // Title and description are set for every content type; type 1 also uses the text as its
        // body.
        message.title = info.getTitle();
        message.description = info.getText();
        switch (info.getShareContentType()) {
            case 1:
                WXTextObject text = new WXTextObject();
                text.text = info.getText();
                message.mediaObject = text;
                break;
            case 2:
                WXImageObject image = new WXImageObject();
                // A local path is preferred; only without one is the image URL read into bytes.
                if (!TextUtils.isEmpty(info.getImagePath())) {
                    image.imagePath = info.getImagePath();
                } else {
                    image.imageData = readBytes(info.getImageUrl());
                }
                message.mediaObject = image;
                break;
            case 3:
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = info.getUrl();
                message.mediaObject = page;
                // The picture at imageUrl becomes the thumbnail; if it cannot be read, the share
                // goes out without one.
                message.thumbData = readBytes(info.getImageUrl());
                break;
            case 4:
                WXMiniProgramObject mini = new WXMiniProgramObject();
                mini.webpageUrl = info.getUrl();
                mini.userName = info.getUserName();
                mini.path = info.getPath();
                mini.miniprogramType = info.getMiniProgramType();
                mini.withShareTicket = info.isWithShareTicket();
                message.mediaObject = mini;
                message.thumbData = readBytes(info.getImageUrl());
                break;
            default:
                // Any other type, including the unset 0, leaves the message with no media object.
                break;
        }
        return message;
    }

    /** The bytes of a local file or a URL; null when there are none. */
    private static byte[] readBytes(String pathOrUrl) {
        // Anything starting with http, https included, is read over the network, and everything
        // else is opened as a file path; any error is logged and gives null.
        if (TextUtils.isEmpty(pathOrUrl)) return null;
        try (InputStream in = pathOrUrl.startsWith("http") ? new URL(pathOrUrl).openStream() : new FileInputStream(pathOrUrl)) {
            return PlatformUtils.readBytes(in);
        } catch (Exception e) {
            PlatformLog.e("读取分享图片失败: " + e);
            return null;
        }
    }

    /** WeChat's answer to a share. */
    public void onShareResp(BaseResp resp) {
        // Answers that arrive before any share are dropped.
        if (mCallback == null) return;
        int result;
        // Ok maps to 0, user cancel to 2, auth denied to 3, and every other code to 1; for
        // example, a send error becomes 1.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = 0;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = 2;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            result = 3;
        } else {
            result = 1;
        }
        mCallback.onResult(result);
    }

    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }

    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
