/*
 * Covers device id storage, emulator detection, the update check and its dialog, the launcher web
 * pages, consent refused or withdrawn, and saving an image behind the storage permission. Outcomes
 * are read from the scripts sent to the game, the latest dialog, started intents and files on
 * shadowed storage. Most tests start the game through TestSupport first, while the consent test
 * builds the activity directly so the consent dialog stays open.
 */
package com.nortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.paodekuai.AppActivity;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void deviceIdIsKeptEncodedAndEmulatorFollowsBuild() {
        // The raw Android id is set before the first read. The stored id must differ from it, stay
        // the same on a second read, and decrypt back to it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String id = NortatorSdkUtil.getDeviceId();
        assertNotEquals("a1b2c3d4", id);
        assertEquals(id, NortatorSdkUtil.getDeviceId());
        assertEquals("a1b2c3d4", DLCore.config().AESDecrypt(id));
        TestSupport.startGame();
        assertFalse(NortatorSdkUtil.isEmulator());
        // A generic emulator fingerprint is enough to turn the answer to true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/test-keys");
        assertTrue(NortatorSdkUtil.isEmulator());
    }

    @Test
    public void updateCheckShowsNewerVersionsOnly() throws Exception {
        TestSupport.startGame();
        ShadowLog.clear();
        // No server is running yet, yet the check must still answer "without update".
        NortatorSdkUtil.doCheckUpdate();
        TestSupport.waitFor(() -> TestSupport.scripts().contains("cc.AppResConfig.onCheckUpdateResultWithoutUpdate();"));
        GameServer server = TestSupport.startServer();
        try {
            NortatorSdkUtil.doCheckUpdate();
            TestSupport.waitFor(() -> TestSupport.scripts().size() == 2);
            // 3.10.0 must count as newer than the app's 3.8.9, so the parts compare as numbers. As
            // plain text "3.1" would sort before "3.8".
            server.setNewestVersion("3.10.0", "http://127.0.0.1/pdk.apk", "新玩法");
            NortatorSdkUtil.doCheckUpdate();
            TestSupport.waitFor(() -> TestSupport.scripts().size() == 3);
        } finally {
            server.stop();
        }
        // Index 0 holds the check made without a server.
        assertEquals("cc.AppResConfig.onCheckUpdateResultWithoutUpdate();", TestSupport.scripts().get(1));
        assertEquals("cc.AppResConfig.onCheckUpdateResultWithUpdate();", TestSupport.scripts().get(2));
        AlertDialog dialog = TestSupport.latestDialog();
        assertEquals("发现新版本 3.10.0", shadowOf(dialog).getTitle().toString());
        assertEquals("新玩法", shadowOf(dialog).getMessage().toString());
        // The positive button closes the dialog; the negative one opens the download, as the next
        // test shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("cc.AppResConfig.onUpdateClose();", TestSupport.scripts().get(3));
    }

    @Test
    public void updateButtonOpensTheDownload() throws Exception {
        ShadowActivity shadow = shadowOf(TestSupport.startGame());
        GameServer server = TestSupport.startServer();
        try {
            server.setNewestVersion("3.10.0", "http://127.0.0.1/pdk.apk", "新玩法");
            NortatorSdkUtil.doCheckUpdate();
            TestSupport.waitFor(() -> TestSupport.scripts().contains("cc.AppResConfig.onCheckUpdateResultWithUpdate();"));
        } finally {
            server.stop();
        }
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle lets the click start its activity before the intent is read.
        TestSupport.idle();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/pdk.apk", intent.getDataString());
    }

    @Test
    public void launcherPagesAndPermissionView() {
        ShadowActivity shadow = shadowOf(TestSupport.startGame());
        NortatorSdkUtil.showContract();
        NortatorSdkUtil.showPrivacyPolicy();
        NortatorSdkUtil.showChildPrivacyPolicy();
        NortatorSdkUtil.showPrivacySummary();
        NortatorSdkUtil.showInformationCollection();
        NortatorSdkUtil.showInformationSharing();
        NortatorSdkUtil.showInformationICP();
        TestSupport.idle();
        // The started intents are read back last first.
        for (String page : Arrays.asList("icp", "information_sharing", "information_collection", "privacy_summary",
                "privacy_children", "privacy_guide", "policy")) {
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://127.0.0.1:18080/page/" + page + ".html", intent.getDataString());
        }
        NortatorSdkUtil.showPermissionView();
        assertTrue(shadowOf(TestSupport.latestDialog()).getMessage().toString().startsWith("存储权限：用于保存和分享游戏图片。"));
    }

    @Test
    public void consentRefusedOrWithdrawnExits() {
        // Built without TestSupport, the activity stays at the consent dialog. Until consent is
        // given, getCopyText(true) returns the marker string.
        AppActivity first = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("PERMISSION_NOT_ALLOWED", PlatformFunction.getCopyText(true));
        TestSupport.latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(first.isFinishing());

        AppActivity second = TestSupport.startGame();
        assertEquals("", PlatformFunction.getCopyText(true));
        // Withdrawing consent finishes the activity, and the next launch asks again with the
        // agreement dialog.
        NortatorSdkUtil.disauthorize();
        assertTrue(second.isFinishing());
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("用户协议与隐私政策", shadowOf(TestSupport.latestDialog()).getTitle().toString());
    }

    @Test
    public void saveImageAsksForStorageFirst() throws Exception {
        AppActivity activity = TestSupport.startGame();
        ShadowLog.clear();
        File picture = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "savedimage");
        // An empty path sends no script at all, which is why only one script is seen after the
        // denial.
        NortatorSdkUtil.onSaveImage("");
        NortatorSdkUtil.onSaveImage(picture.getPath());
        AlertDialog tip = TestSupport.latestDialog();
        assertEquals("为了提供保存图片功能，请您允许使用存储权限", shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(AppPermissionUtil.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The activity forwards the denial to AppPermissionUtil, so the save reports "0" and
        // writes no file.
        activity.onRequestPermissionsResult(AppPermissionUtil.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[cc.NortatorSdkUtil.onSaveImageFinish(\"0\");]", TestSupport.scripts().toString());
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted there is no tip: the image is saved as .jpg and a media scan
        // broadcast is sent.
        NortatorSdkUtil.onSaveImage(picture.getPath());
        assertEquals("cc.NortatorSdkUtil.onSaveImageFinish(\"1\");", TestSupport.scripts().get(1));
        assertTrue(saved.listFiles()[0].getName().endsWith(".jpg"));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity).getBroadcastIntents().get(0).getAction());

        // Decoding a missing file must now fail, so the save reports "0" and the folder still
        // holds one file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        NortatorSdkUtil.onSaveImage(new File(activity.getCacheDir(), "missing.png").getPath());
        assertEquals("cc.NortatorSdkUtil.onSaveImageFinish(\"0\");", TestSupport.scripts().get(2));
        assertEquals(1, saved.listFiles().length);
    }
}
