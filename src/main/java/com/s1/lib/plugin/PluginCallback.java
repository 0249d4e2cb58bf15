package com.s1.lib.plugin;

import com.s1.lib.internal.BaseListener;

/**
 * The result handler a game hands to the plugin interfaces.
 */
public interface PluginCallback extends PluginResultHandler, BaseListener {
}
