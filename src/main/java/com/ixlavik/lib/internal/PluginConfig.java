/*
 * Lazily created process-wide instance; getInstance neither keeps nor reads the context it is
 * given, and the class holds no state.
 */
package com.ixlavik.lib.internal;

import android.content.Context;

/**
 * The standard plugin's configuration, one per process.
 */
public final class PluginConfig {

    private static PluginConfig instance;

    private PluginConfig() {
    }

    public static synchronized PluginConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PluginConfig();
        }
        return instance;
    }
}
