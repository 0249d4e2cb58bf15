/*
 * A process-wide store for the payment SDK. init() keeps the application context, then copies
 * "game_id" and "consumer_key" from PropertyReader's settings into a synchronized map of runtime
 * values. getConfig reads those settings through the same context, and getChannelId and
 * getPaymentConfig read SdkEnvironment's JSON config. init() must run before any reading call,
 * because each one passes the stored context on.
 */
package com.ixlavik.lib.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.internal.SdkEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment SDK's state: its settings (PropertyReader), the configs of the payment methods
 * ("payment_configs" of the SDK config) and the values put at runtime (game id, user id).
 */
public class IxlavikCache {

    private static final IxlavikCache INSTANCE = new IxlavikCache();

    private Context context;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static IxlavikCache get() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Keeping the application context rather than the caller's own lets this singleton outlive
        // whichever component called init().
        this.context = context.getApplicationContext();
        String gameId = getConfig("game_id");
        put("game_id", gameId);
        put("consumer_key", getConfig("consumer_key"));
        // True only when "game_id" is present and non-empty; a missing key gives null, which
        // TextUtils.isEmpty also counts as empty.
        put("is_game_id_ready", !TextUtils.isEmpty(gameId));
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getConfig(String key) {
        return PropertyReader.getInstance(context).getProperty(key);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public String getChannelId() {
        return SdkEnvironment.getInstance(context).getChannelId();
    }

    /**
     * The settings of one payment method, or null when it has none.
     */
    public HashMap<String, String> getPaymentConfig(String method) {
        JsonElement all = SdkEnvironment.getInstance(context).getConfigSection("payment_configs");
        if (all == null || !all.isJsonObject() || !all.getAsJsonObject().has(method)) {
            return null;
        }
        JsonObject config = all.getAsJsonObject().getAsJsonObject(method);
        HashMap<String, String> result = new HashMap<String, String>();
        // Each value is read with getAsString, so "payment_configs": {"m": {"fee": 100}} gives
        // getPaymentConfig("m") = {"fee": "100"}.
        for (String key : config.keySet()) {
            result.put(key, config.get(key).getAsString());
        }
        return result;
    }
}
