package com.ixlavik.lib.plugin.interfaces;

import com.s1.lib.plugin.interfaces.BasePlugin;

/**
 * Base of the payment SDK's plugin interfaces.
 */
public interface BasePluginInterface extends BasePlugin {
}
