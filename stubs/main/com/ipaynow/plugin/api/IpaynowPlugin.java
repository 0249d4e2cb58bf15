/*
 * Stand-in for the IPayNow payment SDK (WeChat pay through UnionPay's merchant platform). The SDK's
 * pay screen is PayActivity: pay() starts it for a result, and it ends with the result the app's
 * activity gets in onActivityResult (extras respCode, errorCode, respMsg). It answers "02"
 * (cancelled, unpaid) unless a test sets answer.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public final class IpaynowPlugin {

    public static final int REQUEST_CODE = 0x1aa1;

    /** The respCode of the next payments: "00" paid, "02" cancelled, else failed. */
    public static String answer = "02";
    /** The settings of the last payment. */
    public static boolean showConfirmDialog;
    public static Dialog payLoading;

    private IpaynowPlugin() {
    }

    public static void setShowConfirmDialog(boolean show) {
        showConfirmDialog = show;
    }

    public static void setPayLoading(Dialog loading) {
        payLoading = loading;
    }

    public static void pay(Activity activity, String params) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("params", params),
                REQUEST_CODE);
    }

    /**
     * The SDK's pay screen: it answers the order in its params as answer says and returns at once.
     */
    public static class PayActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent data = new Intent().putExtra("respCode", answer);
            if (!"00".equals(answer)) {
                data.putExtra("errorCode", "PE" + answer).putExtra("respMsg", "02".equals(answer) ? "cancelled" : "failed");
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
