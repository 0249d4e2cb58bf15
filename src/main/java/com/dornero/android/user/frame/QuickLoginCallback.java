/*
 * Works like RegisterCallback, except that the new-user flag comes from the server's is_new field
 * instead of always being true.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;

/**
 * The server's answer to a quick login: a new name was registered, or the name logged in.
 */
final class QuickLoginCallback extends RegisterCallback {

	QuickLoginCallback(UserPlugin plugin, UserPlugin.LoginRequest request) {
		super(plugin, request);
	}

	@Override
	boolean isNewUser(Account account) {
		return account.is_new;
	}
}
