/*
 * Returns the id kept under "nudid", which DeviceUtil.keptId makes on the first call.
 */
package com.s1.lib.utils;

import android.content.Context;

/**
 * The SDK's own id of this installation, made once and kept.
 */
public final class NudidUtils {

    private NudidUtils() {
    }

    public static String getNudid(Context context) {
        return DeviceUtil.keptId(context, "nudid");
    }
}
