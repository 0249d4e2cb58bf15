/*
 * Receives the result of the Ixlavik.createOrder call started by OppoPayHelper.createOrderAndPay.
 * On success it copies the order fields into a fresh map and passes them to OppoPayHelper.pay with
 * resultForceCallback set to true. On failure it sends a failed PayResult straight to the caller's
 * listener.
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.util.LogUtil;
import com.dornero.pub.constants.IxlavikConst;
import com.dornero.pub.pay.PayResult;
import com.dornero.pub.pay.PayResultListener;

import java.util.HashMap;
import java.util.Map;

final class CreateOrderCallback implements Ixlavik.OrderCallback {
	final OppoPayHelper helper;
	final Activity activity;
	final PayResultListener listener;
	final String productName;

	CreateOrderCallback(OppoPayHelper helper, Activity activity,
			PayResultListener listener, String productName) {
		this.helper = helper;
		this.activity = activity;
		this.listener = listener;
		this.productName = productName;
	}

	@Override
	public final void onOrderCreated(Map<String, Object> payParams) {
		LogUtil.i("OppoPay", "payWithCreateOrder payParams:" + payParams);
		// Only these six keys are forwarded; a key absent from payParams is stored with a null
		// value rather than skipped.
		Map<String, Object> newParams = new HashMap<String, Object>();
		newParams.put("identifier", payParams.get("identifier"));
		newParams.put("name", payParams.get("name"));
		newParams.put("price", payParams.get("price"));
		newParams.put("order.id", payParams.get("order.id"));
		newParams.put("order.price", payParams.get("order.price"));
		newParams.put("desc", payParams.get("desc"));
		@SuppressWarnings("unchecked")
		Map<String, Object> payConfig = (Map<String, Object>) payParams
				.get("payConfig");
		// xmProductCode is copied only when payConfig and its nested config map both exist; if
		// either is null the key is left out.
		if (payConfig != null) {
			Map<?, ?> xiaomiConfig = (Map<?, ?>) payConfig.get("xiaomi");
			if (xiaomiConfig != null) {
				newParams.put("xmProductCode", xiaomiConfig.get("xmProductCode"));
			}
		}
		helper.pay(this.activity, newParams, true, this.listener);
	}

	@Override
	public final void onFailed(String msg) {
		// With a null listener the failure is dropped. A null or empty msg becomes a default text,
		// and the result carries DynamicPayment.payMethodId (59).
		if (this.listener != null) {
			if (TextUtils.isEmpty(msg)) {
				msg = "create order failed";
			}
			PayResult payResult = new PayResult(IxlavikConst.Pay_Failed, msg,
					this.productName, IxlavikConst.Pay_Method_Type_Third_Party,
					DynamicPayment.payMethodId);
			this.listener.onPayNotify(payResult);
		}
	}
}
