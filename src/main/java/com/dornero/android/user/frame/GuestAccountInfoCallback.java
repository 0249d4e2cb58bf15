/*
 * Second step of a guest login the game asked for. Once the account is read, it goes to
 * onGetAccountSuccess with the guest platform and the game's listener, which completes the login
 * as for any platform. A failed read goes straight to the listener's onError with the server's
 * code and detail.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

/**
 * The account of a guest login: the login completes as a platform login of the guest platform.
 */
final class GuestAccountInfoCallback implements UserPlugin.AccountInfoCallback {
	private final UserPlugin plugin;
	private final UserInterface.LoginListener listener;

	GuestAccountInfoCallback(UserPlugin plugin, UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Account account) {
		plugin.onGetAccountSuccess(LoginPlatforms.GUEST, account, listener);
	}

	@Override
	public void onFailure(ServerError error) {
		listener.onError(error.err_code, error.err_detail);
	}
}
