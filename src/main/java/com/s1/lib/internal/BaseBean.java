/*
 * Common base for server answer beans; toString prints the bean as JSON through Gson.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;

/**
 * Base of the beans the server's JSON answers are read into.
 */
public class BaseBean implements Keepable {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
