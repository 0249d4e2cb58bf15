/*
 * Captures a pay request's params map and handler so that TelecomPlugin.payInner can run later, on
 * whichever thread executes this Runnable.
 */
package com.ixlavik.android.ct;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class TelecomPayRunnable implements Runnable {
	final TelecomPlugin plugin;
	final PluginResultHandler handler;
	final HashMap<String, Object> params;
	
	TelecomPayRunnable(TelecomPlugin plugin, HashMap<String, Object> params, PluginResultHandler handler) {
		this.plugin = plugin;
		this.params = params;
		this.handler = handler;
	}

	public final void run() {
		this.plugin.payInner(this.params, this.handler);
	}
}
