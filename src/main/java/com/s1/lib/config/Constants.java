/*
 * Process-wide settings: a mutable DEBUG switch and the SDK folder on external storage, worked out
 * once when the class loads.
 */
package com.s1.lib.config;

import android.os.Environment;

public final class Constants {

    public static boolean DEBUG = false;

    /**
     * The SDK's folder on the SD card.
     */
    public static final String SDK_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/skynet/sdkFile/";

    private Constants() {
    }
}
