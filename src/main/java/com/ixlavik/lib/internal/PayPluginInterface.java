/*
 * Implemented by a payment plugin to receive the result code its result activity forwards.
 */
package com.ixlavik.lib.internal;

/**
 * A payment plugin that is told the answer of a payment app (WeChat's errCode) by its result
 * activity.
 */
public interface PayPluginInterface {
    void onPayResult(int errCode);
}
