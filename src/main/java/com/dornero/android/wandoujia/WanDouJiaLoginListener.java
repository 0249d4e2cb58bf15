/*
 * Resumes a Wandoujia payment after the login that the pay plugin started. It keeps the pay
 * parameters and result handler from the original pay call, and once login finishes it either
 * carries on with the payment or reports an error.
 */
package com.dornero.android.wandoujia;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.util.HashMap;

final class WanDouJiaLoginListener implements OnLoginFinishedListener {

	final WanDouJiaPay payPlugin;
	final HashMap params;
	final PluginResultHandler handler;
	
	WanDouJiaLoginListener(WanDouJiaPay wanDouJiaPay, HashMap params,PluginResultHandler handler) {
		this.payPlugin = wanDouJiaPay;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public final void onLoginFinished(LoginFinishType finishType,
			UnverifiedPlayer player) {
		LogUtil.d(WanDouJiaPay.logTag, payPlugin.gamesApi.isLoginned()+"2");
		// Success is judged by the API's login state, not by finishType; the "2" and "3" logs only
		// trace this path.
		if (payPlugin.gamesApi.isLoginned()) {
			LogUtil.d(WanDouJiaPay.logTag, payPlugin.gamesApi.isLoginned()+"3");
			payPlugin.wanDouJiaPay(params,handler);
		}else {
			payPlugin.onPayFailed(handler, "onCallCarrierPay");
		}
	}
}
