/*
 * Each answer is stored with the token in use at the time, as text. get returns the body only when
 * the current token, turned into text the same way, matches. With no SdkEnvironment or no token
 * both sides become "null", so answers made without a token match each other.
 */
package com.s1.lib.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The last successful answer of each server path, for this process. An answer made for one user's
 * access token is not given once another token is in use.
 */
public class ResponseCache {

    private static final ResponseCache INSTANCE = new ResponseCache();
    private final Map<String, String[]> answers = new HashMap<String, String[]>();

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public synchronized String get(String path) {
        String[] answer = answers.get(path);
        return answer != null && String.valueOf(token()).equals(answer[0]) ? answer[1] : null;
    }

    public synchronized void put(String path, String answer) {
        answers.put(path, new String[] {String.valueOf(token()), answer});
    }

    private static Object token() {
        return SdkEnvironment.getInstance() == null ? null : SdkEnvironment.getInstance().get("access_token");
    }
}
