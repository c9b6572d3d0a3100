/*
 * Robolectric tests of the in-game web page opened by NortatorSdkUtil.openPage. setUp opens the
 * page and finds its WebView as the first child of the last view added to the content frame.
 * Requests are sent as JSON through the page's JsBridge, as page script would send them. The tests
 * then check either the script calls forwarded to the engine or the answer evaluated back into the
 * page. Answers are read by js(), which strips the window.DLPage.onResult wrapper from the last
 * evaluated JavaScript. tearDown closes the page so each test starts from a newly opened one.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * Opened in setUp; later tests compare loaded URLs against it.
     */
    private static final String URL = "http://127.0.0.1:18080/page/club.html";
    private AppActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
        NortatorSdkUtil.openPage(URL, false, false);
        TestSupport.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page container is taken to be the last child added to android.R.id.content, and the
        // WebView its first child.
        ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        webView = (WebView) page.getChildAt(0);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Closing here keeps a page from one test out of the next.
        DLPage.sharedInstance().closePage();
    }

    /**
     * Builds {"method","callId","params"} with params inserted as raw JSON, so callers must pass
     * valid JSON text such as "{}".
     */
    private void post(String method, String callId, String params) {
        ((DLPage.JsBridge) shadowOf(webView).getJavascriptInterface(DLPage.JS_NAME))
                .postMessage("{\"method\":\"" + method + "\",\"callId\":\"" + callId + "\",\"params\":" + params + "}");
        // The bridge posts its work, so the looper is idled before results are checked.
        TestSupport.idle();
    }

    private String js() {
        TestSupport.idle();
        // Returns null if nothing was evaluated, and substring would then throw.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Strips the leading wrapper and the trailing two characters:
        // "window.DLPage.onResult({...});" gives "{...}". The script must end in ");".
        return script.substring("window.DLPage.onResult(".length(), script.length() - 2);
    }

    @Test
    public void openShowsThePageAndRestartReloads() {
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(DLCore.config().isVertical());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The first flag true turns portrait off, but with the second flag false the open page is
        // kept and "?b" is never loaded.
        NortatorSdkUtil.openPage(URL + "?b", true, false);
        TestSupport.idle();
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertFalse(DLCore.config().isVertical());
        // The second flag true forces the new URL to load.
        NortatorSdkUtil.openPage(URL + "?c", false, true);
        TestSupport.idle();
        assertEquals(URL + "?c", shadow.getLastLoadedUrl());
    }

    @Test
    public void pageRequestsReachTheScript() {
        post("gameEventInfo", "c1", "{}");
        post("getPayInfo", "c2", "{}");
        post("getCoinInfo", "c3", "{}");
        post("getDeviceInfo", "c4", "{}");
        post("getMainGameInfo", "c5", "{}");
        // Numbers in params are passed to the script as strings, and the callId is added as the
        // last argument.
        post("buyCoin", "c6", "{\"id\":3,\"item\":\"金币\",\"price\":6}");
        post("login", "c7", "{}");
        post("reportEvent", "c8", "{\"eventId\":\"e\",\"eventName\":\"n\",\"eventParam\":\"p\",\"eventParamName\":\"pn\",\"jeType\":2}");
        // reportEvent is forwarded to the script and also answered to the page at once.
        assertEquals("{\"method\":\"reportEvent\",\"callId\":\"c8\",\"success\":true}", js());
        // An empty callId means these music queries reach the script with no arguments; the answer
        // comes later through the switch-result methods.
        post("getIsEffectMusicOn", "", "{}");
        post("getIsMusicOn", "", "{}");
        post("shareImage", "c9", "{\"location\":1,\"type\":0,\"imgPath\":\"/a.png\"}");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/business");
        String p = "cc.NortatorSdkUtil.";
        // Slashes appear as \/ because arguments are JSON-escaped; the login request becomes
        // doAttachLogin.
        assertEquals(Arrays.asList(p + "gameEventInfo(\"c1\");", p + "getPayInfo(\"c2\");", p + "getCoinInfo(\"c3\");",
                p + "getDeviceInfo(\"c4\");", p + "getMainGameInfo(\"c5\");", p + "buyCoin(\"3\",\"金币\",\"6\",\"c6\");",
                p + "doAttachLogin(\"c7\");", p + "reportEvent(\"e\",\"n\",\"p\",\"pn\",\"2\",\"c8\");", p + "getIsEffectMusicOn();",
                p + "getIsMusicOn();", p + "onPageShareImage(\"1\",\"0\",\"\\/a.png\",\"c9\");", p + "onInterceptURL(\"weixin:\\/\\/dl\\/business\");"),
                TestSupport.scripts());

        post("openApp", "", "{\"appHost\":\"com.example.absent\",\"appURL\":\"http://127.0.0.1/a.apk\"}");
        // The package is not installed, so openApp falls back to a market details intent rather
        // than the download URL.
        assertEquals("market://details?id=com.example.absent", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void requestsAnsweredWithoutTheScript() {
        // Each request in this test is answered inside Java; the empty script list at the end
        // proves none was forwarded.
        post("doInit", "i1", "{\"channel\":\"web\"}");
        assertEquals("{\"method\":\"doInit\",\"callId\":\"i1\",\"success\":true,\"data\":\"web\"}", js());
        post("getSharingPlatform", "i2", "{}");
        assertEquals("{\"method\":\"getSharingPlatform\",\"callId\":\"i2\",\"success\":true,\"data\":[\"0\",\"1\"]}", js());
        post("copyText", "i3", "{\"text\":\"abc\",\"showToast\":false}");
        assertEquals("{\"method\":\"copyText\",\"callId\":\"i3\",\"success\":true}", js());
        // Reads back the text copied by the previous request, so these two calls must stay in this
        // order.
        post("getCopyText", "i4", "{\"isMustHavePermission\":true}");
        assertEquals("{\"method\":\"getCopyText\",\"callId\":\"i4\",\"success\":true,\"data\":\"abc\"}", js());
        post("canOpenApp", "i5", "{\"packageName\":\"com.example.absent\"}");
        assertEquals("{\"method\":\"canOpenApp\",\"callId\":\"i5\",\"success\":true,\"data\":false}", js());
        assertTrue(TestSupport.scripts().isEmpty());
    }

    @Test
    public void scriptRepliesReachThePage() {
        // Each completion method turns its arguments into an onResult answer carrying the given
        // callId.
        NortatorSdkUtil.onAttachLoginComplete(true, "", "tok", "r1");
        assertEquals("{\"method\":\"login\",\"callId\":\"r1\",\"success\":true,\"data\":{\"errorMessage\":\"\",\"accessToken\":\"tok\"}}", js());
        NortatorSdkUtil.onBuyCoinComplete(false, "余额不足", "g1", 6, 60, 0, "r2");
        assertEquals("{\"method\":\"buyCoin\",\"callId\":\"r2\",\"success\":false,\"data\":{\"goodsId\":\"g1\",\"payment\":6,"
                + "\"coin\":60,\"coinChg\":0,\"errorMessage\":\"余额不足\"}}", js());
        NortatorSdkUtil.onGetMainGameInfoComplete(true, "r3", "vivo", "1.0", "3.8.9", 12, "跑得快", "2");
        assertTrue(js().contains("\"nortatorGameId\":\"12\""));
        // The device field comes from DLCore's device id, not from the arguments; "m" and "d" fill
        // model and deviceName.
        NortatorSdkUtil.onGetDeviceInfoComplete(true, "r4", "m", "d", false, 35, 1080, 2400, 1, 90, "p", "s");
        assertTrue(js().contains("\"device\":\"" + DLCore.config().deviceId().replace("/", "\\/") + "\",\"model\":\"m\",\"deviceName\":\"d\",\"emulator\":false"));
        // Coin list keys are renamed: price_fen becomes priceFen and goodName becomes goodsName.
        NortatorSdkUtil.onGetCoinInfoComplete(true, "r5", "{\"list\":[{\"goodsId\":\"g\",\"price\":6,\"price_fen\":600,\"goodName\":\"金币\"}]}");
        assertEquals("{\"method\":\"getCoinInfo\",\"callId\":\"r5\",\"success\":true,\"data\":[{\"goodsId\":\"g\",\"price\":6,\"priceFen\":600,\"goodsName\":\"金币\"}]}", js());
        NortatorSdkUtil.onGetPayInfoComplete(true, "r6", "{\"list\":[{\"payment\":6,\"name\":\"微信\"}]}");
        assertEquals("{\"method\":\"getPayInfo\",\"callId\":\"r6\",\"success\":true,\"data\":[{\"payment\":6,\"name\":\"微信\"}]}", js());
        // Text that is not JSON, or JSON with no list, must evaluate nothing, so the last answer
        // is still the one for r6.
        NortatorSdkUtil.onGetPayInfoComplete(true, "r7", "not json");
        NortatorSdkUtil.onGetCoinInfoComplete(true, "r7", "{}");
        assertTrue(js().contains("\"r6\""));
        // List items are turned into strings; an object becomes its JSON text.
        NortatorSdkUtil.onGameEventInfoComplete(true, "r8", "{\"list\":[5,{\"a\":1}]}");
        assertEquals("{\"method\":\"gameEventInfo\",\"callId\":\"r8\",\"success\":true,\"data\":[\"5\",\"{\\\"a\\\":1}\"]}", js());
        NortatorSdkUtil.onReportEventComplete(false, "r9");
        assertEquals("{\"method\":\"reportEvent\",\"callId\":\"r9\",\"success\":false}", js());
        post("getIsMusicOn", "m1", "{}");
        // The switch result answers the earlier pending request m1, because the completion call
        // carries no callId.
        NortatorSdkUtil.onWebViewGetMusicSwitchResult(true);
        assertEquals("{\"method\":\"getIsMusicOn\",\"callId\":\"m1\",\"success\":true,\"data\":true}", js());
        post("getIsEffectMusicOn", "m2", "{}");
        NortatorSdkUtil.onWebViewGetSoundEffectSwitchResult(false);
        assertEquals("{\"method\":\"getIsEffectMusicOn\",\"callId\":\"m2\",\"success\":true,\"data\":false}", js());
    }

    @Test
    public void pageShareResultGoesBackWithItsCallId() {
        post("shareLink", "s1", "{\"location\":0,\"title\":\"t\",\"content\":\"c\",\"url\":\"u\",\"imageUrl\":\"i\"}");
        // The share result answers the pending shareLink with callId s1 and also reports
        // onShareFinish("1") to the script.
        NortatorSdkUtil.onDLShareResult(true);
        assertEquals("{\"method\":\"shareLink\",\"callId\":\"s1\",\"success\":true}", js());
        assertEquals("[cc.NortatorSdkUtil.onPageShareLink(\"0\",\"t\",\"c\",\"u\",\"i\",\"s1\");, cc.NortatorSdkUtil.onShareFinish(\"1\");]",
                TestSupport.scripts().toString());
    }

    @Test
    public void closingFileChooserAndCloseButton() {
        // A one-slot holder, because the lambda below can only capture an effectively final
        // variable.
        Uri[][] chosen = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, params);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering the picker result must pass the chosen URI to the page's callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", chosen[0][0].toString());

        ViewGroup page = (ViewGroup) webView.getParent();
        NortatorSdkUtil.hideCloseButton();
        // Hiding uses GONE, but performClick below still fires the close listener.
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
        page.getChildAt(1).performClick();
        TestSupport.idle();
        // Closing by the button tells the script once, detaches the page, turns portrait off and
        // gives focus back to the GL view.
        assertEquals("[cc.NortatorSdkUtil.onWebViewClosed();]", TestSupport.scripts().toString());
        assertNull(page.getParent());
        assertFalse(DLCore.config().isVertical());
        assertTrue(activity.getGLSurfaceView().isFocused());

        NortatorSdkUtil.openPage(URL, false, false);
        NortatorSdkUtil.doCloseWebView();
        TestSupport.idle();
        // doCloseWebView closes without a second onWebViewClosed, so the script count stays at
        // one.
        assertEquals(1, TestSupport.scripts().size());
        assertFalse(DLCore.config().isVertical());
    }
}
