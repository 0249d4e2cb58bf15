/*
 * Single-method contract for a synchronous boolean enabled query.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface EnabledCheck {

    public boolean isEnabled();

}
