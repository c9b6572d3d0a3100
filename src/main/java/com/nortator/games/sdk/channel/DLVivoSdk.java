/*
 * Static entry points for vivo payment, role and login-result reporting and exit, plus a
 * guest-support flag. init has to run first to store the activity that doSdkPay and
 * reportLoginResult use; until then doSdkPay reports failure at once through the DLPay callback.
 * doSdkPay builds a VivoPayInfo on the UI thread, starts payV2 and maps the result code to
 * payComplete(true) or payComplete(false), reporting the transaction complete on success.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

public class DLVivoSdk {

    /**
     * Set only by init and held statically; payment and login-result reporting use this activity,
     * not one passed by the caller.
     */
    private static Activity mActivity;
    /**
     * False until setIsSupportGuest is called.
     */
    private static boolean isSupportGuest = false;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void doSdkPay(final String appId, final String cpOrderId, final String productName, final String productDesc, final String orderAmount, final String signature, final String extUid, final String notifyUrl, final String extInfo) {


        // Read once before the UI-thread hop, so the callback registered at call time is the one
        // that gets the result.
        final DLPayCallback mCallback = DLPay.sharedInstance().getPayCallback();
        if(mActivity != null) {
            // The vivo pay request is built and started on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VVLog.i("VV渠道开始支付, cpOrderId = " + cpOrderId);
                    //拉起vivo支付sdk
                    VivoPayInfo payInfo = new VivoPayInfo.Builder()
                            .setAppId(appId)//vivo应用的id
                            .setCpOrderNo(cpOrderId)//开发商订单号
                            .setProductName(productName)//商品的名称
                            .setProductDesc(productDesc)//商品的描述
                            .setOrderAmount(orderAmount)//订单的金额
                            .setVivoSignature(signature)//订单的签名
                            .setExtUid(extUid)
                            .setNotifyUrl(notifyUrl)//通知地址
                            .setExtInfo(extInfo)
                            .build();
                    VivoUnionSDK.payV2(mActivity, payInfo, new VivoPayCallback() {

                        @Override
                        public void onVivoPayResult(int resultCode, OrderResultInfo orderInfo) {
                            // Code 0 is success: the transaction number is reported complete to
                            // vivo before payComplete(true). Code -1 is cancel, and any other code
                            // is failure; both end in payComplete(false).
                            if (resultCode == 0) {//支付成功
                                VVLog.i("支付成功,orderId = " + cpOrderId);
                                List<String> transNos = new ArrayList<>();
                                transNos.add(orderInfo.getTransNo());
                                VivoUnionSDK.reportOrderComplete(transNos);
                                if(mCallback != null) {
                                    mCallback.payComplete(true);
                                }
                            } else if (resultCode == -1) {//支付取消
                                VVLog.i("支付取消,orderId = " + cpOrderId);
                                if(mCallback != null) {
                                    mCallback.payComplete(false);
                                }
                            } else {//支付失败
                                VVLog.i("支付失败,orderId = " + cpOrderId);
                                if(mCallback != null) {
                                    mCallback.payComplete(false);
                                }
                            }

                        }
                    });
                }
            });
        } else {
            // With no stored activity nothing is started, and the payment is reported as failed
            // straight away.
            VVLog.e("未登录成功,支付未初始化,无法支付, cpOrderId = " + cpOrderId);
            if(mCallback != null) {
                mCallback.payComplete(false);
            }
        }
    }

    public static void reportRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName){
        // Arguments are passed in constructor order: role id, level, name, area id, area name.
        VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, roleLevel, roleName, serviceAreaId, serviceAreaName);
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    public static void reportLoginResult(String code, String reason){
        VivoUnionSDK.reportLoginResult(mActivity, code, reason);
    }

    public static void exit(Activity activity){
        // Confirming calls PlatformSdk.onExit; cancelling does nothing, so the game keeps running.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                PlatformSdk.onExit();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    public static void setIsSupportGuest(boolean isSupport) {
        isSupportGuest = isSupport;
    }

    public static boolean isSupportGuest(){
        return isSupportGuest;
    }

}
