/*
 * Handles a register reply whose result is already an Account. Its token pair is saved and the
 * login finishes through LedouAccountInfoCallback. isNewUser is the hook that subclasses override;
 * here every registered account counts as new. A failure takes the same failure path as a
 * name-and-password login.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * The server's answer to a register: the new account's token is kept and it logs in.
 */
class RegisterCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final UserPlugin.LoginRequest request;

	RegisterCallback(UserPlugin plugin, UserPlugin.LoginRequest request) {
		this.plugin = plugin;
		this.request = request;
	}

	boolean isNewUser(Account account) {
		return true;
	}

	@Override
	public void onSuccess(Object result) {
		// The cast needs the request layer to deliver a parsed Account, not text.
		Account account = (Account) result;
		plugin.saveToken(account.token_key, account.token_secret);
		new LedouAccountInfoCallback(plugin, request).loggedIn(account, isNewUser(account));
	}

	@Override
	public void onFail(ServerError error) {
		new LedouAccountInfoCallback(plugin, request).onFailure(error);
	}
}
