/*
 * Part of the stand-in for the WeChat SDK as the maker repackaged it (WeChat is a host program,
 * which can't be had here).
 */
package com.nortator.games.sdk.wechat.modelmsg;

import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static final int COMMAND = 4;

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return COMMAND;
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Only title, description and app-extend extInfo cross the bundle here; the WeChat
            // SDK's message bundle also carries thumbnail and other media.
            super.toBundle(bundle);
            bundle.putString("wx_message_title", message.title);
            bundle.putString("wx_message_description", message.description);
            if (message.mediaObject instanceof WXAppExtendObject) {
                bundle.putString("wx_ext_info", ((WXAppExtendObject) message.mediaObject).extInfo);
            }
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            message = new WXMediaMessage();
            message.title = bundle.getString("wx_message_title");
            message.description = bundle.getString("wx_message_description");
            if (bundle.containsKey("wx_ext_info")) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = bundle.getString("wx_ext_info");
                message.mediaObject = object;
            }
        }
    }
}
