/*
 * Stand-in for the Amigo (Gionee) offline game SDK: the answer of a payment.
 */
package com.gionee.game.offlinesdk;

public interface PayCallback {
    void onSuccess();

    void onFail(String errCode, String errDescription);
}
