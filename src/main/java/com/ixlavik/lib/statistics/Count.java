/*
 * Reports payment events without waiting for an answer. Every overload funnels into
 * onActionReportEvent, which builds a parameter map, logs it and hands it to RequestExecutor as a
 * POST to "statistics/report" with no token and no callback. The string constants are the event
 * and pay_from values that callers pass in.
 */
package com.ixlavik.lib.statistics;

import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;

/**
 * Events of the payment plugins, each posted to the SDK server's "statistics/report" with the
 * product, the payment method and the page that paid.
 */
public final class Count {

    // where a payment was started (pay_from)
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String VALUE_ONLINE_FAST = "online_fast";

    /**
     * Event names, grouped per payment method into a start event and its possible outcomes.
     */
    public static final String PAYMENT_NOTICE_SHOW = "payment_notice_show";
    public static final String REDEEM_SUCCESS = "redeem_success";
    public static final String REDEEM_FAIL = "redeem_fail";

    public static final String WECHAT_PAY_CLICK = "wechat_pay_click";
    public static final String WECHAT_PAY_SUCCESS = "wechat_pay_success";
    public static final String WECHAT_PAY_FAIL = "wechat_pay_fail";
    public static final String WECHAT_PAY_CANCEL = "wechat_pay_cancel";

    public static final String UPMP_WECHAT_CLICK = "upmp_wechat_click";
    public static final String UPMP_WECHAT_PAY_SUCCESS = "upmp_wechat_pay_success";
    public static final String UPMP_WECHAT_PAY_FAIL = "upmp_wechat_pay_fail";
    public static final String UPMP_WECHAT_PAY_CANCEL = "upmp_wechat_pay_cancel";

    public static final String HFB_SMS_PAY_CLICK = "hfb_sms_pay_click";
    public static final String HFB_SMS_PAY_SEND_MESSAGE_SUCCESS = "hfb_sms_pay_send_message_success";
    public static final String HFB_SMS_PAY_SEND_MESSAGE_FAIL = "hfb_sms_pay_send_message_fail";
    public static final String HFB_SMS_PAY_SEND_MESSAGE_TIMEOUT = "hfb_sms_pay_send_message_timeout";

    public static final String CT_ACY_CLICK = "ct_acy_click";
    public static final String CT_ACY_PAY_SUCCESS = "ct_acy_pay_success";
    public static final String CT_ACY_PAY_FAIL = "ct_acy_pay_fail";
    public static final String CT_ACY_PAY_CANCEL = "ct_acy_pay_cancel";

    private Count() {
    }

    /**
     * Fields passed as null are not sent at all, because HttpApi.encode skips null values;
     * onActionReportEventSingle("redeem_fail") therefore posts only event=redeem_fail.
     */
    public static void onActionReportEvent(String productId, String event, String payFrom, String methodId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event", event);
        params.put("product_id", productId);
        params.put("pay_from", payFrom);
        params.put("method_id", methodId);
        LogUtil.d("Count", params.toString());
        // Flags 0 leaves out the access token, and with no callback a failed or rejected report is
        // only logged by HttpApi. The call returns before the request runs on the shared thread
        // pool.
        RequestExecutor.makeRequestInBackground("POST", "statistics/report", params, 0, null, null);
    }

    /**
     * The same report with pay_from left out.
     */
    public static void onActionReportEventOne(String productId, String event, String methodId) {
        onActionReportEvent(productId, event, null, methodId);
    }

    public static void onActionReportEventSingle(String event) {
        onActionReportEvent(null, event, null, null);
    }
}
