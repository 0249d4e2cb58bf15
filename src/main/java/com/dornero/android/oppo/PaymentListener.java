/*
 * Turns PayResult notices from OppoPayHelper.pay into PluginResult statuses for DynamicPayment's
 * handler.
 */
package com.dornero.android.oppo;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.pub.constants.IxlavikConst;
import com.dornero.pub.pay.PayResult;
import com.dornero.pub.pay.PayResultListener;

final class PaymentListener implements PayResultListener {
	final DynamicPayment payment;
	final PluginResultHandler resultHandler;
	final Activity activity;

	PaymentListener(DynamicPayment payment, PluginResultHandler resultHandler,
			Activity activity) {
		this.payment = payment;
		this.resultHandler = resultHandler;
		this.activity = activity;
	}

	@Override
	public final void onPayNotify(PayResult payResult) {
		// Succeed maps to OK and cancel to CANCEL; any other code, including unknown ones, maps to
		// ERROR.
		if (payResult.code == IxlavikConst.Pay_Succeed) {
			DynamicPayment.onPaySucceed(resultHandler, payResult.msg);
		} else if (payResult.code == IxlavikConst.Pay_Cancel) {
			DynamicPayment.onPayCanncel(resultHandler, payResult.msg);
		} else if (payResult.code == IxlavikConst.Pay_OnCall_CarrierPay) {
			// A carrier-pay code is forwarded as a failure only when the com.nearme.atlas package
			// is installed. Otherwise nothing is sent here, and DynamicPayment.onResume may report
			// the error after the activity resumes.
			if (this.payment.isOppoPayApkInstalled(this.activity)) {
				DynamicPayment.onPayFailed(resultHandler, payResult.msg);
			}
		} else {
			DynamicPayment.onPayFailed(resultHandler, payResult.msg);
		}
	}
}
