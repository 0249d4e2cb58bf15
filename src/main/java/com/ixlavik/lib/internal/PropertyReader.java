/*
 * Java Properties loaded once per process from the asset named by CONFIG_FILE. The first
 * getInstance call builds it with that call's context, and every later call returns the same
 * object and ignores its context.
 */
package com.ixlavik.lib.internal;

import android.content.Context;

import com.s1.lib.util.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * The payment SDK's settings, assets/ixlavik_config.txt (game_id, pay, game_type, sdk_version,
 * consumer_key), read once.
 */
public class PropertyReader extends Properties {

    public static final String CONFIG_FILE = "ixlavik_config.txt";
    private static PropertyReader instance;

    private PropertyReader(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged, leaving an empty set whose getProperty
            // answers null for every key.
            LogUtil.e("PropertyReader", "cannot read " + CONFIG_FILE, e);
        }
    }

    public static synchronized PropertyReader getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReader(context);
        }
        return instance;
    }
}
