/*
 * Hands push payloads from activity intents to the game's push callback. pushInit stores the
 * callback and checks the launching intent at once, so a payload that started the activity is
 * delivered; later intents must be forwarded to onNewIntent.
 */
package com.nortator.games.sdk.push;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.push.callback.DLPushCallback;

/**
 * A launch or new intent that carries a push payload (the extra EXTRA_PUSH_CONTENT) goes to the
 * game's push callback.
 */
public class DLPush {
    public static final String EXTRA_PUSH_CONTENT = "dl_push_content";
    private DLPushCallback mCallback;

    public void pushInit(Activity activity, DLPushCallback callback) {
        mCallback = callback;
        onNewIntent(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        String content = intent == null ? null : intent.getStringExtra(EXTRA_PUSH_CONTENT);
        // Intents without the extra, with an empty one, or arriving before pushInit are dropped,
        // not kept.
        if (mCallback != null && !TextUtils.isEmpty(content)) {
            mCallback.onClickPushResp(content);
        }
    }

    private static class SingleHolder {
        private static final DLPush INSTANCE = new DLPush();
    }

    public static DLPush sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
