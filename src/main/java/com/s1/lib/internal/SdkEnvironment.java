/*
 * A singleton created by the first getInstance(Context); the no-argument getInstance only returns
 * it, so HttpApi and ResponseCache see null until some caller has passed a context. The
 * constructor parses the JSON config once and fills ServerConfig.BASE_URL. Runtime values live in
 * a synchronized map that commit() writes out as strings.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.DeviceUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's environment: the config file assets/skynet_config.txt (JSON), the application context
 * and the values put at runtime (tokens, user id). commit() keeps the runtime values in the
 * preferences "dgc_basic_config".
 */
public class SdkEnvironment {

    public static final String CONFIG_FILE = "skynet_config.txt";
    private static final String PREFS = "dgc_basic_config";
    private static SdkEnvironment instance;

    private final Context context;
    private final JsonObject config;
    private final Map<String, Object> values = new HashMap<String, Object>();

    private SdkEnvironment(Context context) {
        this.context = context;
        this.config = readConfig(context);
        // Fills BASE_URL only when nothing set it before this instance was made, so a value
        // assigned earlier takes the place of "server_url".
        if (ServerConfig.BASE_URL == null) {
            ServerConfig.BASE_URL = getConfigValue("server_url");
        }
    }

    public static synchronized SdkEnvironment getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton outlives any activity that created
            // it; later calls ignore their context.
            instance = new SdkEnvironment(context.getApplicationContext());
        }
        return instance;
    }

    public static SdkEnvironment getInstance() {
        return instance;
    }

    private static JsonObject readConfig(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
            try {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            LogUtil.e("SdkEnvironment", "cannot read " + CONFIG_FILE, e);
            // A missing file, bad JSON or a top-level array leaves an empty config, so every
            // getConfigValue and getConfigSection then answers null.
            return new JsonObject();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * A top-level value of the config as text, or null.
     */
    public String getConfigValue(String key) {
        JsonElement value = config.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        // Strings and numbers come back as text, so 5 gives "5"; objects and arrays come back as
        // their JSON, so [1,2] gives "[1,2]".
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * A section of the config (object or list), or null.
     */
    public JsonElement getConfigSection(String key) {
        return config.get(key);
    }

    public String getChannelId() {
        return getConfigValue("channel_id");
    }

    /**
     * Key of the small values the SDK keeps enciphered on this device.
     */
    public String getCipherKey() {
        return DeviceUtil.getUdid(context);
    }

    /**
     * Key of the user information written to the SD card.
     */
    public String getEncryptKey() {
        // The package name followed by the device id, so two apps on one device get different
        // keys.
        return context.getPackageName() + DeviceUtil.getUdid(context);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        Object userId = get("user_id");
        return userId == null ? null : userId.toString();
    }

    public synchronized void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Each value is saved through String.valueOf, so types are lost and a null value is
            // stored as the text "null"; editor.commit() writes before returning.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.commit();
    }
}
