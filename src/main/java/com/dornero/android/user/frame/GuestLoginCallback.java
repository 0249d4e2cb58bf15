/*
 * First step of a guest login the game asked for. The answer's token_key and token_secret are
 * saved before getAccountInfo, so the read runs under the new token, and a
 * GuestAccountInfoCallback then finishes the login with the same listener. Unlike the background
 * path, this read always passes true for background mode. A failed login goes to the listener's
 * onError.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

/**
 * The guest login the game asked for: its token is kept and the account read with it.
 */
final class GuestLoginCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final UserInterface.LoginListener listener;

	GuestLoginCallback(UserPlugin plugin, UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object result) {
		Account account = (Account) result;
		plugin.saveToken(account.token_key, account.token_secret);
		plugin.getAccountInfo(new GuestAccountInfoCallback(plugin, listener), true);
	}

	@Override
	public void onFail(ServerError error) {
		listener.onError(error.err_code, error.err_detail);
	}
}
