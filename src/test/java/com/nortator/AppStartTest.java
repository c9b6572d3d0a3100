/*
 * Checks what starting AppActivity sets up: the screen flag, the GL view with the launch cover
 * above it, consent, the login and pay callbacks, the analytics init and the saved scheme data. It
 * also checks that consent is remembered and that lifecycle calls reach the SDK and destroy clears
 * the bridges. setUp resets the SDK stub and the log before each test.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        VivoUnionSDK.reset();
        ShadowLog.clear();
    }

    /**
     * Returns the first ImageView placed directly under the content view, or null when there is
     * none; this detects the launch cover.
     */
    private static ImageView shade(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) return (ImageView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void startInitialisesSdkShowsShadeAndSavesSchemeData() {
        // The channel comes from the config and is read before any activity exists.
        assertEquals("vivo_paodekuai", DLCore.config().getConfigStringValue("channel"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nortator://open/room?id=5"));
        // The path "/room" and the query "id=5" of this URI are what PlatformFunction must keep.
        AppActivity activity = TestSupport.startGame(intent).get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertNotNull(shade(activity));
        assertTrue(VivoUnionSDK.isPrivacyAgreed());
        assertNotNull(DLLogin.sharedInstance().getCallback());
        assertNotNull(DLPay.sharedInstance().getPayCallback());
        // Index 1 of the analytics log must be the init line, so this depends on the order of
        // those log lines.
        assertTrue(TestSupport.logs("ThinkingAnalytics").get(1).startsWith("init appId=td-paodekuai"));
        assertEquals("/room", PlatformFunction.getSchemePath());
        assertEquals("id=5", PlatformFunction.getSchemeData());

        NortatorSdkUtil.removeLaunchView();
        // idle runs the queued removal before the cover is looked up again.
        TestSupport.idle();
        assertNull(shade(activity));
    }

    @Test
    public void consentIsAskedOnlyOnce() {
        TestSupport.startGame();
        // Only the stub is reset, so the second start must find the consent kept from the first
        // start.
        VivoUnionSDK.reset();
        TestSupport.startGame(null);
        // No dialog was left to agree to: the channel started straight away.
        assertTrue(VivoUnionSDK.isPrivacyAgreed());
    }

    @Test
    public void lifecycleReachesTheSdkAndDestroyClearsTheBridges() {
        ActivityController<AppActivity> controller = TestSupport.startGame(null);
        controller.pause().stop().restart().start().resume();
        controller.saveInstanceState(new android.os.Bundle());
        // A full cycle and a state save happen first; the log is then cleared so that only the
        // last pause and stop are compared.
        ShadowLog.clear();
        controller.pause().stop();
        assertEquals("[onPause, onStop]", TestSupport.logs("DL_SDK_LIFECYCLE").toString());

        // Logging in opens a loading dialog that destroy has to dismiss.
        DLLogin.sharedInstance().login();
        View loadingShown = TestSupport.latestDialog().getWindow().getDecorView();
        assertTrue(loadingShown.isShown());
        controller.destroy();
        assertFalse(TestSupport.latestDialog().isShowing());
        assertTrue(TestSupport.logs("DL_SDK_LIFECYCLE").contains("onDestroy"));
        // After destroy, copying fails and getCopyText must return the very "" instance, because
        // assertSame compares identity.
        assertFalse(PlatformFunction.copyText("x", false));
        assertSame("", PlatformFunction.getCopyText(false));
    }
}
