/*
 * Bridges a full-screen WebView laid over the game activity to native SDK code. openPage builds
 * the view once and loads the URL. Each postMessage call from the page arrives on JsBridge, moves
 * to the main thread, and dispatch turns it into a DLPageCallback call, noting the latest call id
 * of each method. The host later replies through the matching Complete method, which answer turns
 * into one window.DLPage.onResult call. closePage removes the view and restores the orientation,
 * and the host activity must forward onActivityResult for the page's file picker to finish.
 */
package com.nortator.games.sdk.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web page over the game. The page calls JS_NAME.postMessage('{"method":..,"callId":..,"params":{..}}');
 * each answer is one call of window.DLPage.onResult({"method":..,"callId":..,"success":..,"data":..}).
 */
public class DLPage {
    public static final String JS_NAME = "DLSdk";
    public static final int REQUEST_FILE_CHOOSER = 0x7001;
    private static final String TAG = "DL_SDK_PAGE";
    /**
     * JavaScript interface methods run on a WebView background thread, so requests are posted
     * through this handler to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The call id of the last request of each method, for answers that name none. */
    private final Map<String, String> callIds = new HashMap<>();
    private Activity mActivity;
    /**
     * Non-null exactly while a page is shown; openPage and closePage test it to decide whether to
     * build or remove the view.
     */
    private FrameLayout container;
    private WebView webView;
    private View closeButton;
    private DLPageCallback mCallback;
    /**
     * The page's pending file request, held until onActivityResult answers it; only one is kept at
     * a time.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * The orientation the activity asked for before the page opened; closePage puts it back.
     */
    private int lastOrientation;

