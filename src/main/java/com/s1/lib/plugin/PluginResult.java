/*
 * Carries a plugin call's status and optional payload back to a PluginResultHandler.
 */
package com.s1.lib.plugin;

/**
 * Outcome of a plugin call: a status and an optional payload.
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, CREATED_ORDER
    }

    private final Status status;
    private final Object data;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, Object data) {
        this.status = status;
        this.data = data;
    }

    public static PluginResult success(Object data) {
        return new PluginResult(Status.OK, data);
    }

    public Status getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    /**
     * The payload as text, or null without one.
     */
    public String getMessage() {
        return data == null ? null : data.toString();
    }

    @Override
    public String toString() {
        // Gives "OK:token" for status OK with the payload token, and just "CANCEL" for a CANCEL
        // without a payload. getMessage likewise returns null, not "null", when there is no
        // payload.
        return status + (data == null ? "" : ":" + data);
    }
}
