/*
 * Holds no state. initialize only asks SdkEnvironment for its instance with the given context,
 * which leaves creating that instance to SdkEnvironment.
 */
package com.dornero.android.report;

import android.content.Context;

import com.s1.lib.internal.SdkEnvironment;

/**
 * Gives the Skynet SDK's reports (the v1 tracking of CalbeDexAPI) the SDK's environment: its
 * config and the device.
 */
public final class SkynetReport {

    private SkynetReport() {
    }

    public static void initialize(Context context) {
        SdkEnvironment.getInstance(context);
    }
}
