/*
 * Provides device ids and external storage checks. getUdid prefers the system's Android id and
 * falls back to keptId. NudidUtils also uses keptId under its own key, so both ids live in one
 * preferences file.
 */
package com.s1.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The device's Android id; a device without one gets a random id kept in the preferences.
     */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty treats a null id and an empty id alike, so both reach the fallback.
        if (TextUtils.isEmpty(id)) {
            id = keptId(context, "udid");
        }
        return id;
    }

    static String keptId(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("skynet_device", Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            // A random UUID with its four dashes removed leaves 32 hex characters. commit writes
            // the id before returning, so later calls read the same id until the app data is
            // cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(name, id).commit();
        }
        return id;
    }

    public static boolean canWriteStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canReadStorage(Context context) {
        String state = Environment.getExternalStorageState();
        // Reading also accepts a read-only mount, which canWriteStorage refuses. Both checks also
        // require the matching permission to be granted.
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
