/*
 * Channel plugin that starts the game center SDK, hands exit to it and starts channel pays.
 * onCreate initialises the SDK through OppoPayHelper.initSdk. channelPay checks the network, then
 * goes through OppoPayHelper.createOrderAndPay, whose order callback leads on to the SDK pay call.
 * exit delegates to the SDK only when its class can be loaded.
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.util.AppUtil;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.ExitListener;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.ChannelPluginInterface;
import com.s1.lib.util.NetworkUtil;
import com.dornero.pub.constants.IxlavikConst;
import com.dornero.pub.pay.PayResult;
import com.dornero.pub.pay.PayResultListener;

import java.util.Map;

public class Oppo extends Plugin implements ChannelPluginInterface {

	static final String LOG_TAG = Oppo.class.getSimpleName();

	public static void notifyAddPayment() {
		DynamicPayment.notifyAddPayment();
	}

	public void onCreate(Activity activity) {
		OppoPayHelper.initSdk(activity);
	}

	/**
	 * Same main-process guard and settings as OppoPayHelper.initSdk, except that the orientation
	 * is read before the guard.
	 */
	private void initApp(Activity activity) {
		Log.d(LOG_TAG, "init");
		int screenOrientation = activity.getResources().getConfiguration().orientation;
		boolean landscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
		if (activity.getApplicationInfo().packageName.equals(AppUtil
				.getCurrentProcessName(activity))) {
			String appKey = SdkEnvironment.getInstance(activity).getConfigValue("oppo_app_key");
			String appSecret = SdkEnvironment.getInstance(activity).getConfigValue("oppo_app_secret");
			GameCenterSettings settings = new GameCenterSettings(true, appKey,
					appSecret, true, !landscape);
			GameCenterSDK.init(settings, activity);
		}
	}

	@Override
	protected void onInitialize(Context ctx) {
	}

	@Override
	public boolean exit(Activity activity, ExitListener exitListener) {
		Log.d(LOG_TAG, "exit");
		// Without the SDK class nothing is shown and false is returned; otherwise ExitCallback
		// ends the process when the SDK calls it.
		if (!isEnable()) {
			return false;
		}
		GameCenterSDK.getInstance().onExit(activity,
				new ExitCallback(this, activity));
		return true;
	}

	private boolean isEnable() {
		boolean result = true;
		try {
			// Catching Throwable also turns linkage errors during loading into false, and
			// initialize=false keeps static initialisers from running.
			Class.forName("com.nearme.game.sdk.GameCenterSDK", false,
					Oppo.class.getClassLoader());
		} catch (Throwable t) {
			result = false;
		}
		return result;
	}

	@Override
	public void channelPay(Activity activity, String productName,
			Map<String, Object> paramsMap, PayResultListener listener) {
		// The network check runs only when there is a listener to report to; with no listener, the
		// order is created whether or not the network is up.
		if (listener != null && !NetworkUtil.isNetworkAvailable(activity)) {
			listener.onPayNotify(new PayResult(
					IxlavikConst.Network_Error,
					"network error",productName,
					IxlavikConst.Pay_Method_Type_Third_Party,DynamicPayment.payMethodId));
			return;
		}
		OppoPayHelper helper = new OppoPayHelper();
		helper.createOrderAndPay(activity, productName, 1.0f, paramsMap,
				listener);
	}
}
