/*
 * Connects the Cocos2d-x game's script side to the Android host activity through static methods.
 * init stores the activity, and most other methods use it directly, so they need init to have run
 * first and destroy not to have run yet. Launch parameters arrive as a JSON string and wait until
 * an activity exists. They are then split into a scheme path and data, which script code reads and
 * clears; push parameters are held the same way. Methods that start activities or change the
 * window post their work to the UI thread, while onNativeCall builds a JavaScript call and
 * evaluates it on the GL thread.
 */
package com.nortator;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.paodekuai.AppConfigNative;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.List;

public class PlatformFunction
{
	private static final String CUSTOM_PLATFORM_FUNC = "cc.CustomPlatformFunc";

	/**
	 * Set by init and cleared by destroy. Only copyText, getCopyText and parseLaunchAppParams
	 * check it for null; the other methods use it directly.
	 */
	private static Cocos2dxActivity thisActivity = null;

	/**
	 * An empty string means no scheme data is pending. saveSchemesData fills these two fields and
	 * cleanSchemePathData resets them.
	 */
	private static String schemePath = "";
	private static String schemeData = "";
	/**
	 * Holds the raw launch JSON until parseLaunchAppParams runs while an activity is present. It
	 * is reset to empty after each parse attempt.
	 */
	private static String launchAppParamsJsonStr = "";
	private static String pushParams = "";

	public static void doImagePickStart(int maxCount, int maxWidth, int maxHeight, int quality, boolean isEdit) {

	}

	public static void doEditAreaEditStart(String eTag, String ePlaceholder, String String, int safeHeight, int maxWidth, int maxHeight) {

	}

	public static void doDeleteCacheImage(String path) {

	}

	public static void init(Cocos2dxActivity activity)
	{
		thisActivity = activity;
		// Parsing here picks up launch parameters that arrived before init, because
		// parseLaunchAppParams does nothing while thisActivity is null.
		parseLaunchAppParams();
	}
	public static void exitGame()
	{
		thisActivity.finish();
		// finish only requests that the activity close, and System.exit then stops the process at
		// once.
		System.exit(0);
	}
	public static void destroy()
	{
		thisActivity = null;
	}

	public static boolean copyText(final String text, boolean flag)
	{
		if (thisActivity == null) return false;
		return DLLauncher.copyText(thisActivity, text, flag);
	}

	public static void shake()
	{
		Vibrator vibrator = (Vibrator)thisActivity.getSystemService(Service.VIBRATOR_SERVICE);
		// Vibrates for 300 milliseconds.
		vibrator.vibrate(300);
	}
	
