/*
 * Maps the three outcomes that SinglePayCallback reports into one PayResult each and sends it to
 * the listener. Every result carries productName, the third-party method type and the
 * DynamicPayment.payMethodId read at the moment of the event. onSuccess and onFailure replace an
 * empty message with a default text. onFailure sorts one code into cancel and every other code
 * into failure. onCallCarrierPay reports either a carrier-pay notice or a failure, depending on
 * the autoCarrierPay flag.
 */
package com.dornero.android.oppo;

import android.text.TextUtils;

import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.s1.lib.util.LogUtil;
import com.dornero.pub.constants.IxlavikConst;
import com.dornero.pub.pay.PayResult;
import com.dornero.pub.pay.PayResultListener;

/**
 * Turns SinglePayCallback events into PayResult notifications. productName holds whatever
 * OppoPayHelper.pay passed, which is the identifier.
 */
final class OppoPayCallback implements SinglePayCallback {
	final OppoPayHelper helper;
	final PayResultListener listener;
	final String productName;
	/**
	 * Fixed at construction; it decides only how onCallCarrierPay reports.
	 */
	final boolean autoCarrierPay;

	OppoPayCallback(OppoPayHelper helper, PayResultListener listener,
			String productName, boolean autoCarrierPay) {
		this.helper = helper;
		this.listener = listener;
		this.productName = productName;
		this.autoCarrierPay = autoCarrierPay;
	}

	public final void onSuccess(String msg) {
		LogUtil.i("OppoPay", "onSuccess");
		// An empty success text is replaced so that the result always carries a message.
		if (TextUtils.isEmpty(msg)) {
			msg = "oppo pay succeed";
		}
		PayResult payResult = new PayResult(IxlavikConst.Pay_Succeed, msg,
				productName, IxlavikConst.Pay_Method_Type_Third_Party,
				DynamicPayment.payMethodId);
		// The listener is not null-checked on this path.
		listener.onPayNotify(payResult);
	}

	public final void onFailure(String msg, int code) {
		if (TextUtils.isEmpty(msg)) {
			// The code is appended with no space, so code 7 gives "oppo pay failed7".
			msg = "oppo pay failed" + code;
		}
		LogUtil.i("OppoPay", "pay_onError" + code);
		// Code 1004 is reported as a cancel. Only the failure branch below checks the listener for
		// null.
		if (code == 1004) {
			PayResult payResult = new PayResult(IxlavikConst.Pay_Cancel, msg,
					productName, IxlavikConst.Pay_Method_Type_Third_Party,
					DynamicPayment.payMethodId);
			listener.onPayNotify(payResult);
		} else if (listener != null) {
			PayResult payResult = new PayResult(IxlavikConst.Pay_Failed, msg,
					productName, IxlavikConst.Pay_Method_Type_Third_Party,
					DynamicPayment.payMethodId);
			listener.onPayNotify(payResult);
		}
	}

	public final void onCallCarrierPay(PayInfo payInfo) {
		LogUtil.i("OppoPay", "onCallCarrierPay");
		// false comes from DynamicPayment.pay, whose PaymentListener handles
		// Pay_OnCall_CarrierPay. true comes from createOrderAndPay, where carrier fallback is a
		// plain failure.
		if (!this.autoCarrierPay) {
			// The message is always the fixed text "onCallCarrierPay", in both branches.
			PayResult payResult = new PayResult(
					IxlavikConst.Pay_OnCall_CarrierPay, "onCallCarrierPay",
					productName, IxlavikConst.Pay_Method_Type_Third_Party,
					DynamicPayment.payMethodId);
			listener.onPayNotify(payResult);
		} else {
			PayResult payResult = new PayResult(IxlavikConst.Pay_Failed,
					"onCallCarrierPay", productName,
					IxlavikConst.Pay_Method_Type_Third_Party,
					DynamicPayment.payMethodId);
			listener.onPayNotify(payResult);
		}
	}
}
