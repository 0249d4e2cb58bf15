/*
 * Holds one shared error, code -1 with the text "network error", for requests that get no server
 * error back.
 */
package com.s1.lib.internal;

/**
 * Errors the request path gives when the server gave none.
 */
public final class ServerErrors {
    public static final int GENERAL_ERROR_CODE = -1;
    public static final ServerError GENERAL_ERROR = new ServerError(GENERAL_ERROR_CODE, "network error");

    private ServerErrors() {
    }
}
