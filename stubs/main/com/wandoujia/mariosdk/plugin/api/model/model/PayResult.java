/*
 * Stand-in for the Wandoujia games SDK: the end of a pay.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
    private final String status;
    private final boolean success;
    private final String message;

    public PayResult(String status, boolean success, String message) {
        this.status = status;
        this.success = success;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
