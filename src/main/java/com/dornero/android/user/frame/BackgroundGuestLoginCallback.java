/*
 * Second step of the background login. The token pair from the guest login's answer is saved
 * first, so the getAccountInfo that follows can use it. That read goes to the plugin's shared
 * accountInfoCallback with the same backgroundMode. A failed guest login goes to
 * onBackgroundLoginFailed, and the account read is then never made.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * The guest login of the background login: its token is kept and the account read with it.
 */
final class BackgroundGuestLoginCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final boolean backgroundMode;

	BackgroundGuestLoginCallback(UserPlugin plugin, boolean backgroundMode) {
		this.plugin = plugin;
		this.backgroundMode = backgroundMode;
	}

	@Override
	public void onSuccess(Object result) {
		Account account = (Account) result;
		plugin.saveToken(account.token_key, account.token_secret);
		plugin.getAccountInfo(plugin.accountInfoCallback, backgroundMode);
	}

	@Override
	public void onFail(ServerError error) {
		plugin.onBackgroundLoginFailed(error);
	}
}
