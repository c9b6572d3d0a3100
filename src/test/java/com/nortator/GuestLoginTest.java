/*
 * Runs guest logins against either the full GameServer or a fixed server whose body is the answer
 * field. guestLogin sets the body, moves the clock past the login throttle and starts a guest
 * login. It then waits for a toast, a new script or a new dialog other than a progress dialog, and
 * returns the latest dialog. Each test then checks the dialogs, toasts, login scripts and stored
 * preferences that follow.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.guestlogin.network.GuestNetwork;
import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private static final int GUEST = AccConfig.LOGIN_TYPE_GUEST;
    private AppActivity activity;
    /**
     * Body served by the fixed server on each request; it must be set before the login it answers.
     */
    private String answer;

    @Before
    public void setUp() {
        VivoUnionSDK.reset();
        activity = TestSupport.startGame();
        ShadowLog.clear();
    }

    private static long scripts(String prefix) {
        return TestSupport.scripts().stream().filter(s -> s.startsWith(prefix)).count();
    }

    /** A guest login answered with the body; returns the dialog it left, if any. */
    private AlertDialog guestLogin(String body) throws Exception {
        answer = body;
        // Moving the clock 21 s ahead clears the 20 s throttle, so every call of the helper
        // reaches the server.
        LoginTest.passTime(21000);
        AlertDialog before = TestSupport.latestDialog();
        int calls = TestSupport.scripts().size();
        NortatorSdkUtil.login(GUEST);
        // && binds tighter than ||, so a new dialog counts only when it is not a ProgressDialog;
        // the loading spinner alone never ends the wait.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0 || TestSupport.scripts().size() > calls
                || TestSupport.latestDialog() != before && !(TestSupport.latestDialog() instanceof android.app.ProgressDialog));
        return TestSupport.latestDialog();
    }

    private static void submitRealName(String idNumber) {
        TestSupport.fill("name", "张三");
        TestSupport.fill("idnumber", idNumber);
        TestSupport.submit();
    }

    @Test
    public void guestLoginAsksForRealNameThenLogsIn() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            NortatorSdkUtil.login(GUEST);
            // The title is checked for null first because dialogs without a title give none.
            TestSupport.waitFor(() -> shadowOf(TestSupport.latestDialog()).getTitle() != null
                    && "实名认证".equals(shadowOf(TestSupport.latestDialog()).getTitle().toString()));
            submitRealName("110101199001011234");
            TestSupport.waitFor(() -> scripts("cc.NortatorSdkUtil.onLoginSuccess(\"" + GUEST + "\",\"") == 1);
        } finally {
            server.stop();
        }
        // A successful login keeps the token, stores the login type and leaves exactly one record.
        assertFalse(AccSharedUtils.getSdkToken(activity).isEmpty());
        assertEquals(GUEST, activity.getSharedPreferences("dl_sdk_account", Context.MODE_PRIVATE).getInt("login_type", 0));
        assertEquals(1, activity.getSharedPreferences("dl_sdk_account_records", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void failedRealNameCheckKeepsTheGuestOut() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            // The real server asks for real-name data first; month 13 is refused, and a second
            // login shows the refusal again without the form.
            AlertDialog form = guestLogin(null);
            submitRealName("11010520991301123X");
            TestSupport.waitFor(() -> TestSupport.latestDialog() != form && shadowOf(TestSupport.latestDialog()).getTitle() != null);
            assertEquals("您的实名认证未通过，请稍后重试", shadowOf(TestSupport.latestDialog()).getMessage().toString());
            assertEquals("您的实名认证未通过，请稍后重试", shadowOf(guestLogin(null)).getMessage().toString());
        } finally {
            server.stop();
        }
        assertEquals(0, scripts("cc.NortatorSdkUtil.onLoginSuccess"));
    }

    @Test
    public void vivoLoginAfterAnUnfinishedGuestLogin() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            guestLogin(null);
            // Again within 20 s: stopped by the throttle before the server call.
            NortatorSdkUtil.login(GUEST);
            TestSupport.idle();
            // The call without a type takes the VV path, which reports type "4".
            NortatorSdkUtil.login();
            TestSupport.waitFor(() -> scripts("cc.NortatorSdkUtil.onLoginSuccess(\"4\",\"") == 1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void realNameLevelAndStatusChooseThePage() throws Exception {
        HttpServer server = TestSupport.fixedServer(() -> answer);
        try {
            // Status 3 is refused, while status 0 logs in with the verifytoken as the second
            // field.
            AlertDialog result = guestLogin("{\"code\":0,\"data\":{\"status\":3,\"realnamelevel\":2,\"verifytoken\":\"v1\"}}");
            assertEquals("您的实名认证未通过，请稍后重试", shadowOf(result).getMessage().toString());
            assertEquals(0, scripts("cc.NortatorSdkUtil.onLoginSuccess"));

            guestLogin("{\"code\":0,\"data\":{\"status\":0,\"realnamelevel\":1,\"verifytoken\":\"v2\"}}");
            assertEquals(1, scripts("cc.NortatorSdkUtil.onLoginSuccess(\"" + GUEST + "\",\"v2\");"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusalsShowTheirDialogsAndToasts() throws Exception {
        HttpServer server = TestSupport.fixedServer(() -> answer);
        try {
            assertEquals("设备异常", shadowOf(guestLogin("{\"code\":-5,\"message\":\"设备异常\"}")).getMessage().toString());

            AlertDialog freeze = guestLogin("{\"code\":-7,\"message\":\"冻结\",\"extrainfo\":{\"userid\":\"u9\",\"violation\":\"外挂\","
                    + "\"description\":\"封禁7天\",\"contacturl\":\"http://127.0.0.1/appeal\"}}");
            // The freeze dialog joins the extrainfo fields on separate labelled lines.
            assertEquals("用户ID：u9\n违规行为：外挂\n说明：封禁7天\n申诉地址：http://127.0.0.1/appeal", shadowOf(freeze).getMessage().toString());

            AlertDialog reLogin = guestLogin("{\"code\":-124,\"message\":\"登录已过期\"}");
            answer = "{\"code\":0,\"data\":{\"status\":1,\"realnamelevel\":0,\"verifytoken\":\"again\"}}";
            // The clock moves ahead again so that the retry from the dialog button is not stopped
            // by the throttle.
            LoginTest.passTime(21000);
            reLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> scripts("cc.NortatorSdkUtil.onLoginSuccess(\"" + GUEST + "\",\"again\");") == 1);

            ShadowToast.reset();
            // This code gives a toast and also an onLoginFailed script carrying the code.
            guestLogin("{\"code\":130104,\"message\":\"x\"}");
            assertEquals("应相关政策要求，当前不支持本机账号登录，请使用VV账号登录", ShadowToast.getTextOfLatestToast());
            assertEquals(1, scripts("cc.NortatorSdkUtil.onLoginFailed(\"" + GUEST + "\",\"130104\","));

            // An empty body and a body without a code both give the data-error toast.
            for (String body : new String[]{"{}", "{\"message\":\"no code\"}"}) {
                ShadowToast.reset();
                guestLogin(body);
                assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so the failure is reported with code "-1".
        guestLogin(null);
        assertEquals(1, scripts("cc.NortatorSdkUtil.onLoginFailed(\"" + GUEST + "\",\"-1\","));
    }

    @Test
    public void startGuestLoginWithoutAPendingLoginFails() throws Exception {
        Field pending = GuestNetwork.class.getDeclaredField("activity");
        pending.setAccessible(true);
        // The pending activity is cleared through reflection; startGuestLogin then fails with a
        // script and a log line, but no toast.
        pending.set(null, null);
        GuestNetwork.startGuestLogin("token");
        assertEquals(1, scripts("cc.NortatorSdkUtil.onLoginFailed("));
        TestSupport.idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNotNull(activity);
        assertTrue(TestSupport.logs("DL_SDK_VV").contains("VV登陆成功后请求本机账号登录时,对象为空,登录失败"));
    }
}
