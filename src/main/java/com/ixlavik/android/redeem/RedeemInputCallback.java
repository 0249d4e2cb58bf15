package com.ixlavik.android.redeem;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.android.redeem.view.RedeemDialog;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Checks the code typed into the redeem dialog before sending it.
 */
final class RedeemInputCallback
		implements RedeemDialog.Callback
{
	final RedeemPlugin plugin;
	final Activity activity;
	final HashMap params;
	final PluginResultHandler resultHandler;

	RedeemInputCallback(RedeemPlugin paramRedeemPlugin, Activity paramActivity, HashMap paramHashMap, PluginResultHandler paramPluginResultHandler)
	{
		this.plugin = paramRedeemPlugin;
		this.activity = paramActivity;
		this.params = paramHashMap;
		this.resultHandler = paramPluginResultHandler;
	}

	@Override
	public final void onSubmit(String paramString)
	{
		// Empty input only shows a toast. The dialog stays open and no result is sent.
		if (TextUtils.isEmpty(paramString)) {
			Toast.makeText(this.activity, this.plugin.getString("MSG_REDEEM_CANT_NOT_EMPTY"), 0).show();
		}else if (this.plugin.isChinese(paramString)){
			this.plugin.getRedeemResult(this.params, paramString, this.resultHandler);
		}else if (paramString.length() >= 8) {
			this.plugin.getRedeemResult(this.params, paramString, this.resultHandler);
		}else {
			Toast.makeText(this.activity, this.plugin.getString("MSG_REDEEM_MIN_LENGTH"), 0).show();
		}
	}

	@Override
	public final void onCancel() {}

	@Override
	public final void onFinish()
	{
		// Set before dismiss(), so RedeemDismissListener does not send a second CANCEL.
		this.plugin.dialogClosed = true;
		this.plugin.redeemDialog.dismiss();
		this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
	}
}
