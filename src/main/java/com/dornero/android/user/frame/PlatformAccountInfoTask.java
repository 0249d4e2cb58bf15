/*
 * An AccountInfoTask made with true as its second constructor argument, with nothing else added.
 */
package com.dornero.android.user.frame;

/**
 * Asks the server for the account of a login platform's token, in the background.
 */
final class PlatformAccountInfoTask extends AccountInfoTask {
	PlatformAccountInfoTask(UserPlugin plugin, UserPlugin.AccountInfoCallback callback) {
		super(plugin, true, callback);
	}
}
