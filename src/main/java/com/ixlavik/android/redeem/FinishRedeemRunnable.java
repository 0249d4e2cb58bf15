/*
 * Closes the progress and redeem dialogs after a redeem request completes. It sets dialogClosed
 * first so that RedeemDismissListener does not also report CANCEL when the redeem dialog is
 * dismissed.
 */
package com.ixlavik.android.redeem;

final class FinishRedeemRunnable
		implements Runnable
{
	final RedeemResultCallback callback;

	FinishRedeemRunnable(RedeemResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.callback.plugin.dialogClosed = true;
		if (this.callback.plugin.progressDialog != null) {
			this.callback.plugin.progressDialog.dismiss();
		}
		if (this.callback.plugin.redeemDialog != null) {
			this.callback.plugin.redeemDialog.dismiss();
		}
	}
}
