/*
 * Builds a progress dialog with the wait message that cannot be cancelled, and shows it. It stores
 * the dialog in the plugin's progressDialog field, replacing any earlier reference, so the result
 * callbacks can dismiss it.
 */
package com.ixlavik.android.redeem;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShowWaitingRunnable
		implements Runnable
{
	final RedeemPlugin plugin;
	final Activity activity;

	ShowWaitingRunnable(RedeemPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.plugin.progressDialog = new ProgressDialog(this.activity);
		this.plugin.progressDialog.setMessage(this.plugin.resourceManager.getString("MSG_WAIT_FOR_RESPONSE"));
		this.plugin.progressDialog.setCancelable(false);
		this.plugin.progressDialog.show();
	}
}
