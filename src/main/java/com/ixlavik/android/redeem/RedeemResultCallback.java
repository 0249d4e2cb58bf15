/*
 * Handles the answer to RedeemPlugin.getRedeemResult. On success it queues FinishRedeemRunnable to
 * close both dialogs, then decides between OK and ERROR from the RedeemResult. On failure it
 * closes only the progress dialog and reports a message chosen from the server's err_code. Each
 * path shows a toast, sends one statistics event and calls the result handler once.
 */
package com.ixlavik.android.redeem;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.lib.config.DebugConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.util.LogUtil;

class RedeemResultCallback
		implements RequestCallback {
	final RedeemPlugin plugin;
	final Activity activity;
	final PluginResultHandler resultHandler;

	RedeemResultCallback(RedeemPlugin plugin, Activity activity,
			PluginResultHandler resultHandler) {
		this.plugin = plugin;
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSuccess(Object result) {
		// Queued on the UI thread, which owns the dialogs; the result below may reach the handler
		// before the dialogs have closed.
		this.activity.runOnUiThread(new FinishRedeemRunnable(this));
		RedeemResult rlt = (RedeemResult) result;
		if (rlt != null) {
			if (DebugConfig.DEBUG) {
				Log.i("Redeem", "rlt.promotion_type=" + rlt.promotion_type);
			}
			if (rlt.product != null) {
				if (DebugConfig.DEBUG) {
					Log.i("Redeem", "rlt.product.identifier=" + rlt.product.identifier);
				}
			}
		}
		// Same rule as BasicRedeemResultCallback: promotion_type 2 or 4 plus a product identifier.
		// For example, type 2 with identifier "x" gives the handler OK("x").
		if ((rlt != null) && ((rlt.promotion_type == 2) || (rlt.promotion_type == 4))
				&& (rlt.product != null) && (rlt.product.identifier != null)) {
			plugin.makeToast(plugin.resourceManager.getString("TIPS_REDEEM_SUCCESS"));
			Count.onActionReportEventOne(plugin.paymentId, Count.REDEEM_SUCCESS, plugin.methodId);
			this.resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.OK, rlt.product.identifier));
		} else {
			plugin.makeToast(plugin.resourceManager.getString("TIPS_REDEEM_FAILED"));
			Count.onActionReportEventOne(plugin.paymentId, Count.REDEEM_FAIL, plugin.methodId);
			this.resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR));
		}
	}

	@Override
	public void onFail(ServerError error) {
		Count.onActionReportEventOne(plugin.paymentId, Count.REDEEM_FAIL, plugin.methodId);

		// The redeem dialog and dialogClosed are left as they are.
		if (plugin.progressDialog != null) {
			plugin.progressDialog.dismiss();
		}
		String head = null;
		// Each known code maps to its own message, and 3004 uses the success tip text yet still
		// reports ERROR. Example: err_code 9999 with err_detail "timeout" gives the generic
		// failure text followed by ":timeout".
		switch (error.err_code) {
		case 3004:
			head = plugin.resourceManager.getString("TIPS_REDEEM_SUCCESS");
			break;
		case 3005:
			head = plugin.resourceManager.getString("MSG_REDEEM_CODE_USERD");
			break;
		case 3001:
			head = plugin.resourceManager.getString("MSG_REDEEM_CODE_NO_EXIST");
			break;
		case 3002:
			head = plugin.resourceManager.getString("MSG_NO_GAME_FIT");
			break;
		case 3003:
			head = plugin.resourceManager.getString("MSG_REDEEM_CODE_OUT_OF_DATE");
			break;
		case 3007:
			head = plugin.resourceManager.getString("MSG_REDEEM_FAILED_PRICE_ERROR");
			break;
		default:
			head = plugin.resourceManager.getString("MSG_REDEEM_FAILED");
			head = head + ":" + error.err_detail;
		}
		LogUtil.i("Redeem", "========>error");

		plugin.makeToast(head);
		this.resultHandler.onHandlePluginResult(new PluginResult(
				PluginResult.Status.ERROR, head));
	}
}
