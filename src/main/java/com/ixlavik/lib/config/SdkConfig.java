/*
 * A global debug flag: preInit() takes the build's DebugConfig.DEBUG, and init() also turns it on
 * when the "debug" setting reads true in any case.
 */
package com.ixlavik.lib.config;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * The payment SDK's debug switch: off until init() reads "debug" of its settings.
 */
public final class SdkConfig {

    public static boolean debugEnabled = false;

    private SdkConfig() {
    }

    public static void preInit() {
        debugEnabled = DebugConfig.DEBUG;
    }

    public static void init() {
        // Skipped until IxlavikCache.init() has stored a context, since getConfig reads the
        // settings through it.
        if (IxlavikCache.get().getApplicationContext() != null) {
            debugEnabled = DebugConfig.DEBUG || "true".equalsIgnoreCase(IxlavikCache.get().getConfig("debug"));
        }
    }
}
