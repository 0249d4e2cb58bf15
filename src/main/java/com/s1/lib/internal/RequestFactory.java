/*
 * Maps an API number to a preset ApiRequest. Each call returns a new request, an unknown number
 * throws IllegalArgumentException, and the context argument is not read.
 */
package com.s1.lib.internal;

import android.content.Context;

/**
 * Makes the request of a server API by its number.
 */
public final class RequestFactory {

    /**
     * Login with the account's name and password; the answer carries the token.
     */
    public static final int API_ACCOUNT_LOGIN = 0;

    private RequestFactory() {
    }

    public static ApiRequest create(Context context, int api) {
        switch (api) {
            case API_ACCOUNT_LOGIN:
                // With flags 0 and no result class, the login answer reaches the callback as raw
                // text, without a token header.
                return new ApiRequest("POST", "account/login", 0, null);
            default:
                throw new IllegalArgumentException("unknown api " + api);
        }
    }
}
