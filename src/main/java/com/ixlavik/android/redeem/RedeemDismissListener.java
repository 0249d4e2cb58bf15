/*
 * Reports CANCEL when the redeem dialog is dismissed without the plugin marking it closed, for
 * example through the close button. Paths that set dialogClosed first report their own outcome
 * instead.
 */
package com.ixlavik.android.redeem;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemDismissListener
		implements DialogInterface.OnDismissListener
{
	final RedeemPlugin plugin;
	final PluginResultHandler resultHandler;

	RedeemDismissListener(RedeemPlugin plugin, PluginResultHandler resultHandler)
	{
		this.plugin = plugin;
		this.resultHandler = resultHandler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (!this.plugin.dialogClosed) {
			this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}
}
