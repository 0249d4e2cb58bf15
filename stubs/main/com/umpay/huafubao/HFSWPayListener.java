/*
 * Stand-in for the HFSW (Huafubao) SMS payment SDK: the app's listener of a payment's outcome.
 */
package com.umpay.huafubao;

public interface HFSWPayListener {
    void onResult(boolean state);
}
