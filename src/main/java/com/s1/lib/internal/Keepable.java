package com.s1.lib.internal;

/**
 * Marks classes whose names and members are reached by reflection or from JavaScript.
 */
public interface Keepable {
}
