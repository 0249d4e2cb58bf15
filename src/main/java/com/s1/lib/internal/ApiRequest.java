/*
 * Builds one server call: RequestFactory fixes the method, path, flags and result class, then
 * callers add parameters and a callback and call execute() to queue it on RequestExecutor.
 */
package com.s1.lib.internal;

import java.util.HashMap;

/**
 * One call of a server API, made by RequestFactory: parameters are added, then execute() sends it
 * in the background.
 */
public class ApiRequest {

    private final String method;
    private final String path;
    private final int flags;
    private final Class<?> resultClass;
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private RequestCallback callback;

    ApiRequest(String method, String path, int flags, Class<?> resultClass) {
        this.method = method;
        this.path = path;
        this.flags = flags;
        this.resultClass = resultClass;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * The same params map is handed over, not a copy, so add every parameter before this call; a
     * later addParam can change what the background thread sends.
     */
    public void execute() {
        RequestExecutor.makeRequestInBackground(method, path, params, flags, resultClass, callback);
    }
}
