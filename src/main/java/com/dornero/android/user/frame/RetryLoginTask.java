/*
 * Runnable that calls backgroundLogin with the plugin's backgroundLoginCallback, the flag true and
 * 1 as its last argument.
 */
package com.dornero.android.user.frame;

/**
 * Runs the background login (posted by resetLogin, and again after a failure).
 */
final class RetryLoginTask implements Runnable {
	private final UserPlugin plugin;

	RetryLoginTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		plugin.backgroundLogin(plugin.backgroundLoginCallback, true, 1);
	}
}
