/*
 * Charges a purchase through the HFSWPay SDK. pay reads the order fields from params and rejects
 * the call when a required field is empty. It then resets the SMS send state, registers an
 * SmsResultReceiver for the SMS_SEND_ACTION broadcast, and passes the request to HFSWPay together
 * with an HfswPayCallback. The receiver writes the broadcast result code into smsStatus. The
 * callback reads smsStatus, orderId and sendFailed and then calls unregisterSmsReceiver, so these
 * package fields are state shared by the three classes.
 */
package com.ixlavik.android.hfb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.util.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.umpay.huafubao.HFSWPay;

import java.util.HashMap;
import java.util.Map;

public class HfswSmsPlugin extends AbstractPaymentPlugin {

    private static final int CODE_LIMIT = 100;
    private static final String LOG_TAG = "HfbSmsPlugin";

    /**
     * The receiver is reused if it is still set when pay runs again; unregisterSmsReceiver sets it
     * back to null.
     */
    private BroadcastReceiver smsReceiver;
    String payId = "";
    String methodId = "";
    /**
     * 888 means no send broadcast has arrived for the current payment; pay resets it, and
     * SmsResultReceiver overwrites it with the result code.
     */
    int smsStatus = 888;
    String orderId;
    boolean sendFailed = false;

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsResultReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SMS_SEND_ACTION");

        getApplicationContext().registerReceiver(smsReceiver, intentFilter);
    }

    final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            try {
                // Exceptions are swallowed, for example when the receiver is no longer registered,
                // and the field is still cleared afterwards.
                getApplicationContext().unregisterReceiver(smsReceiver);
            } catch (Exception ignored) {
            }
            smsReceiver = null;
        }
        // A timeout is reported only when no result code arrived and HfswPayCallback has not
        // marked the send as failed.
        if (888 == smsStatus && !sendFailed) {
            Count.onActionReportEventOne(payId, Count.HFB_SMS_PAY_SEND_MESSAGE_TIMEOUT, methodId);
        }
    }


    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        // The ids are kept in fields because the callback and unregisterSmsReceiver use them in
        // later report events.
        payId = (String) params.get("id");
        methodId = (String) params.get("methodid");

        Count.onActionReportEventOne(payId, Count.HFB_SMS_PAY_CLICK, methodId);
        Activity activity = (Activity) params.get("context");

        String merId = (String) params.get("merId");
        String goodsId = (String) params.get("goodsId");
        String orderId = (String) params.get("order.id");
        //商品所需支付的金额，单位分
        String amount = Math.round(Float.parseFloat((String) params.get("goodsPrice")) * 100) + "";
        //华夫宝商品详细信息
        String desc = (String) params.get("desc");

        // amount is goodsPrice times 100 rounded to int, e.g. "1.5" gives "150"; a missing or
        // non-numeric goodsPrice throws before this check.
        String name = (String) params.get("name");
        // A missing merchant or goods id ends the call with ERROR and NOT_SUPPORTED before the SMS
        // state is reset or the receiver is registered.
        if (TextUtils.isEmpty(merId) || TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(amount)) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, NOT_SUPPORTED));
            }
            return;
        }

        // The receiver is registered before HFSWPay is started so the send broadcast is not
        // missed. The last payment's send status is cleared first.
        smsStatus = 888;
        sendFailed = false;
        registerSmsReceiver();
        // Without a caller order id, one from OrderNumWorker.maker(16) is used. In either case the
        // id goes to the SDK as merPriv and comes back to the caller as cpparam.
        if (TextUtils.isEmpty(orderId)) {
            this.orderId = OrderNumWorker.maker(16);
        } else {
            this.orderId = orderId;
        }
        Map<String, String> request = new HashMap<String, String>();
        request.put("merId", merId);
        request.put("goodsId", goodsId);
        request.put("goodsName", name);
        request.put("amount", amount);
        request.put("merPriv", this.orderId);
        request.put("goodsInf", desc);

        if (com.ixlavik.lib.config.SdkConfig.debugEnabled) {
            LogUtil.i(LOG_TAG, "upload map info ==" + request.toString());
        }

        // pay returns nothing itself; on this path the handler is only called from
        // HfswPayCallback.
        HFSWPay pay = new HFSWPay(activity, new HfswPayCallback(this, handler));
        pay.setRequest(request);
    }

    @Override
    protected void onInitialize(Context context) {
        LogUtil.d(LOG_TAG, "onInitialize");
    }

    @Override
    public boolean isEnabled() {
        boolean flag;
        try {
            // Only checks that the SDK class can be found; passing false means the class is not
            // initialized.
            Class.forName("com.umpay.huafubao.HFSWPay", false, getClass().getClassLoader());
            flag = true;
        } catch (Exception ignored) {
            flag = false;
        }
        return flag;
    }
}
