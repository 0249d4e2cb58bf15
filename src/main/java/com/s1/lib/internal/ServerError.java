/*
 * Error bean that Gson fills from the server's JSON or that HttpApi builds. err_code holds the
 * server's code, the HTTP status, or GENERAL_ERROR_CODE when the request failed.
 */
package com.s1.lib.internal;

/**
 * An error answer of the SDK server ({"err_code":..., "err_detail":...}), or a failed request.
 */
public class ServerError extends BaseBean {
    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }
}
