package com.ixlavik.android.redeem;

import android.view.View;

final class RedeemCloseListener
		implements View.OnClickListener
{
	final RedeemPlugin plugin;

	RedeemCloseListener(RedeemPlugin paramRedeemPlugin) {
		this.plugin = paramRedeemPlugin;
	}

	@Override
	public final void onClick(View paramView)
	{
		// dialogClosed stays false, so the dismiss listener reports CANCEL.
		this.plugin.redeemDialog.dismiss();
	}
}
