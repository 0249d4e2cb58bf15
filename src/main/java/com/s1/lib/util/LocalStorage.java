/*
 * Keeps string values under string keys in one private SharedPreferences file, reached through the
 * SdkEnvironment context on every call.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SdkEnvironment;

/**
 * Values the SDK keeps on the device between runs.
 */
public final class LocalStorage {

    private static final String PREFS = "skynet_local_storage";

    private LocalStorage() {
    }

    private static SharedPreferences prefs() {
        return SdkEnvironment.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // commit writes before it returns, so a get right after save sees the value. get returns
        // null for a key that was never saved or has been removed.
        prefs().edit().putString(key, value).commit();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
