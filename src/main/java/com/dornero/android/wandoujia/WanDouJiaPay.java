/*
 * Wandoujia payment plugin: getPayMethod describes the method to the payment framework, and pay
 * drives a purchase through the shared API from WanDouJia. If the player is not logged in, pay
 * starts a login whose listener calls back into wanDouJiaPay; otherwise it calls wanDouJiaPay
 * directly. wanDouJiaPay turns the order parameters into an SDK pay call, whose listener reports
 * through onPaySucceed or onPayFailed. The gamesApi field is set by pay and read by both later
 * steps, so neither may run before pay.
 */
package com.dornero.android.wandoujia;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.internal.ResultListener;
import com.s1.lib.util.LogUtil;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.util.HashMap;

public class WanDouJiaPay extends DynamicPaymentPlugin implements ResultListener {

	static final String logTag = WanDouJiaPay.class.getSimpleName();
	
	
	/**
	 * Shared by the login listener and wanDouJiaPay; each pay call refreshes it from WanDouJia.
	 */
	WandouGamesApi gamesApi;
	
	public static PaymentMethod getPayMethod(Activity activity) {
		PaymentMethod method = new PaymentMethod();
		method.description = "wdj Pay";
		method.addIfNoMethods = false;
		method.isEnabled = true;
		method.flag = 536870912L;
		method.methodId = 57;
		method.needCreateOrderFromServer = true;
		method.needNetworkFilter = true;
	    method.pluginName = "wdj_pay";
	    method.methodLabelStringId = "wdj_pay";
	    method.priority = 10;
	    return method;
	}	
	
	@Override
	@SuppressWarnings("unchecked")
	public void pay(HashMap<String, Object> params,
			PluginResultHandler resultHandler) {
		// The getter returns null until WanDouJia.onApplicationCreate has built the API; pay
		// relies on that having happened.
		gamesApi = WanDouJia.getWandouGamesApi();
		if (!gamesApi.isLoginned()) {
			LogUtil.d(logTag, gamesApi.isLoginned()+"1");
			gamesApi.login(new WanDouJiaLoginListener(this, params, resultHandler));
		}else {
			wanDouJiaPay(params,resultHandler);
		}
	}

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void onFail(Context context, int code, String message) {

	}

	@Override
	public void onSuccuess(Context context, String message) {

	}

	@Override
	public void onDestroy(Activity activity) {
		LogUtil.d(logTag, "onDestroy");
	}

	@Override
	public long geNonce() {
		return 0;
	}

	@Override
	public String getSign() {
		return null;
	}

	@Override
	public void onPause(Activity activity) {
		LogUtil.d(logTag, "onPause");
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.d(logTag, "onResume");
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		LogUtil.d(logTag, "onWindowFocusChanged hasFocus:"+hasFocus);
	}

	protected void onPaySucceed(PluginResultHandler handler, Object data) {
        // A null handler drops the result without notice.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.OK, data));
        }
    }

	protected void onPayFailed(PluginResultHandler handler, Object data) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, data));
        }
    }

	// Payment is available only when the Wandoujia SDK is on the classpath.
	@Override
	public boolean isEnabled() {
		try {
            Class.forName("com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi", false, WanDouJia.class.getClassLoader());
            return true;
        } catch (Throwable err) {
            return false;
        }
	}
	
	/**
	 * Reads context, order.id, name and price from params; order.price, when present, replaces
	 * price. Example: price 6.0 with no order.price gives priceF 6.0 and 600 sent to the SDK. The
	 * casts throw if a value has another type.
	 */
	final void wanDouJiaPay(HashMap<String, Object> params,PluginResultHandler handler) {
		Activity activity = (Activity) params.get("context");
		String orderId = (String) params.get("order.id");
		String orderSubject = (String) params.get("name");
		Float amount = (Float) params.get("price");
		float priceF = Float.parseFloat(""
				+ (params.containsKey("order.price") ? (Float) params
						.get("order.price") : amount));
		// Converts to the smallest currency unit, for example 12.5 becomes 1250, rounded to the
		// nearest cent.
		long price = Math.round(priceF * 100);
		LogUtil.w(logTag, orderId);
		// The listener reports the SDK outcome to the same handler that pay received.
		gamesApi.pay(activity,orderSubject,price,orderId,new WanDouJiaPayListener(this, handler));
	}
}
