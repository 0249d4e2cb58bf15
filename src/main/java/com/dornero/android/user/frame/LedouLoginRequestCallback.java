/*
 * Handles the server's reply to a name-and-password login. Gson parses the reply text into an
 * Account, its token pair is saved, and the login finishes through LedouAccountInfoCallback as an
 * existing user. A failure takes that class's failure path.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.google.gson.Gson;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * The server's answer to a login by name and password (account/login, as text): its token is
 * kept and the login goes on with its account.
 */
final class LedouLoginRequestCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final UserPlugin.LoginRequest request;

	LedouLoginRequestCallback(UserPlugin plugin, UserPlugin.LoginRequest request) {
		this.plugin = plugin;
		this.request = request;
	}

	@Override
	public void onSuccess(Object result) {
		// The cast needs the result to be JSON text. RegisterCallback, by contrast, receives a
		// ready Account.
		Account account = new Gson().fromJson((String) result, Account.class);
		plugin.saveToken(account.token_key, account.token_secret);
		new LedouAccountInfoCallback(plugin, request).loggedIn(account, false);
	}

	@Override
	public void onFail(ServerError error) {
		new LedouAccountInfoCallback(plugin, request).onFailure(error);
	}
}
