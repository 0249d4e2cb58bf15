/*
 * Wraps the call in a Runnable so the dialog is made on whatever thread the task is posted to. The
 * dialog it returns is added to plugin.dialogs, where the plugin keeps it.
 */
package com.dornero.android.user.frame;

import android.app.Activity;

/**
 * Shows the loading bar over the activity, on the main thread.
 */
final class ShowLoadingBarTask implements Runnable {
	private final UserPlugin plugin;
	private final Activity activity;

	ShowLoadingBarTask(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public void run() {
		plugin.dialogs.add(plugin.getUiTool().showLoadingBar(activity));
	}
}
