/*
 * Stand-in for the Wandoujia games SDK: told when a pay ends.
 */
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

public interface OnPayFinishedListener {
    void onPaySuccess(PayResult result);

    void onPayFail(PayResult result);
}
