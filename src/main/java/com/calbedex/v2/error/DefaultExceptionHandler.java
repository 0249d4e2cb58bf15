/*
 * Puts itself in front of the process-wide uncaught exception handler, so each crash is logged and
 * then passed on to the handler that was installed before.
 */
package com.calbedex.v2.error;

import android.content.Context;

import com.calbedex.v2.config.SDKConfig;
import com.s1.lib.util.LogUtil;

/**
 * Logs an uncaught exception of the app, then hands it to the handler that was there before.
 */
public final class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private DefaultExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops a repeated init from wrapping this handler around itself,
        // which would log each crash more than once.
        if (!(current instanceof DefaultExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        LogUtil.e(SDKConfig.TAG, "uncaught exception in " + thread.getName(), error);
        // With no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
