/*
 * Hosts the Cocos2d-x game view and relays Android callbacks to NortatorSdkUtil. onCreate keeps
 * the screen on and sets the WebView close button. Only when this activity is the root of its task
 * does it initialise SysUtil, PlatformFunction and the permission helper; destroy releases the
 * first two along with the SDK. A copy of the starting configuration is the baseline for spotting
 * large size changes in the same orientation. onNewIntent can record a launch from com.vivo.game
 * in a static flag.
 */
package com.nortator.paodekuai;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.nortator.PlatformFunction;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Main game activity. Every lifecycle, result and permission callback is passed on to NortatorSdkUtil
 * after the base class handles it.
 */
public class AppActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Static pointer to the latest instance created, assigned in onCreate after the SDK hook runs.
     */
    private static AppActivity  thisActivity ;
    /**
     * Set by initIntentData when the launch came from com.vivo.game. Because it is static, it
     * outlives this activity instance until resetVivoStart clears it.
     */
    private static boolean bVivoStart;

    /**
     * Baseline for onConfigurationChanged. It is copied rather than referenced, so later changes
     * to the live resources configuration do not move it.
     */
    private Configuration mInitConfiguration = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display from dimming or sleeping while this window is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Drawable drawable = getDrawable(R.drawable.btn_close);
        setWebViewButtonClose(drawable); // 设置WebView的关闭按钮

        super.onCreate(savedInstanceState);
        NortatorSdkUtil.onCreate(this,savedInstanceState);
        thisActivity = this;


        mInitConfiguration = new Configuration(getResources().getConfiguration());



        // An instance that is not the task root, such as one started on top of an existing task,
        // still gets the SDK hook but skips the helper setup below.
        if (!this.isTaskRoot()) {
            return;
        }

        SysUtil.getInstance().init(this);
        PlatformFunction.init(this);
        AppPermissionUtil.init(this);

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Asks for an RGB 565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NortatorSdkUtil.onResume();

        getGLSurfaceView();
        Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NortatorSdkUtil.onPause();
    }

    /**
     * Does not call super; the permission helper sees the result before the SDK does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults){
        AppPermissionUtil.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        NortatorSdkUtil.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NortatorSdkUtil.onDestroy();
        if (!this.isTaskRoot()) {
        }
    }

    /**
     * Cocos2d-x teardown hook. It releases the SysUtil and PlatformFunction helpers set up in
     * onCreate, then the SDK.
     */
    @Override
    public void destroy() {
        SysUtil.getInstance().destroy();
        PlatformFunction.destroy();
        NortatorSdkUtil.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NortatorSdkUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NortatorSdkUtil.onNewIntent(intent);
        initIntentData(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NortatorSdkUtil.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NortatorSdkUtil.onStop();
    }

    /**
     * Neither key handler calls super, so Activity's default key handling is skipped; returning
     * false reports each event as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NortatorSdkUtil.onConfigurationChanged(newConfig);

        // Only size changes in the same orientation are measured. For example, a baseline width of
        // 400dp and a new width of 520dp give 120/400 = 0.3, which is above 0.25, so the baseline
        // is refreshed from the current resources configuration. A rotation leaves the baseline
        // unchanged.
        if (newConfig.orientation == mInitConfiguration.orientation) {
            float diffWidthPercent = (float) Math.abs(newConfig.screenWidthDp - mInitConfiguration.screenWidthDp) / (float) mInitConfiguration.screenWidthDp;
            float diffHeightPercent = (float) Math.abs(newConfig.screenHeightDp - mInitConfiguration.screenHeightDp) / (float) mInitConfiguration.screenHeightDp;
            if (diffWidthPercent > 0.25 || diffHeightPercent > 0.25) {
                mInitConfiguration = new Configuration(getResources().getConfiguration());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        NortatorSdkUtil.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NortatorSdkUtil.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NortatorSdkUtil.onStart();
    }

    public static boolean getVivoStart() {
        return bVivoStart;
    }

    public static void resetVivoStart() {
        bVivoStart = false;
    }

    /**
     * Reads the launcher intent held by DLLauncher, not the intent argument. If its fromPackage
     * extra is com.vivo.game, it sets the flag and asks PlatformFunction to run reportVivoTask on
     * cc.NortatorSdkUtil with no parameters. A null launcher intent, or an empty or different
     * extra, leaves the flag as it was.
     */
    private void initIntentData(Intent intent) {
        Intent launcherIntent = DLLauncher.getLauncherIntent();
        if (launcherIntent != null) {
            String from = launcherIntent.getStringExtra("fromPackage");
            System.out.println("onNewIntent from = " + from);
            if (!TextUtils.isEmpty(from) && from.equals("com.vivo.game")) {
                System.out.println("initIntentData >>>>");
                bVivoStart = true;
                PlatformFunction.onNativeCallWithoutParams("cc.NortatorSdkUtil", "reportVivoTask");
            }
        }
    }

}
