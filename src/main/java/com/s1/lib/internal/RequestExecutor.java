/*
 * Queues a request on HttpApi's shared pool and returns at once. The Runnable holds the caller's
 * params map itself, so changes made to it before the task runs show up in what is sent.
 */
package com.s1.lib.internal;

import java.util.Map;

/**
 * Runs a request of HttpApi on its background executor; the callback is told there.
 */
public final class RequestExecutor {

    private RequestExecutor() {
    }

    public static void makeRequestInBackground(final String method, final String path,
            final Map<String, ?> params, final int flags, final Class<?> resultClass,
            final RequestCallback callback) {
        HttpApi.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpApi.request(method, path, params, flags, resultClass, callback);
            }
        });
    }
}
