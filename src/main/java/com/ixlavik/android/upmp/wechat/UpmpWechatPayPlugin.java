/*
 * Runs a payment through the IpaynowPlugin SDK and reports the outcome to a PluginResultHandler.
 * pay stores the order ids, the source and the handler in static fields, records a click event and
 * reads payment_params from the server result. If the app named by WECHAT_PACKAGE is installed, it
 * sets the SDK's confirm-dialog mode from the cached payment config and starts the SDK. The result
 * comes back later through isTransactionSuccess, which maps the returned respCode to OK, CANCEL or
 * ERROR. Every outcome goes through notifyPay, which calls the handler and then reports a
 * statistics event tagged with the stored ids.
 */
package com.ixlavik.android.upmp.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppUtils;
import com.s1.lib.util.LogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

import java.util.HashMap;

public class UpmpWechatPayPlugin extends AbstractPaymentPlugin {
    public static final String TAG = "UpmpWechatPayPlugin";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private Activity activity;
    /**
     * Static, so the handler and ids set by the latest pay call are shared by all instances and
     * are still available when notifyPay and countEvent run for that payment.
     */
    private static PluginResultHandler resultHandler;
    private static String paymentId;
    private static String methodId;
    /*
     *支付sdk需要的参数
     */
    private String paymentParams;
    /*
     *"0" 时使用sdk自带的确认dialog
     */
    private String showConfirmDialog = "";
    /*
     * 充值来源界面
     * ** */
    private String payFrom = "";

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
        LogUtil.d(TAG, "params:" + params.toString());

        paymentId = (String) params.get("id");
        methodId = (String) params.get("methodid");
        activity = (Activity) params.get("context");
        payFrom = (String) params.get("pay_from");
        UpmpWechatPayPlugin.resultHandler = resultHandler;
        //上报点击事件
        Count.onActionReportEvent(paymentId, Count.UPMP_WECHAT_CLICK, payFrom, methodId);
        // The order result must be present; a missing "result.payment" entry makes the toString
        // call throw NullPointerException.
        HashMap resultPayment = (HashMap) params.get("result.payment");
        LogUtil.d(TAG, "result:" + resultPayment.toString());

        paymentParams = (String) resultPayment.get("payment_params");

        LogUtil.d(TAG, "UpmpWeChat payMsgSign = " + paymentParams);

        // Without the app, the SDK is never called and the handler gets an ERROR at once.
        if (!AppUtils.isAppInstalled(activity, WECHAT_PACKAGE)) {
            //未安装微信客户端
            Toast.makeText(activity, "您未安装微信客户端，请安装后再试。", Toast.LENGTH_LONG).show();
            notifyPay("未安装微信客户端", PluginResult.Status.ERROR, Count.UPMP_WECHAT_PAY_FAIL);
        } else {
            //从支付配置读取isShowConfirmDialog
            showConfirmDialog = getIsShowConfirmDialogFromServer(activity);
            // "0" lets the SDK show its own confirm dialog; null, which comes back when no config
            // exists, or any other value turns it off.
            if ("0".equals(showConfirmDialog)) {
                IpaynowPlugin.setShowConfirmDialog(true);
            } else {
                IpaynowPlugin.setShowConfirmDialog(false);
            }
            if (activity != null && paymentParams != null && !TextUtils.isEmpty(paymentParams)) {
                LogUtil.d(TAG, "IpaynowPlugin pay");
                IpaynowPlugin.setPayLoading(null);
                IpaynowPlugin.pay(activity, paymentParams);
            } else {
                notifyPay("payParms is null", PluginResult.Status.ERROR, Count.UPMP_WECHAT_PAY_FAIL);
            }
        }
    }

    /**
     * 获取支付结果
     */
    @Override
    public boolean isTransactionSuccess(int requestCode, int resultCode,
                                        Intent data) {
        // Only respCode "00" yields true; "02" is reported as CANCEL, and every other code is
        // reported as ERROR with its error code and message. data must carry extras with a
        // respCode, or the lookups throw NullPointerException.
        boolean result = false;
        if (null == data) {
            LogUtil.d(TAG, "isTransaction data is null");
            notifyPay(null, PluginResult.Status.ERROR, Count.UPMP_WECHAT_PAY_FAIL);
        } else {
            // 支付结果返回
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");

            LogUtil.d(TAG, "isTransactionSuccess...respCode:" + respCode + ",[错误码：" + errorCode + "]:[错误原因]：" + respMsg);
            if (respCode.equals("00")) {
                result = true;
                LogUtil.d(TAG, "支付成功！");
                notifyPay(null, PluginResult.Status.OK, Count.UPMP_WECHAT_PAY_SUCCESS);
            } else if (respCode.equals("02")) {
                // 用户取消支付
                notifyPay("用户取消了支付", PluginResult.Status.CANCEL, Count.UPMP_WECHAT_PAY_CANCEL);
                LogUtil.d(TAG, "用户取消了支付");
            } else {
                result = false;
                notifyPay("交易状态：失败" + "\n错误码：" + errorCode + "\n错误原因：" + respMsg, PluginResult.Status.ERROR, Count.UPMP_WECHAT_PAY_FAIL);
                LogUtil.d(TAG, "支付失败！");
            }
        }
        return result;
    }

    private String getIsShowConfirmDialogFromServer(Context context) {
        // Stays null when the pay_upmp_wechat config is absent, is empty or has no
        // show_confirm_dialog entry.
        String isShowConfirmDialog = null;
        HashMap<String, String> paymentConfig = IxlavikCache.get().getPaymentConfig("pay_upmp_wechat");
        if (paymentConfig != null && !paymentConfig.isEmpty()) {
            isShowConfirmDialog = paymentConfig.get("show_confirm_dialog");
        }

        LogUtil.d(TAG, "upmpwechat isshowconfirmdialog from server isshowconfirmdialog = " + isShowConfirmDialog);
        return isShowConfirmDialog;
    }

    @Override
    public boolean isEnabled() {
        try {
            // Passing false for initialize only checks that the SDK class can be loaded, without
            // running its static initializers.
            Class.forName("com.ipaynow.plugin.api.IpaynowPlugin", false, getClass().getClassLoader());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A message is attached only when message is non-null; the event is counted even with no
     * handler set.
     */
    public void notifyPay(Object message, PluginResult.Status status, String event) {
        PluginResult result = null;
        if (message != null) {
            result = new PluginResult(status, message);
            LogUtil.d(TAG, "cmdmjd notifyPay status = " + status + ",message object = " + message.toString());
        } else {
            result = new PluginResult(status);
            LogUtil.d(TAG, "cmdmjd notifyPay status = " + status);
        }
        // resultHandler is static and stays null until pay has run; in that case the result is
        // dropped.
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(result);
        }
        countEvent(event);
    }


    private void countEvent(String event) {
        // Null or empty event names are skipped; reported events reuse paymentId, payFrom and
        // methodId from the latest pay call.
        if (null == event || TextUtils.isEmpty(event))
            return;
        Count.onActionReportEvent(paymentId, event, payFrom, methodId);
    }
}
