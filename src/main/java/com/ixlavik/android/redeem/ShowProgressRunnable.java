/*
 * Creates and shows a progress dialog that cannot be cancelled, on the UI thread. It stores the
 * dialog in the plugin so the result callbacks can dismiss it, and each run replaces the stored
 * reference with a new dialog.
 */
package com.ixlavik.android.redeem;

import android.app.Activity;
import android.app.ProgressDialog;

final class ShowProgressRunnable
		implements Runnable
{
	final RedeemPlugin plugin;
	final Activity activity;

	ShowProgressRunnable(RedeemPlugin plugin, Activity activity) {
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
