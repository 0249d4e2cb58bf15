/*
 * Turns the outcome of a promotion-code request into a toast, a statistics event and one
 * PluginResult for the caller. Success needs a RedeemResult whose promotion_type is 2 or 4 and
 * whose product has an identifier; that identifier becomes the OK message. Server failures map
 * err_code to a localised message, which is both shown and returned with ERROR. Unlike
 * RedeemResultCallback, it closes no redeem dialog on success and has no message for code 3005.
 */
package com.ixlavik.android.redeem;

import android.util.Log;

import com.ixlavik.lib.config.DebugConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;

class BasicRedeemResultCallback
		implements RequestCallback {
	final RedeemPlugin plugin;
	final PluginResultHandler resultHandler;

	BasicRedeemResultCallback(RedeemPlugin plugin, PluginResultHandler resultHandler) {
		this.plugin = plugin;
		this.resultHandler = resultHandler;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSuccess(Object result) {
		// The cast throws ClassCastException if the request layer returns another type, while null
		// falls through to the failure branch.
		RedeemResult redeemResult = (RedeemResult) result;
		if (redeemResult != null) {
			if (DebugConfig.DEBUG) {
				Log.i("Redeem", "rlt.promotion_type=" + redeemResult.promotion_type);
			}
			if (redeemResult.product != null) {
				if (DebugConfig.DEBUG) {
					Log.i("Redeem", "rlt.product.identifier=" + redeemResult.product.identifier);
				}
			}
		}
		// Example: promotion_type 4 with product.identifier "abc" gives OK("abc"), while
		// promotion_type 1 or a null product gives a plain ERROR.
		if ((redeemResult != null) && ((redeemResult.promotion_type == 2) || (redeemResult.promotion_type == 4))
				&& (redeemResult.product != null) && (redeemResult.product.identifier != null)) {
			plugin.makeToast(plugin.resourceManager.getString("TIPS_REDEEM_SUCCESS"));
			Count.onActionReportEventOne(plugin.paymentId, Count.REDEEM_SUCCESS, plugin.methodId);
			this.resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.OK, redeemResult.product.identifier));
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

		// Only the progress dialog is closed here; any open redeem dialog is left as it is.
		if (plugin.progressDialog != null) {
			plugin.progressDialog.dismiss();
		}
		String head = null;
		// 3004 reuses the success tip text but still reports ERROR, and unlisted codes get the
		// generic failure message.
		switch (error.err_code) {
		case 3004:
			head = plugin.resourceManager.getString("TIPS_REDEEM_SUCCESS");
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
		}
		plugin.makeToast(head);
		this.resultHandler.onHandlePluginResult(new PluginResult(
				PluginResult.Status.ERROR, head));
	}
}
