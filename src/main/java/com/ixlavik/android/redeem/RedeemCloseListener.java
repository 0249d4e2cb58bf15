/*
 * Handles the close button; because dialogClosed is still false at dismissal,
 * RedeemDismissListener reports CANCEL to the caller.
 */
package com.ixlavik.android.redeem;

import android.view.View;

final class RedeemCloseListener
		implements View.OnClickListener
{
	final RedeemPlugin plugin;

	RedeemCloseListener(RedeemPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onClick(View view)
	{
		this.plugin.redeemDialog.dismiss();
	}
}
