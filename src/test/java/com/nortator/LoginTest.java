/*
 * Robolectric tests of the channel login flow, driven through NortatorSdkUtil against a local
 * GameServer or a fixed-reply HttpServer. Each test starts the game activity after resetting
 * VivoUnionSDK state, triggers a login, then watches three outputs: the loading dialog, toasts,
 * and the script calls recorded by TestSupport.scripts(). Success is counted by the onLoginSuccess
 * script prefix. passTime rewinds the channel's last-click timestamp by reflection, so repeated
 * logins can pass the throttle without real waiting.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.channel.ChannelImpl;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Prefix of the success script; the first argument is always "4" here, and the token string
     * follows.
     */
    private static final String SUCCESS = "cc.NortatorSdkUtil.onLoginSuccess(\"4\",\"";
    private AppActivity activity;
    private GameServer server;

    @Before
    public void setUp() {
        // Reset comes before startGame so VivoUnionSDK state left by an earlier test cannot leak
        // into this activity's startup.
        VivoUnionSDK.reset();
        // Set before the game starts; channelStartsWithTheApp shows ChannelImpl picks this value
        // up at app start.
        VivoUnionSDK.setChannelInfo("vivo_store");
        activity = TestSupport.startGame();
        // Cleared after startup so that only logs from the test body remain.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Only some tests start a GameServer, so the field may still be null here.
        if (server != null) server.stop();
    }

    /**
     * Counts recorded scripts that start with the success prefix; waitFor polls it because the
     * server reply arrives off the main thread.
     */
    private static long successes() {
        return TestSupport.scripts().stream().filter(s -> s.startsWith(SUCCESS)).count();
    }

    /** The login throttle reads the wall clock: moves the last accepted login back in time. */
    static void passTime(long millis) throws Exception {
        // Reads the private field names "channel" and "lastClickTime"; renaming either makes
        // getDeclaredField throw NoSuchFieldException.
        Field channel = ChannelSdk.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Field last = ChannelImpl.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        Object impl = channel.get(ChannelSdk.getInstance());
        // Subtracting moves the timestamp into the past, so the throttle sees that much more time
        // elapsed than really has.
        last.setLong(impl, last.getLong(impl) - millis);
    }

    private static void waitForLoadingToStop() throws InterruptedException {
        // Polls the latest dialog, which must already exist, so call it only after a login has
        // shown its loading dialog.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginReachesTheServerAndTheScript() throws Exception {
        server = TestSupport.startServer();
        NortatorSdkUtil.login();
        // Idling the main looper lets the posted dialog show before it is inspected.
        TestSupport.idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        TestSupport.waitFor(() -> successes() == 1);
        List<String> scripts = TestSupport.scripts();
        // The token must be 36 characters of lowercase hex and hyphens, the shape of a UUID
        // string.
        assertTrue(scripts.get(0).matches("cc\\.NortatorSdkUtil\\.onLoginSuccess\\(\"4\",\"[0-9a-f-]{36}\"\\);"));
        assertFalse(loading.isShowing());
        assertFalse(AccConfig.channelAutoLogin);
        assertFalse(AccSharedUtils.getSdkToken(activity).isEmpty());
        assertTrue(VivoUnionSDK.hasMissOrderEventHandler());
    }

    @Test
    public void refusedOrUnreachableServerStopsTheLoading() throws Exception {
        // No server is started, so this login must fail with the network-error toast.
        NortatorSdkUtil.login();
        waitForLoadingToStop();
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        // 21 s is past the throttle window that the quick-login test below takes as about 20 s, so
        // this second login is not refused locally.
        passTime(21000);
        HttpServer refusing = TestSupport.fixedServer("{\"code\":1001,\"message\":\"账号已被封禁\"}");
        try {
            NortatorSdkUtil.login();
            TestSupport.idle();
            waitForLoadingToStop();
            assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) releases the port at once, so later tests can bind it again.
            refusing.stop(0);
        }
        assertEquals(0, successes());
        assertFalse(AccConfig.channelAutoLogin);
    }

    @Test
    public void failedRealNameQueryCancelAndLogout() throws Exception {
        server = TestSupport.startServer();
        // Sets up a real-name answer under which login must end with the failure toast and no
        // success script.
        VivoUnionSDK.setRealNameInfo(true, false, 0);
        NortatorSdkUtil.login();
        waitForLoadingToStop();
        assertEquals("实名认证失败，无法登录游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successes());

        NortatorSdkUtil.login();
        TestSupport.idle();
        // Cancel and logout callbacks must each close the loading dialog without a success script.
        VivoUnionSDK.getAccountCallback().onVivoAccountLoginCancel();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        NortatorSdkUtil.login();
        TestSupport.idle();
        VivoUnionSDK.getAccountCallback().onVivoAccountLogout(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, successes());
    }

    @Test
    public void quickSecondLoginIsRefusedAndReLoginStartsAgain() throws Exception {
        server = TestSupport.startServer();
        NortatorSdkUtil.login();
        TestSupport.waitFor(() -> successes() == 1);
        String firstToken = AccSharedUtils.getSdkToken(activity);

        passTime(5000);
        NortatorSdkUtil.login(AccConfig.LOGIN_TYPE_CHANNEL);
        TestSupport.idle();
        // Refused before the server is asked: the loading stops when the 10 s login timer ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With 5 s rewound plus real elapsed time, the remaining wait is shown as 15 or 16
        // seconds, so the regex accepts either.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("登录失败，请1[56]秒后重试"));
        assertEquals(1, successes());

        passTime(16000);
        NortatorSdkUtil.reLogin();
        TestSupport.idle();
        // reLogin clears the stored token at once, before the new login's reply arrives.
        assertTrue(AccSharedUtils.getSdkToken(activity).isEmpty());
        TestSupport.waitFor(() -> successes() == 2);
        assertNotEquals(firstToken, AccSharedUtils.getSdkToken(activity));
    }

    @Test
    public void loginPanelStartsTheChosenLogin() throws Exception {
        server = TestSupport.startServer();
        NortatorSdkUtil.showLoginPanel(false, "选择登录方式");
        AlertDialog panel = TestSupport.latestDialog();
        assertEquals("选择登录方式", shadowOf(panel).getTitle().toString());
        // Item 0 must start a login that completes against the server.
        shadowOf(panel).clickOnItem(0);
        TestSupport.waitFor(() -> successes() == 1);
    }

    @Test
    public void syncRecordInfoKeepsRecordsAndDeviceId() {
        String deviceId = DLCore.config().deviceId();
        // This call, without an avatar field and with login type 4, must leave the device id
        // unchanged.
        NortatorSdkUtil.syncRecordInfo("[{\"account\":\"a\",\"password\":\"p\",\"userId\":\"1\",\"nick\":\"n\"}]", 4, "other-id");
        TestSupport.idle();
        assertEquals(deviceId, NortatorSdkUtil.getDeviceId());

        // This call differs by the avatar field and login type 5; here the device id, records and
        // last login type must all be taken.
        NortatorSdkUtil.syncRecordInfo("[{\"account\":\"a\",\"password\":\"p\",\"userId\":\"1\",\"nick\":\"n\",\"avatar\":\"x\"}]", 5, "synced-id");
        TestSupport.idle();
        assertEquals("synced-id", NortatorSdkUtil.getDeviceId());
        assertEquals("n", DLLogin.sharedInstance().getRecordInfo().get(0).getNick());
        assertEquals(5, DLLogin.sharedInstance().getLastLoginType());
    }

    @Test
    public void channelStartsWithTheApp() throws Exception {
        Field channelInfo = ChannelImpl.class.getDeclaredField("channelInfo");
        channelInfo.setAccessible(true);
        // get(null) works because channelInfo is a static field.
        assertEquals("vivo_store", channelInfo.get(null));
        assertTrue(VivoUnionSDK.isPrivacyAgreed());

        VivoUnionSDK.reset();
        TestSupport.startGame();
        // After a reset, a fresh start reads an empty channel info, proving the value is captured
        // when the app starts.
        assertEquals("", channelInfo.get(null));
    }
}
