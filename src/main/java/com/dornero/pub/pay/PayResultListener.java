/*
 * A single callback that receives a finished channel payment's PayResult.
 */
package com.dornero.pub.pay;

public interface PayResultListener {
    void onPayNotify(PayResult payResult);
}
