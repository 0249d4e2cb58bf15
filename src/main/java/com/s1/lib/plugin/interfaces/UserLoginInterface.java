/*
 * Both calls take a URL and a parameter map and report the outcome to the handler as a
 * PluginResult.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Login requests sent to the SDK server.
 */
public interface UserLoginInterface extends PluginInterface {
    void get(String url, HashMap<String, Object> params, PluginResultHandler handler);

    void post(String url, HashMap<String, Object> params, PluginResultHandler handler);
}
