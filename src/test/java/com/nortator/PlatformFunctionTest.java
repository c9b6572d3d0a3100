/*
 * Robolectric tests of PlatformFunction, AppConfigNative and AppActivity's intent and
 * configuration handling. setUp starts the game with a push extra and keeps the
 * ActivityController, so later tests can deliver new intents through it. Installed packages and
 * resolvable intents are set up through the ShadowPackageManager before each check. Started
 * activities are read after idling the main looper. Script calls to the engine are read from
 * TestSupport.scripts().
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nortator.games.sdk.push.DLPush;
import com.nortator.paodekuai.AppActivity;
import com.nortator.paodekuai.AppConfigNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ShadowActivity shadow;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        // The push content passed here is what getPushParams must return first.
        controller = TestSupport.startGame(new Intent().putExtra(DLPush.EXTRA_PUSH_CONTENT, "{\"room\":1}"));
        activity = controller.get();
        shadow = shadowOf(activity);
        packages = shadowOf(activity.getPackageManager());
        ShadowLog.clear();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installing alone is not enough to launch; openApplication also needs a resolvable
        // launcher intent.
        packages.installPackage(info);
    }

    private Intent started() {
        TestSupport.idle();
        // Returns null when nothing was started, which openURL("") relies on.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void clipboardRoundTrip() {
        // The second argument true asks for the copy toast checked below.
        assertTrue(PlatformFunction.copyText("房间号 123", true));
        TestSupport.idle();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("房间号 123", PlatformFunction.getCopyText(false));
    }

    @Test
    public void shakeAndScreenSecure() {
        PlatformFunction.shake();
        // Shake must vibrate for 300 ms.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        PlatformFunction.setScreenSecureEnabled(true);
        TestSupport.idle();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Turning secure mode off must clear only FLAG_SECURE and keep FLAG_KEEP_SCREEN_ON.
        PlatformFunction.setScreenSecureEnabled(false);
        TestSupport.idle();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void openApplicationLaunchesOrFallsBackToTheMarket() {
        install("com.example.friend");
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = "com.example.friend";
        launcher.name = "com.example.friend.Main";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = launcher;
        // canOpenApplication resolves this exact ACTION_MAIN plus CATEGORY_INFO intent for the
        // package.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage("com.example.friend"), resolve);
        assertTrue(PlatformFunction.canOpenApplication("com.example.friend"));
        assertFalse(PlatformFunction.canOpenApplication("com.example.absent"));

        PlatformFunction.openApplication("com.example.friend", "http://127.0.0.1/friend.apk");
        assertEquals("com.example.friend", started().getComponent().getPackageName());

        PlatformFunction.openApplication("com.example.absent", "http://127.0.0.1/absent.apk");
        Intent market = started();
        assertEquals("market://details?id=com.example.absent", market.getDataString());
        // The fallback opens the market details page for the package in com.bbk.appstore.
        assertEquals("com.bbk.appstore", market.getPackage());
    }

    @Test
    public void appMarketRetriesWithoutThePackageThenToasts() {
        // An empty store package, or a store whose details intent does not resolve, must both
        // report false.
        assertFalse(PlatformFunction.canOpenAppMarket(""));
        assertFalse(PlatformFunction.canOpenAppMarket("com.bbk.appstore"));
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.bbk.appstore");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.bbk.appstore";
        store.activityInfo.name = "Store";
        // Once the details intent for this app resolves in the store, the same check returns true.
        packages.addResolveInfoForIntent(details, store);
        assertTrue(PlatformFunction.canOpenAppMarket("com.bbk.appstore"));

        PlatformFunction.openCurrentAppInAppMarket("com.bbk.appstore");
        assertEquals("com.bbk.appstore", started().getPackage());

        // With checkActivities on, starting an intent that resolves to nothing throws, driving the
        // failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlatformFunction.openAppInAppMarket("com.example.absent", "com.other.store");
        TestSupport.idle();
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
        // Exactly one toast must appear even after the retry without a store package.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void urlSettingsQqAndWeChatIntents() {
        // An empty URL must start nothing.
        PlatformFunction.openURL("");
        assertNull(started());
        PlatformFunction.openURL("https://example.com/a");
        assertEquals("https://example.com/a", started().getDataString());
        PlatformFunction.openDeeplink("game://room/1");
        assertEquals("game://room/1", started().getDataString());
        PlatformFunction.openSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        PlatformFunction.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?url=x");
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=x", started().getDataString());
        PlatformFunction.openWeChat();
        // WeChat is opened by explicit component, not by URL.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), started().getComponent());
    }

    @Test
    public void schemePushAndLaunchParams() {
        assertEquals("{\"room\":1}", PlatformFunction.getPushParams());
        // After cleaning, a new intent's push extra replaces the value.
        PlatformFunction.cleanPushParams();
        controller.newIntent(new Intent().putExtra(DLPush.EXTRA_PUSH_CONTENT, "second"));
        assertEquals("second", PlatformFunction.getPushParams());

        PlatformFunction.cleanSchemePathData();
        // After destroy, a launch-params result is held back and applied only when init runs
        // again.
        PlatformFunction.destroy();
        PlatformFunction.onLaunchAppParamsResult("{\"action\":\"/club\",\"data\":\"id=9\"}");
        assertEquals("", PlatformFunction.getSchemePath());
        PlatformFunction.init(activity);
        assertEquals("/club", PlatformFunction.getSchemePath());
        assertEquals("id=9", PlatformFunction.getSchemeData());

        PlatformFunction.onLaunchAppParamsResult("{\"action\":\"/x\"}");
        // A result without "data", or text that is not JSON, must leave the stored path as it was.
        PlatformFunction.onLaunchAppParamsResult("not json");
        assertEquals("/club", PlatformFunction.getSchemePath());
        PlatformFunction.cleanSchemePathData();
        assertEquals("", PlatformFunction.getSchemeData());
    }

    @Test
    public void nativeCallsReachTheEngine() {
        // A double quote in an argument is escaped with a backslash in the generated script.
        PlatformFunction.onNativeCall("cc.A", "b", new String[]{"x", "y\"z"});
        PlatformFunction.onNativeCallWithoutParams("cc.A", "b");
        assertEquals("[cc.A.b(\"x\",\"y\\\"z\");, cc.A.b();]", TestSupport.scripts().toString());
    }

    @Test
    public void packageSignatureAndShopPage() {
        assertEquals("com.nortator.paodekuai.vivo", PlatformFunction.getPackageName());
        // The signature bytes come from the hex string "0a".
        packages.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a")};
        // MD5 of the single byte 0x0a.
        assertEquals("68b329da9893e34099c7d8ad5cb9c940", PlatformFunction.getApkSignatureMd5());

        assertEquals("com.bbk.appstore", PlatformFunction.getChannelShopPackageName());
        PlatformFunction.doOpenComment();
        Intent comment = started();
        // The comment page is the market details page for this app's own package, opened in the
        // channel store.
        assertEquals("market://details?id=com.nortator.paodekuai.vivo", comment.getDataString());
        assertEquals("com.bbk.appstore", comment.getPackage());
    }

    @Test
    public void terminateProcessFinishesAndKills() {
        PlatformFunction.terminateProcess();
        assertTrue(activity.isFinishing());
        // Terminating must both finish the activity and kill the current process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void appConfigGetters() {
        assertEquals("1008", AppConfigNative.getGameId());
        assertEquals(1008, AppConfigNative.getConfigIntValue("dl_sdk_gameid"));
        // An unknown key gives 0 rather than failing.
        assertEquals(0, AppConfigNative.getConfigIntValue("absent"));
        assertTrue(AppConfigNative.getConfigBoolValue("dl_sdk_account_enable"));
        assertFalse(AppConfigNative.getConfigBoolValue("dl_sdk_debug"));
        assertEquals("3.8.9", AppConfigNative.getVersionName());
        assertEquals("3080900", AppConfigNative.getVersionCode());
        assertEquals("vivo_paodekuai", AppConfigNative.getChannelType());
        assertEquals("vivo", AppConfigNative.getChannelGroupType());
        assertEquals("http://127.0.0.1:18080", AppConfigNative.getServerHost());
        assertEquals("com.bbk.appstore", AppConfigNative.getAppMarketId());
    }

    @Test
    public void vivoGameCentreIntents() {
        // The vivo-start flag is static, so it is cleared before the first intent is checked.
        AppActivity.resetVivoStart();
        controller.newIntent(new Intent().putExtra("fromPackage", "com.other"));
        assertFalse(AppActivity.getVivoStart());
        // Only a "com.vivo.game" intent sets the flag, and its URI path "/task" becomes the scheme
        // path.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nortator://open/task?t=1")).putExtra("fromPackage", "com.vivo.game"));
        assertTrue(AppActivity.getVivoStart());
        assertEquals("/task", PlatformFunction.getSchemePath());
        controller.newIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        // Each intent from com.vivo.game reports the task once, so two reports are expected.
        assertEquals(2, TestSupport.scripts().stream().filter("cc.NortatorSdkUtil.reportVivoTask();"::equals).count());
        AppActivity.resetVivoStart();
        assertFalse(AppActivity.getVivoStart());
    }

    @Test
    public void configurationBaselineMovesOnlyOnLargeChanges() throws Exception {
        // The baseline is swapped in by reflection so the width change can be set exactly.
        Field field = AppActivity.class.getDeclaredField("mInitConfiguration");
        field.setAccessible(true);
        Configuration baseline = new Configuration(activity.getResources().getConfiguration());
        baseline.screenWidthDp = 400;
        field.set(activity, baseline);
        Configuration changed = new Configuration(baseline);
        changed.screenWidthDp = 480;
        // 400 to 480 dp is an 80 dp change and keeps the same baseline object.
        activity.onConfigurationChanged(changed);
        assertSame(baseline, field.get(activity));
        changed.screenWidthDp = 520;
        // 400 to 520 dp is a 120 dp change and makes the activity take a new baseline.
        activity.onConfigurationChanged(changed);
        assertFalse(baseline == field.get(activity));
        // The back key is not consumed on either down or up.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