	public static void setScreenSecureEnabled(final boolean enabled)
	{
		thisActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int flags = enabled?WindowManager.LayoutParams.FLAG_SECURE:0;
				// The mask is always FLAG_SECURE, so only that bit changes: true sets it, false
				// clears it, and all other window flags keep their values.
				thisActivity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_SECURE);
			}
		});
	}
	
	public static boolean canOpenApplication(final String packagename)
	{
		boolean flag = true;
		try
		{
			PackageManager packageManager = thisActivity.getPackageManager();
			// getPackageInfo throws for a package that is not installed, and the catch turns that
			// into false.
			PackageInfo info = packageManager.getPackageInfo(packagename, 0);
			if (info == null)
				flag = false;
		}
		catch (Exception e)
		{
			flag = false;
		}
		return flag;
	}
	
	public static void openApplication(final String packagename, final String downloadurl)
	{
		thisActivity.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				boolean flag = true;
				try
				{
					PackageManager packageManager = thisActivity.getPackageManager();
					PackageInfo info = packageManager.getPackageInfo(packagename, 0);
					if (info == null)
						flag = false;
					else
					{
						Intent intent = packageManager.getLaunchIntentForPackage(packagename);
						thisActivity.startActivity(intent);
					}
				}
				catch (Exception e)
				{
					flag = false;
				}
				// If the app could not be started, the fallback depends on the configured market
				// id. An empty id opens downloadurl in a browser; otherwise the package's page is
				// requested in that store app.
				if (!flag)
				{
					String appMarketId = AppConfigNative.getAppMarketId();
					if (appMarketId.equals("") || appMarketId.isEmpty())
						openURL(downloadurl);
					else
						openAppInAppMarket(packagename, appMarketId);
				}
			}
		});		
	}

	public static void openDeeplink(final String deeplink)
	{
		try
		{
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(deeplink));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thisActivity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static final String getCopyText(boolean flag)
	{
		return thisActivity == null ? "" : DLLauncher.getCopyText(thisActivity,flag);
	}
	
	public static void openSystemSettings()
	{
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		thisActivity.startActivity(intent);
	}
	
	public static void openAppInAppMarket(final String appLink, final String marketAddress)
	{
		if (TextUtils.isEmpty(appLink)) return;

		thisActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				try
				{                	
					Uri uri = Uri.parse("market://details?id=" + appLink);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// A package name limits the intent to that store app; a null package lets any
					// app that handles market links resolve it.
					if (TextUtils.isEmpty(marketAddress))
						intent.setPackage(null);
					else
						intent.setPackage(marketAddress);
					thisActivity.startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// If the named store fails, the call is retried once with a null address. If
					// that retry fails too, the empty-address branch shows a toast instead of
					// recursing, so there is at most one retry.
					if (TextUtils.isEmpty(marketAddress))
						Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
					else
						openAppInAppMarket(appLink, null);
				}
			}
		});
	}
	
	public static void terminateProcess()
	{
		thisActivity.finish();
		Cocos2dxHelper.terminateProcess();
	}
	
	public static void openURL(final String url)
	{
		// Null or empty URLs are dropped before anything is posted. A failure to start, such as no
		// app handling the URL, is swallowed in the catch.
		if (TextUtils.isEmpty(url)) return;
		
		thisActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				try
				{                	
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					thisActivity.startActivity(intent);
				}
				catch (Exception e)
				{
				}
			}
		});
	}
	
	public static void openCurrentAppInAppMarket(String marketAddress)
	{
		openAppInAppMarket(thisActivity.getPackageName(), marketAddress);
	}
	
	public static boolean canOpenAppMarket(String marketAddress)
	{
		// An empty address returns false rather than asking every app that handles market links.
		if (TextUtils.isEmpty(marketAddress)) return false;
		
        Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(marketAddress);
        // The query is limited to marketAddress, so a non-empty result means that store is
        // installed and can open this app's market page.
        List<ResolveInfo> resolveInfoList = thisActivity.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfoList.size() > 0 ? true : false;
	}

	/**
	 * 记录通过scheme协议（uri）方式运行程序时的数据
	 */
	public static void saveSchemesData(String path, String data) {
		schemePath = path;
		schemeData = data;
	}

	/**
	 * 获取运行程序的前缀字段
	 * @return
	 */
	public static String getSchemePath() {
		return schemePath;
	}

	/**
	 * 获取json字符串
	 * @return
	 */
	public static String getSchemeData() {
		return schemeData;
	}

	/**
	 * 清空
	 */
	public static void cleanSchemePathData(){
		schemePath = "";
		schemeData = "";
	}

	/**
	 * 保存推送相关参数
	 * @param data
	 */
	public static void savePushParams(String data) { pushParams = data; }

	/**
	 * 获取推送相关参数
	 * @return
	 */
	public static String getPushParams() {return pushParams;}

	/**
	 * 清空
	 */
	public static void cleanPushParams() {pushParams = "";}
	
	/**
	 * 记录打开程序时传递出来的参数并解析
	 * @param launchAppParamsResult
	 */
	public static void onLaunchAppParamsResult(String launchAppParamsResult)
	{
		launchAppParamsJsonStr = launchAppParamsResult;
		// If no activity exists yet, the string stays stored and init parses it later.
		parseLaunchAppParams();
	}
	/**
	 * 解析记录的打开程序时传递出来的参数；
	 * 前提是cocos完成初始化加载；
	 */
	public static void parseLaunchAppParams()
	{
		if (thisActivity != null) {
			if(!TextUtils.isEmpty(launchAppParamsJsonStr)) {
				try {
					JSONObject jsonObject = new JSONObject(launchAppParamsJsonStr);
					// getString throws when a key is missing, so both "action" and "data" must be
					// present. For example, {"action":"join","data":"123"} stores path "join" and
					// data "123".
					String path = jsonObject.getString("action");
					String data = jsonObject.getString("data");
					if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(data)) {
						saveSchemesData(path, data);
					}
				} catch (Exception e) {
					System.out.println("JSON解析错误");
				}
				// The string is cleared whether parsing succeeded or failed, so a bad payload is
				// never parsed again.
				launchAppParamsJsonStr = "";
			}
		}
	}
	/**
	 * Native传递参数给JS，在GL线程中调用JS对象的对应函数
	 * 
	 * @param callObject
	 * @param callFunc
	 * @param params
	 */
	public static void onNativeCall(final String callObject, final String callFunc, final String[] params)
	{
		// The JavaScript call is evaluated on the GL thread rather than the caller's thread.
		thisActivity.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				// For example, callObject "cc.game", callFunc "onResume" and params {"a","b"}
				// produce cc.game.onResume("a","b");. JSONObject.quote escapes quotes and
				// backslashes, so parameter text stays inside its string literal.
				String jsCallStr = callObject + "." + callFunc + "(";
				int paramsCount = params.length;
				for (int i = 0; i < paramsCount; i++)
				{
					jsCallStr += JSONObject.quote(params[i]);
					if (i < paramsCount - 1)
						jsCallStr += ",";
				}
				jsCallStr += ");";
				Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
			}
		});
	}
	/**
	 * Native调用JS对象的对应函数，不传参数
	 *
	 * @param callObject
	 * @param callFunc
	 */
	public static void onNativeCallWithoutParams(String callObject, String callFunc)
	{
		// An empty array gives a call with no arguments, such as obj.func();.
		onNativeCall(callObject, callFunc, new String[] {});
	}

	/**
	 * android当前程序包名
	 * @return
	 */
	public static String getPackageName() {
		return SysUtil.getInstance().getPackageName();
	}

	/**
	 * Android平台，游戏APK签名的MD5
	 * @return
	 */
	public static String getApkSignatureMd5() {
		return SysUtil.getInstance().getApkSignatureMd5();
	}

	/**
	 * 加入QQ群
	 * @param url
	 */
	public static void joinQQGroup(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thisActivity.startActivity(intent);
		}catch (Exception e) {
			// When the URL cannot be opened, the exception's message is shown as a toast.
			Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();;
		}
	}

	public static void openWeChat(){
		try{
			Intent intent = new Intent();
			//微信包名
			String wechatAppPkg = "com.tencent.mm";
			// The intent names one fixed launcher component of an external app. Any failure, such
			// as that app not being installed, is silently ignored.
			ComponentName cn = new ComponentName(wechatAppPkg, "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			thisActivity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取渠道商店包名
	 */
	public static String getChannelShopPackageName() {
		// This is the same market id that openApplication uses to choose its fallback.
		return AppConfigNative.getAppMarketId();
	}

	public static void doOpenComment(){
		try {
			String channelShopPackageName = getChannelShopPackageName();
			// Passes this app's own package name and the channel store id to DLCore. Any exception
			// is printed and swallowed.
			DLCore.sharedInstance().openVivoAppDetailPage(thisActivity, thisActivity.getPackageName(), channelShopPackageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
