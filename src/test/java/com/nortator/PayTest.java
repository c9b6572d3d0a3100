/*
 * Robolectric tests of channel payment, missed-order restore, reports and the exit dialog, all
 * observed through VivoUnionSDK's recorded state. doSdkPay takes a JSON order; the pay result set
 * on VivoUnionSDK decides whether cc.Payment.onPayComplete is scripted and a completion report is
 * recorded. payWithoutReport pays directly through VivoUnionSDK with an empty callback, leaving
 * orders paid but unreported, for restore to find later. login starts a GameServer once per test
 * and then logs in through TestSupport.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * orderAmount "600" and extUid "u1" must reach the SDK's pay info unchanged.
     */
    private static final String ORDER = "{\"cpOrderId\":\"cp-1\",\"productName\":\"金币\",\"productDesc\":\"100金币\","
            + "\"orderAmount\":\"600\",\"signature\":\"s\",\"extUid\":\"u1\",\"notifyUrl\":\"http://127.0.0.1/n\",\"extInfo\":\"e\"}";
    private static final String PAID = "cc.Payment.onPayComplete();";
    private AppActivity activity;
    private GameServer server;

    @Before
    public void setUp() {
        VivoUnionSDK.reset();
        activity = TestSupport.startGame();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void login() throws Exception {
        // Reuses the running server on a second call, so a test may log in twice.
        if (server == null) server = TestSupport.startServer();
        TestSupport.login();
    }

    private void payWithoutReport() {
        // The empty callback means no completion report is made, so the order stays missed until a
        // restore.
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setCpOrderNo("lost").build(), (code, order) -> { });
    }

    @Test
    public void payIsUnpaidUnlessTheTestPays() {
        NortatorSdkUtil.doSdkPay(ORDER);
        TestSupport.idle();
        VivoPayInfo info = VivoUnionSDK.getLastPayInfo();
        assertEquals("cp-1", info.getCpOrderNo());
        assertEquals("600", info.getOrderAmount());
        // The app id is not part of ORDER; it comes from the game's own configuration.
        assertEquals("100000000", info.getAppId());
        assertEquals("u1", info.getExtUid());
        // Codes -1 and -3 must produce neither a script nor a completion report.
        for (int cancelledOrFailed : new int[]{-1, -3}) {
            VivoUnionSDK.setPayResult(cancelledOrFailed);
            NortatorSdkUtil.doSdkPay(ORDER);
        }
        assertTrue(TestSupport.scripts().isEmpty());
        assertTrue(VivoUnionSDK.getCompletionReports().isEmpty());

        VivoUnionSDK.setPayResult(0);
        NortatorSdkUtil.doSdkPay(ORDER);
        assertEquals(PAID, TestSupport.scripts().get(0));
        assertEquals(1, VivoUnionSDK.getCompletionReports().size());

        // After destroy, a pay request must not reach the SDK at all, so no pay info is recorded.
        ChannelSdkUtil.destroy();
        VivoUnionSDK.reset();
        NortatorSdkUtil.doSdkPay(ORDER);
        TestSupport.idle();
        assertNull(VivoUnionSDK.getLastPayInfo());
        assertEquals(1, TestSupport.scripts().size());
    }

    private void fillRealName(String idNumber) throws Exception {
        // Waits until the real-name form with the "idnumber" tag is on screen, then fills and
        // submits it.
        TestSupport.waitFor(() -> TestSupport.latestDialog().getWindow().getDecorView().findViewWithTag("idnumber") != null);
        TestSupport.fill("name", "李四");
        TestSupport.fill("idnumber", idNumber);
        TestSupport.submit();
        // Finishes only once the script has been told the submitted number.
        TestSupport.waitFor(() -> TestSupport.scripts().stream().anyMatch(s -> s.contains("onUpdateRealNameInfo(\"" + idNumber)));
    }

    @Test
    public void realNameStepComesFirstWhereTheSettingsAskForIt() throws Exception {
        VivoUnionSDK.setRealNameInfo(false, false, 0);
        login();
        VivoUnionSDK.setPayResult(0);
        NortatorSdkUtil.doSdkPay(ORDER);
        fillRealName("11010119900101123");
        // The first, 17-character number must not lead to payment.
        assertNull(VivoUnionSDK.getLastPayInfo());

        NortatorSdkUtil.doSdkPay(ORDER);
        fillRealName("110101200001011234");
        // The 18-character number lets the same order go through to payment.
        assertTrue(TestSupport.scripts().contains(PAID));
        assertEquals("cp-1", VivoUnionSDK.getLastPayInfo().getCpOrderNo());
    }

    @Test
    public void restoreReportsMissedOrdersInOneCall() throws Exception {
        login();
        VivoUnionSDK.setPayResult(0);
        payWithoutReport();
        payWithoutReport();
        NortatorSdkUtil.doSdkRestore();
        assertEquals(1, VivoUnionSDK.getCompletionReports().size());
        // Both unreported orders go into one report, which holds two entries.
        assertEquals(2, VivoUnionSDK.getCompletionReports().get(0).size());
        NortatorSdkUtil.doSdkRestore();
        // A second restore finds nothing left, so no new report is added.
        assertEquals(1, VivoUnionSDK.getCompletionReports().size());

        payWithoutReport();
        login();
        // Logging in also reports the newly missed order.
        assertEquals(2, VivoUnionSDK.getCompletionReports().size());
    }

    @Test
    public void reportsAndGuestSupportReachVivo() {
        DLVivoSdk.reportRoleInfo("r1", "10", "雀神", "s1", "一区");
        // Role and login-result reports are recorded as a prefix followed by the comma-joined
        // arguments.
        assertEquals("role:r1,10,雀神,s1,一区", VivoUnionSDK.getLastReport());
        DLVivoSdk.reportLoginResult("0", "ok");
        assertEquals("login:0,ok", VivoUnionSDK.getLastReport());
        DLVivoSdk.setIsSupportGuest(true);
        assertTrue(NortatorSdkUtil.getIsSupportGuest());
        DLVivoSdk.setIsSupportGuest(false);
        assertFalse(NortatorSdkUtil.getIsSupportGuest());
    }

    @Test
    public void exitConfirmEndsTheGameAndCancelGoesOn() {
        NortatorSdkUtil.exit();
        // The negative button must leave the activity running; only the positive one finishes it.
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        NortatorSdkUtil.exit();
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
