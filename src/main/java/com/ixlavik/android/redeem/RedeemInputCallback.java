/*
 * Handles submit, cancel and finish from the redeem input dialog. A submitted code is checked here
 * before RedeemPlugin.getRedeemResult sends it, using the parameters and handler captured when the
 * dialog was created.
 */
package com.ixlavik.android.redeem;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.android.redeem.view.RedeemDialog;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class RedeemInputCallback
		implements RedeemDialog.Callback
{
	final RedeemPlugin plugin;
	final Activity activity;
	final HashMap<String, Object> params;
	final PluginResultHandler resultHandler;

	RedeemInputCallback(RedeemPlugin plugin, Activity activity, HashMap<String, Object> params, PluginResultHandler resultHandler)
	{
		this.plugin = plugin;
		this.activity = activity;
		this.params = params;
		this.resultHandler = resultHandler;
	}

	@Override
	public final void onSubmit(String code)
	{
		// Empty or null input shows a toast and sends nothing. A non-empty code made only of
		// characters that pass isChinese is accepted at any length. Other codes need at least 8
		// characters, so "ABC1234" (7) is rejected and "ABC12345" is sent.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this.activity, this.plugin.getString("MSG_REDEEM_CANT_NOT_EMPTY"), Toast.LENGTH_SHORT).show();
		}else if (this.plugin.isChinese(code)){
			this.plugin.getRedeemResult(this.params, code, this.resultHandler);
		}else if (code.length() >= 8) {
			this.plugin.getRedeemResult(this.params, code, this.resultHandler);
		}else {
			Toast.makeText(this.activity, this.plugin.getString("MSG_REDEEM_MIN_LENGTH"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onCancel() {}

	@Override
	public final void onFinish()
	{
		// Setting the flag before dismiss stops RedeemDismissListener from reporting a second
		// CANCEL after the one sent below.
		this.plugin.dialogClosed = true;
		this.plugin.redeemDialog.dismiss();
		this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
	}
}
