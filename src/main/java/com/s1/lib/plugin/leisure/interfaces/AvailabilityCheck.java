/*
 * Single-method contract for a synchronous boolean availability query.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface AvailabilityCheck {

    public boolean isAvailable();

}
