/*
 * Reads single switches from the dlog section, which getDefault fetches once. When the config has
 * no such section, every switch reads false.
 */
package com.calbedex.v2.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.s1.lib.internal.SdkEnvironment;

/**
 * The analytics' settings: the "dlog" section of the SDK config.
 */
public final class DlogSdkResourceLoader {

    private final JsonElement section;

    private DlogSdkResourceLoader(JsonElement section) {
        this.section = section;
    }

    public static DlogSdkResourceLoader getDefault(Context context) {
        return new DlogSdkResourceLoader(SdkEnvironment.getInstance(context).getConfigSection("dlog"));
    }

    /**
     * Whether the MTA statistics are on ("is_mta").
     */
    public boolean getISMta() {
        // getAsJsonObject throws if the section is not a JSON object. An absent key gives false.
        JsonElement value = section == null ? null : section.getAsJsonObject().get("is_mta");
        return value != null && value.getAsBoolean();
    }
}
