package com.nortator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.ShowMessageFromWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.vivo.wxapi.WXEntryActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = TestSupport.startGame();
        // TestSupport.scripts reads the bridge's log, so clearing it here drops whatever starting
        // the game produced and lets the exact script list in textShareAndWeChatsAnswers hold.
        ShadowLog.clear();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** Waits for the next request sent to WeChat. */
    private static SendMessageToWX.Req sent(BaseReq before) throws InterruptedException {
        // getLastSentReq is static and keeps its value across tests, so the wait is for a change
        // of identity from before, not for non-null; if nothing new is sent, waitFor throws after
        // ten seconds.
        TestSupport.waitFor(() -> WXAPIFactory.getLastSentReq() != before);
        return (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
    }

    private static WXEntryActivity answer(int errCode) {
        BaseResp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
    }

    @Test
    public void textShareAndWeChatsAnswers() throws Exception {
        assertEquals("wx0000000000000000", WXAPIFactory.getRegisteredAppId());
        // WeChat is not installed yet, so this share ends at once with "0" and no request is
        // recorded.
        NortatorSdkUtil.shareText(0, "hi");
        TestSupport.waitFor(() -> TestSupport.scripts().contains("cc.NortatorSdkUtil.onShareFinish(\"0\");"));

        installWeChat();
        BaseReq before = WXAPIFactory.getLastSentReq();
        NortatorSdkUtil.shareText(0, "hi");
        SendMessageToWX.Req req = sent(before);
        // Scene argument 0 maps to WXSceneSession here, and 1 to WXSceneTimeline in the page test.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hi", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());

        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(entry.isFinishing());
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        // Four scripts in order: the share with WeChat absent gives "0", ERR_OK gives "1", and
        // both cancel and denial give "0"; the successful send itself adds none.
        assertEquals("[cc.NortatorSdkUtil.onShareFinish(\"0\");, cc.NortatorSdkUtil.onShareFinish(\"1\");, "
                + "cc.NortatorSdkUtil.onShareFinish(\"0\");, cc.NortatorSdkUtil.onShareFinish(\"0\");]", TestSupport.scripts().toString());
    }

    @Test
    public void pageAndMiniProgramMessages() throws Exception {
        installWeChat();
        File picture = new File(activity.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{7, 8});
        }
        BaseReq before = WXAPIFactory.getLastSentReq();
        // The test needs this empty-URL call to send nothing, since the request read next must be
        // the second call's.
        NortatorSdkUtil.sharePage(1, "", picture.getPath(), "", "desc");
        NortatorSdkUtil.sharePage(1, "https://example.com/p", picture.getPath(), "", "来玩跑得快");
        SendMessageToWX.Req page = sent(before);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("来玩跑得快", page.message.description);
        assertEquals("跑得快", page.message.title);
        // The thumbnail is the picture file's bytes exactly as written, {7, 8}.
        assertArrayEquals(new byte[]{7, 8}, page.message.thumbData);

        NortatorSdkUtil.shareMini("gh_1", "pages/room", "text", picture.getPath(), "https://example.com/m", "标题");
        // Waits for a change from the page request, so this is the mini-program share's own
        // request.
        SendMessageToWX.Req mini = sent(page);
        WXMiniProgramObject object = (WXMiniProgramObject) mini.message.mediaObject;
        assertEquals(SendMessageToWX.Req.WXSceneSession, mini.scene);
        // Fixed mini-program settings come out as type 0 with a share ticket, sent to the chat
        // scene.
        assertEquals("gh_1 pages/room https://example.com/m 0 true", object.userName + " " + object.path + " "
                + object.webpageUrl + " " + object.miniprogramType + " " + object.withShareTicket);
        assertEquals("标题", mini.message.title);
    }

    @Test
    public void imageShareNeedsStorage() throws Exception {
        installWeChat();
        BaseReq before = WXAPIFactory.getLastSentReq();
        // An empty path sends nothing; the next call with a path first shows a dialog before
        // asking for storage permission.
        NortatorSdkUtil.shareImage(0, "", 0);
        NortatorSdkUtil.shareImage(0, "/sdcard/a.png", 0);
        TestSupport.latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // A result of -1 is PERMISSION_DENIED, so the share must stop here.
        activity.onRequestPermissionsResult(com.nortator.permission.AppPermissionUtil.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // Gives any background work a moment before the check that still nothing was sent.
        Thread.sleep(100);
        TestSupport.idle();
        assertSame(before, WXAPIFactory.getLastSentReq());

        // With the permission already granted, no dialog appears and the local path goes straight
        // into imagePath.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NortatorSdkUtil.shareImage(0, "/sdcard/a.png", 0);
        SendMessageToWX.Req local = sent(before);
        assertEquals("/sdcard/a.png", ((WXImageObject) local.message.mediaObject).imagePath);
        // This server answers every request with "PNG" on the port the share URL uses.
        HttpServer images = TestSupport.fixedServer("PNG");
        try {
            NortatorSdkUtil.shareImage(1, "http://127.0.0.1:" + TestSupport.SERVER_PORT + "/a.png", 1);
            WXImageObject remote = (WXImageObject) sent(local).message.mediaObject;
            // A remote URL is downloaded into imageData and leaves imagePath null.
            assertArrayEquals("PNG".getBytes(), remote.imageData);
            assertNull(remote.imagePath);
        } finally {
            // Frees the port that other tests' servers bind.
            images.stop(0);
        }
    }

    @Test
    public void messageFromWeChatBringsTheGameToTheFront() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        // A message from WeChat only brings AppActivity forward; the entry activity then finishes.
        assertEquals(AppActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
