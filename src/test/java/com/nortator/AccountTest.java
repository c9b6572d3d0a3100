/*
 * Drives the account calls of NortatorSdkUtil against a local GameServer after a logged-in game
 * start. Each outcome is checked as the script string handed to the game, read back through
 * TestSupport.scripts(), or as the latest toast or started intent. setUp resets the VivoUnionSDK
 * stub, starts the game and the server, logs in and clears the log, and tearDown stops the server.
 */
package com.nortator;

import static com.nortator.TestSupport.fill;
import static com.nortator.TestSupport.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortator.paodekuai.AppActivity;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppActivity activity;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        VivoUnionSDK.reset();
        activity = TestSupport.startGame();
        server = TestSupport.startServer();
        TestSupport.login();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * count is 1-based: the method waits until exactly count scripts have arrived and returns the
     * last one, so lastScript(2) returns index 1.
     */
    private String lastScript(int count) throws InterruptedException {
        TestSupport.waitFor(() -> TestSupport.scripts().size() == count);
        return TestSupport.scripts().get(count - 1);
    }

    @Test
    public void realNameFormIsCheckedByTheServer() throws Exception {
        // The expected script carries the day of the check, so the day is read from the clock.
        String today = LocalDate.now().toString();
        // Each row holds the id number, the expected status, the message and the last field. The
        // 1990 and 2015 birth years both succeed but differ in the last field ("1" and "0"), and
        // month 13 gives status "3".
        String[][] cases = {{"110101199001011234", "1", "认证成功", "1"}, {"110101201501011234", "1", "认证成功", "0"},
                {"11010119901301123X", "3", "身份证号码无效", "0"}};
        for (int i = 0; i < cases.length; i++) {
            NortatorSdkUtil.authRealName();
            fill("name", "王五");
            fill("idnumber", cases[i][0]);
            submit();
            assertEquals("cc.NortatorSdkUtil.onUpdateRealNameInfo(\"" + cases[i][0] + "\",\"王五\",\"" + cases[i][1] + "\",\""
                    + today + "\",\"" + cases[i][2] + "\",\"" + cases[i][3] + "\");", lastScript(i + 1));
        }
        // Without an id number the form is refused with a toast and no script is sent, so the
        // count stays at 3.
        NortatorSdkUtil.authRealName();
        fill("name", "王五");
        submit();
        assertEquals("请填写姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestSupport.scripts().size());
    }

    @Test
    public void avatarsAndGender() throws Exception {
        NortatorSdkUtil.modifySystemAvatar("a");
        // JSONObject.quote escapes the slashes; the script reads the same string.
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"-1\",\"\",\"-1\",\"http:\\/\\/127.0.0.1:18080\\/avatar\\/a.png\",\"a\",\"-1\",\"-1\");", lastScript(1));
        NortatorSdkUtil.modifyUserGender(1);
        // Only the gender field carries a value; the fields that were not changed come back as
        // "-1" or "".
        assertEquals("cc.NortatorSdkUtil.onUpdateUserInfo(\"1\",\"\",\"-1\",\"\",\"\",\"-1\",\"-1\");", lastScript(2));

        NortatorSdkUtil.modifyCustomAvatar();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick must send nothing, which is why the next script is still number 3.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        NortatorSdkUtil.modifyCustomAvatar();
        File image = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // The generated name is captured as custom_<digits>_<digits> and must reappear as the next
        // field through \1. The slashes are matched with their JSON escape.
        assertTrue(lastScript(3).matches("cc\\.NortatorSdkUtil\\.onUpdateUserInfo\\(\"-1\",\"\",\"-1\","
                + "\"http:\\\\/\\\\/127\\.0\\.0\\.1:18080\\\\/avatar\\\\/(custom_\\d+_\\d+)\\.png\",\"\\1\",\"-1\",\"-1\"\\);"));
    }

    @Test
    public void nickDialogRefusesEmptyNicks() throws Exception {
        NortatorSdkUtil.modifyUserNick(true);
        // A nick made only of spaces counts as empty.
        fill("nick", "  ");
        submit();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        NortatorSdkUtil.modifyUserNick(true);
        fill("nick", "雀圣");
        submit();
        assertTrue(lastScript(1).matches("cc\\.NortatorSdkUtil\\.onUpdateUserInfo\\(\"-1\",\"雀圣\",\"900\",\"\",\"\",\"\\d+\",\"100\"\\);"));
    }

    @Test
    public void accountPagesOpenTheirUrls() {
        NortatorSdkUtil.upgradeGuest();
        NortatorSdkUtil.openAccountSafety();
        NortatorSdkUtil.unregisterAccount();
        NortatorSdkUtil.feedback();
        NortatorSdkUtil.openCustomerService();
        // The intents come back newest first, so the pages are listed in the reverse of the call
        // order.
        for (String page : Arrays.asList("customer_service", "feedback", "unregister", "account_safety", "upgrade_guest")) {
            assertEquals("http://127.0.0.1:18080/page/" + page + ".html", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void withoutASessionTheServerRefuses() throws Exception {
        NortatorSdkUtil.reLogin();
        // Cancelling the re-login leaves no session, so the server refuses the gender change with
        // a toast and no script.
        VivoUnionSDK.getAccountCallback().onVivoAccountLoginCancel();
        NortatorSdkUtil.modifyUserGender(1);
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.scripts().isEmpty());
    }
}
