/*
 * Every plugin reports a version; Plugin returns "1.0" unless a subclass overrides it.
 */
package com.s1.lib.plugin.interfaces;

/**
 * What every plugin offers.
 */
public interface BasePlugin {
    String getVersion();
}
