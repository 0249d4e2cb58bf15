/*
 * Holds the last progress as an int, 0 until set. The LoadingCompleted event sends it.
 */
package com.calbedex.v2.handler;

/**
 * The last loading progress.
 */
public final class LoadingCompletedHandler {

    private static int value;

    private LoadingCompletedHandler() {
    }

    public static void setValue(int v) {
        value = v;
    }

    public static int getValue() {
        return value;
    }
}
