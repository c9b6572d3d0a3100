/*
 * Static helpers around launching and leaving the game. One shade image at a time covers the
 * activity's content until removed, and the launch intent is kept for later reads. Pages and URLs
 * open through view intents built from settings. Consent withdrawal clears the stored flag before
 * the exit callback runs, and clipboard reads can be gated on consent.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;

import java.util.Locale;

/**
 * Launch shade, launcher pages, permission notice, consent withdrawal and the clipboard.
 */
public class DLLauncher {
    /**
     * The shade currently added, or null; kept static so a later call can remove it.
     */
    private static ImageView shadeImageView;
    private static Intent launcherIntent;

    public static void setLauncherIntent(Intent intent) {
        launcherIntent = intent;
    }

    /**
     * The intent that started the game or was last sent to it.
     */
    public static Intent getLauncherIntent() {
        return launcherIntent;
    }

    public static void showShadeImageView(Activity activity) {
        // Any earlier shade is taken off first, so at most one is shown.
        removeShadeImageView();
        shadeImageView = new ImageView(activity);
        shadeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // getIdentifier returns 0 when the app has no dl_launch_shade drawable.
        shadeImageView.setImageResource(activity.getResources().getIdentifier("dl_launch_shade", "drawable", activity.getPackageName()));
        // Added over the existing content at full size, so it hides everything beneath it.
        activity.addContentView(shadeImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void removeShadeImageView() {
        if (shadeImageView == null) return;
        // A shade that was never attached is just forgotten.
        if (shadeImageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shadeImageView.getParent()).removeView(shadeImageView);
        }
        shadeImageView = null;
    }

    public static void showPage(Activity activity, DLLauncherPageType type) {
        // The setting key comes from the constant's name in lower case: a constant named ABOUT
        // would read dl_sdk_url_about.
        openSettingUrl(activity, "dl_sdk_url_" + type.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Opens the URL of that setting in a view intent; nothing when it is empty.
     */
    public static void openSettingUrl(Activity activity, String key) {
        String url = PlatformSdk.config().getConfigStringValue(key);
        if (TextUtils.isEmpty(url)) return;
        openUrl(activity, url);
    }

    /** Opens the URL in a view intent. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showPermissionView(Activity activity) {
        // One dismiss button with no action; the text is fixed.
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage("存储权限：用于保存和分享游戏图片。\n振动权限：用于游戏中的震动提示。\n网络权限：用于登录、支付和游戏数据同步。")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Withdraws the privacy consent and exits; the next start asks again.
     */
    public static void disauthorize(Activity activity) {
        // Cleared first, so the next DLCore.coreInit shows the consent dialog again.
        PlatformSharedUtils.setPrivacyAgreed(activity, false);
        // Nothing exits when no exit callback was set.
        PlatformSdk.onExit();
    }

    public static boolean copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service the result is false and no toast is shown.
        if (clipboard == null) return false;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) PlatformUtils.showToast(context, "复制成功");
        return true;
    }

    /**
     * The clipboard text; "PERMISSION_NOT_ALLOWED" when mustHave and no consent was given.
     */
    public static String getCopyText(Context context, boolean mustHave) {
        // Checked before the clipboard is touched; without mustHave the clipboard is read
        // regardless of consent.
        if (mustHave && !PlatformSharedUtils.isPrivacyAgreed(context)) return "PERMISSION_NOT_ALLOWED";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // No clip, no items or a first item without text give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString();
    }
}
