package com.s1.lib.plugin.interfaces;

/**
 * Base of the plugin interfaces the game calls.
 */
public interface PluginInterface extends BasePlugin {
}
