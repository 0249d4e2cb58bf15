package com.ixlavik.android.redeem;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemDismissListener
		implements DialogInterface.OnDismissListener
{
	final RedeemPlugin plugin;
	final PluginResultHandler resultHandler;

	RedeemDismissListener(RedeemPlugin paramRedeemPlugin, PluginResultHandler paramPluginResultHandler)
	{
		this.plugin = paramRedeemPlugin;
		this.resultHandler = paramPluginResultHandler;
	}

	@Override
	public final void onDismiss(DialogInterface paramDialogInterface)
	{
		// Sends CANCEL only while dialogClosed is false, that is, when neither onFinish nor a
		// finished redeem closed the dialog.
		if (!this.plugin.dialogClosed) {
			this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}
}
