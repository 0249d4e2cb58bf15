/*
 * Turns the outcome of a Wandoujia SDK payment into a plugin result for the handler given at
 * construction, through the pay plugin's onPaySucceed and onPayFailed.
 */
package com.dornero.android.wandoujia;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

final class WanDouJiaPayListener implements OnPayFinishedListener {

	final WanDouJiaPay payPlugin;
	final PluginResultHandler handler;
	
	WanDouJiaPayListener(WanDouJiaPay wanDouJiaPay, PluginResultHandler handler) {
		this.payPlugin = wanDouJiaPay;
		this.handler = handler;
	}

	@Override
	public final void onPaySuccess(PayResult payresult) {
		String message;
		// The outcome follows which callback the SDK calls; the status and success flags are only
		// logged, and only the message is passed on as result data.
		LogUtil.d(WanDouJiaPay.logTag, "onPaySuccess getStatus:"+payresult.getStatus());
		LogUtil.d(WanDouJiaPay.logTag, "onPaySuccess getMessage:"+payresult.getMessage());
		LogUtil.d(WanDouJiaPay.logTag, "onPaySuccess getSuccess:"+payresult.getSuccess());
		message = payresult.getMessage();
		payPlugin.onPaySucceed(handler, message);
	}

	@Override
	public final void onPayFail(PayResult payresult) {
		String message;
		LogUtil.d(WanDouJiaPay.logTag, "onPayFail getStatus:"+payresult.getStatus());
		LogUtil.d(WanDouJiaPay.logTag, "onPayFail getMessage:"+payresult.getMessage());
		LogUtil.d(WanDouJiaPay.logTag, "onPayFail getSuccess:"+payresult.getSuccess());
		message = payresult.getMessage();
		// Same path as onPaySuccess, with an error status.
		payPlugin.onPayFailed(handler, message);
	}

}