    /** What the page calls. */
    public class JsBridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            // The raw text is posted unchanged; parsing and routing happen in dispatch on the main
            // thread.
            mainHandler.post(() -> dispatch(message));
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void openPage(Activity activity, String url, boolean aboveAll, boolean restart, DLPageCallback callback) {
        mCallback = callback;
        // A page that is already open is reused: only the callback changes, and the URL loads only
        // when restart is true, while the activity and orientation stay as they were.
        if (container != null) {
            if (restart) webView.loadUrl(url);
            return;
        }
        mActivity = activity;
        // Saved before any forced portrait, so closePage restores the game's own orientation.
        lastOrientation = activity.getRequestedOrientation();
        if (PlatformSdk.config().isVertical()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes JsBridge to the page as window.DLSdk.
        webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load inside the page; any other scheme goes to the callback and is not
                // loaded.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                mCallback.onInterceptURL(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A newer request replaces an older one; the picked file comes back through
                // onActivityResult under REQUEST_FILE_CHOOSER.
                fileCallback = callback;
                mActivity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton close = new ImageButton(activity);
        // The icon is looked up by name among the host app's drawables; with no drawable named
        // btn_close, getIdentifier gives 0 and the button shows no icon.
        close.setImageResource(activity.getResources().getIdentifier("btn_close", "drawable", activity.getPackageName()));
        close.setBackground(null);
        close.setContentDescription("关闭");
        // The button asks the host to close instead of closing itself, so the host decides when
        // closePage runs.
        close.setOnClickListener(v -> mCallback.closePage());
        container.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeButton = close;
        // The page is laid over the activity's existing content rather than replacing it.
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    public void closePage() {
        // Does nothing when no page is open, so it may be called twice.
        if (container == null) return;
        ((ViewGroup) container.getParent()).removeView(container);
        webView.destroy();
        mActivity.setRequestedOrientation(lastOrientation);
        // With the views cleared, the next openPage builds a fresh page and answer drops replies
        // that arrive after closing; the callback and the stored call ids are kept.
        container = null;
        webView = null;
        closeButton = null;
    }

    public void hideCloseButton() {
        if (closeButton != null) closeButton.setVisibility(View.GONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) return;
        // A cancelled picker or an empty result gives null, which tells the page that no file was
        // chosen; clearing the callback afterwards makes a repeated result a no-op.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        fileCallback = null;
    }

    private void dispatch(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String method = json.getString("method");
            // optString gives an empty id when the page sends none, while a missing method throws
            // and is logged below.
            String callId = json.optString("callId");
            // Missing params become an empty object, so every opt call below falls back to 0,
            // false or an empty string.
            JSONObject p = json.optJSONObject("params");
            if (p == null) p = new JSONObject();
            // Stored before routing so that replies given without an id reply with this one. A
            // second request of the same method before its answer replaces the id; for example,
            // {"method":"copyText","callId":"7"} stores 7 for copyText, and copyTextComplete then
            // answers with callId 7.
            callIds.put(method, callId);
            switch (method) {
                case "gameEventInfo": mCallback.gameEventInfo(callId); break;
                case "closePage": mCallback.closePage(); break;
                case "getPayInfo": mCallback.getPayInfo(callId); break;
                case "getCoinInfo": mCallback.getCoinInfo(callId); break;
                case "getDeviceInfo": mCallback.getDeviceInfo(callId); break;
                case "getMainGameInfo": mCallback.getMainGameInfo(callId); break;
                case "buyCoin": mCallback.buyCoin(p.optInt("id"), p.optString("item"), p.optInt("price"), callId); break;
                case "login": mCallback.login(callId); break;
                case "reportEvent":
                    mCallback.reportEvent(p.optString("eventId"), p.optString("eventName"), p.optString("eventParam"),
                            p.optString("eventParamName"), p.optInt("jeType"), callId);
                    break;
                case "doInit": mCallback.doInit(callId, p.optString("channel")); break;
                // These requests pass no id on, so their answers rely on the id stored above.
                case "getIsEffectMusicOn": mCallback.getIsEffectMusicOn(); break;
                case "getIsMusicOn": mCallback.getIsMusicOn(); break;
                case "shareLink":
                    mCallback.shareLink(p.optInt("location"), p.optString("title"), p.optString("content"),
                            p.optString("url"), p.optString("imageUrl"), callId);
                    break;
                case "shareImage": mCallback.shareImage(p.optInt("location"), p.optInt("type"), p.optString("imgPath"), callId); break;
                case "openApp": mCallback.openApp(p.optString("appHost"), p.optString("appURL")); break;
                case "getSharingPlatform": mCallback.getSharingPlatform(); break;
                case "copyText": mCallback.copyText(p.optString("text"), p.optBoolean("showToast")); break;
                case "getCopyText": mCallback.getCopyText(p.optBoolean("isMustHavePermission")); break;
                case "canOpenApp": mCallback.canOpenApp(p.optString("packageName")); break;
                // Unknown methods are only logged; the page gets no answer.
                default: PlatformLog.e(TAG, "未知的页面请求: " + method);
            }
        } catch (JSONException e) {
            // A malformed message or one without a method ends here, and no answer goes back.
            PlatformLog.e(TAG, "页面请求错误: " + message);
        }
    }

    /** One JavaScript call to the page with the call id and the data. */
    private void answer(String method, String callId, boolean success, Object data) {
        // Replies that arrive after closePage are dropped.
        if (webView == null) return;
        JSONObject result = new JSONObject();
        try {
            result.put("method", method);
            // A null id falls back to the last id that dispatch recorded for this method.
            result.put("callId", callId == null ? callIds.get(method) : callId);
            result.put("success", success);
            // org.json removes a key that is put with null, so answers without data carry no data
            // field.
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is also a valid JavaScript object literal, so it is passed straight in as
        // the argument. evaluateJavascript must run on the main thread, which binds every Complete
        // method to it as well.
        webView.evaluateJavascript("window.DLPage.onResult(" + result + ");", null);
    }

    private static JSONArray toArray(List<DLCallbackInfo> list) {
        JSONArray array = new JSONArray();
        // Each item becomes its JSON object, in list order; an empty list gives [].
        for (DLCallbackInfo info : list) array.put(info.toJson());
        return array;
    }

    public void reportEventComplete(boolean isSuccess, String callId) {
        answer("reportEvent", callId, isSuccess, null);
    }

    public void doInitComplete(boolean isSuccess, String channel) {
        // The data of doInit's answer is the channel string itself.
        answer("doInit", null, isSuccess, channel);
    }

    public void getSharingPlatformComplete(boolean isSuccess, List<String> platforms) {
        answer("getSharingPlatform", null, isSuccess, new JSONArray(platforms));
    }

    public void copyTextComplete(boolean isSuccess) {
        answer("copyText", null, isSuccess, null);
    }

    public void getCopyTextComplete(boolean isSuccess, String text) {
        answer("getCopyText", null, isSuccess, text);
    }

    public void canOpenAppComplete(boolean canOpen) {
        // The answer always reports success; the boolean travels as the data.
        answer("canOpenApp", null, true, canOpen);
    }

    public void shareLinkComplete(boolean isSuccess, String callId) {
        answer("shareLink", callId, isSuccess, null);
    }

    public void shareImageComplete(boolean isSuccess, String callId) {
        answer("shareImage", callId, isSuccess, null);
    }

    public void getIsMusicOnComplete(boolean isOn) {
        answer("getIsMusicOn", null, true, isOn);
    }

    public void getIsEffectMusicOnComplete(boolean isOn) {
        answer("getIsEffectMusicOn", null, true, isOn);
    }

    public void loginComplete(boolean isSuccess, String errorMessage, String accessToken, String callId) {
        // A null errorMessage or accessToken leaves its key out of the data object.
        JSONObject data = new JSONObject();
        try {
            data.put("errorMessage", errorMessage);
            data.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answer("login", callId, isSuccess, data);
    }

    public void buyCoinComplete(boolean isSuccess, String errorMessage, DLCallbackInfo info, String callId) {
        try {
            // toJson returns the info's own object, so errorMessage is added to info itself and
            // not to a copy.
            answer("buyCoin", callId, isSuccess, info.toJson().put("errorMessage", errorMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMainGameInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        answer("getMainGameInfo", callId, isSuccess, info.toJson());
    }

    public void getDeviceInfoComplete(boolean isSuccess, DLCallbackInfo info, String callId) {
        answer("getDeviceInfo", callId, isSuccess, info.toJson());
    }

    public void getCoinInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        answer("getCoinInfo", callId, isSuccess, toArray(list));
    }

    public void getPayInfoComplete(boolean isSuccess, List<DLCallbackInfo> list, String callId) {
        answer("getPayInfo", callId, isSuccess, toArray(list));
    }

    public void gameEventInfoComplete(boolean isSuccess, List<String> list, String callId) {
        answer("gameEventInfo", callId, isSuccess, new JSONArray(list));
    }

    /**
     * Holds the one instance, created by class initialization the first time sharedInstance runs.
     */
    private static class SingleHolder {
        private static final DLPage INSTANCE = new DLPage();
    }

    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }
}
