package com.s1.lib.internal;

/**
 * Base of the listeners a game hands to the SDK.
 */
public interface BaseListener extends Keepable {
}
