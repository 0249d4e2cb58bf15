/*
 * Stand-in for the Oppo game-centre SDK: the answer of a single payment.
 */
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback {
    void onSuccess(String msg);

    void onFailure(String msg, int code);

    /** The SDK offers carrier (SMS) pay instead. */
    void onCallCarrierPay(PayInfo payInfo);
}
