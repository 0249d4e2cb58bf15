/*
 * Stand-in for the ACY (DSms) SMS payment SDK: the app's listener of the SDK's start.
 */
package com.acying.dsms;

public interface InitCallBack {
    void initRe(int resultCode);
}
