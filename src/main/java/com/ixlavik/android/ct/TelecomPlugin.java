/*
 * Adapts the framework's pay parameters to the telecom SDK and turns its callbacks into
 * PluginResults. The framework calls pay, which only posts; the actual request is built in
 * payInner from id, name and price. isEnabled lets the framework skip this plugin when the SDK
 * classes are absent.
 */
package com.ixlavik.android.ct;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment plugin for the telecom (egame) billing SDK. The SDK shows its own screens, so a pay is
 * posted to the UI thread and done in payInner; exit goes through the SDK's exit dialog.
 */
public class TelecomPlugin extends AbstractPaymentPlugin {
	private static final String TAG = "TelecomPlugin";

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		post(new TelecomPayRunnable(this, params, handler));
	}

	final void payInner(HashMap<String, Object> params, final PluginResultHandler handler) {
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("id", (String) params.get("id"));
		request.put("name", (String) params.get("name"));
		// String.valueOf turns the Float price into text, so 6.0f becomes "6.0".
		request.put("price", String.valueOf(params.get("price")));
		LogUtil.d(TAG, "telecom pay " + request);
		EgamePay.pay((Activity) params.get("context"), request, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> result) {
				// A null handler drops the result silently on both paths.
				if (handler != null) {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
				}
			}

			@Override
			public void payFailed(Map<String, String> result, int errorCode) {
				if (handler != null) {
					// The SDK's error code is kept in the message, but its result map is not
					// passed on.
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "pay fail " + errorCode));
				}
			}
		});
	}

	public void showExit(Activity activity, PluginResultHandler handler) {
		EgamePay.exit(activity, new TelecomExitListener(this, handler));
	}

	@Override
	public boolean isEnabled() {
		try {
			// Passing false skips static initialization, so only the class's presence is checked;
			// a missing class throws, and the plugin reports itself disabled.
			Class.forName("cn.egame.terminal.paysdk.EgamePay", false, getClass().getClassLoader());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
