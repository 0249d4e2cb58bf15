/*
 * Stand-in for the ACY (DSms) SMS payment SDK: the app's listener of a payment's outcome.
 */
package com.acying.dsms;

public interface SMSListener {
    void smsOK();

    void smsFail(int resultCode);

    void smsClose(int resultCode);
}
