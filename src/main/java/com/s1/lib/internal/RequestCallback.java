/*
 * HttpApi calls one of these on the background thread that ran the request.
 */
package com.s1.lib.internal;

/**
 * Told the outcome of a request to the SDK server: the answer read into the requested bean (or
 * its text), or the server's error.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(ServerError error);
}
