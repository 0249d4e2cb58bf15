/*
 * Delivers one fixed plugin result to WeixinPlugin's static result handler when run, dropping it
 * if no handler is set.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginResult;

final class PluginResultRunnable implements Runnable {
	final PluginResult result;
	
	PluginResultRunnable(PluginResult result) {
		this.result = result;
	}

	@Override
	public final void run() {
		if(WeixinPlugin.resultHandler != null){
			WeixinPlugin.resultHandler.onHandlePluginResult(result);
		}
	}
}
