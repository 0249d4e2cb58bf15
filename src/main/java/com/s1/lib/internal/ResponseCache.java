package com.s1.lib.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The last successful answer of each server path, for this process.
 */
public class ResponseCache {

    private static final ResponseCache INSTANCE = new ResponseCache();
    private final Map<String, String> answers = new HashMap<String, String>();

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String path) {
        return answers.get(path);
    }

    public synchronized void put(String path, String answer) {
        answers.put(path, answer);
    }
}
