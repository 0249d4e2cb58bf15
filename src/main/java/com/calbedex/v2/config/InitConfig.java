/*
 * Parses the config JSON. A key that is absent or of the wrong type keeps its default.
 */
package com.calbedex.v2.config;

import android.util.Log;

import org.json.JSONObject;

/**
 * The decrypted local config, JSON: "pf" (the server mode, -1 for the official one) and "debug"
 * (the log switch).
 */
public class InitConfig {

    public int pf = -1;
    public boolean debug = true;

    public InitConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            pf = json.optInt("pf", pf);
            debug = json.optBoolean("debug", debug);
        } catch (Exception e) {
            // Unparsable text keeps both defaults: pf -1 and debug true.
            Log.e(SDKConfig.TAG, "bad config", e);
        }
    }
}
