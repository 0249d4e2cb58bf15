/*
 * Holds one mutable static debug switch, off by default.
 */
package com.ixlavik.lib.config;

public final class DebugConfig {

    /**
     * Extra logs of the payment SDK.
     */
    public static boolean DEBUG = false;

    private DebugConfig() {
    }
}
