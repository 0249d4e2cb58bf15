/*
 * Receives the outcome of a plugin call as one PluginResult.
 */
package com.s1.lib.plugin;

public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
