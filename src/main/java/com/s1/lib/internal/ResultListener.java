/*
 * Receives how a payment ended, together with a context for showing it.
 */
package com.s1.lib.internal;

import android.content.Context;

/**
 * Told the end of a payment made through a registered payment plugin.
 */
public interface ResultListener {
    void onSuccuess(Context context, String msg);

    void onFail(Context context, int code, String msg);
}
