/*
 * Turns the state stored in each flow handler into the parameter map of one event. Every map
 * starts with common: the name, the values kept by InitParamHandler, the device and the time. The
 * event's own fields follow, and signed appends a sign over everything before it.
 * InitParamHandler.init must have run first, since common reads its context and the sign uses its
 * private key. Each getter uses whatever value its handler last stored.
 */
package com.calbedex.v2.handler;

import android.os.Build;

import com.calbedex.v2.utils.ContextUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each event: its name, the init values, the device and the time, then the fields of its
 * flow, and last "sign", the MD5 of all these values in order followed by the private key.
 */
public final class AssembleHandler {

    /**
     * Used only to turn a value object into a JSON tree, so that the object's fields, under their
     * own names, become event keys.
     */
    private static final Gson GSON = new Gson();

    private AssembleHandler() {
    }

    public static LinkedHashMap<String, Object> getDeviceStartMap() {
        LinkedHashMap<String, Object> map = common("DeviceStart");
        // The raw config string is signed like any other value. A null config stays in the map as
        // a key with a null value but adds nothing to the sign text.
        map.put("config", InitParamHandler.config);
        return signed(map);
    }

    public static LinkedHashMap<String, Object> getPlayerRegisterMap() {
        return event("PlayerRegister", PlayerRegisterHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getPlayerLoginMap() {
        return event("PlayerLogin", PlayerLoginHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getPlayerLogoutMap() {
        return event("PlayerLogout", PlayerLogoutHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getMoneyFlowMap() {
        return event("MoneyFlow", MoneyFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getItemFlowMap() {
        return event("ItemFlow", ItemFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getItemMoneyFlowMap() {
        return event("ItemMoneyFlow", ItemMoneyFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getPlayerExpFlowMap() {
        return event("PlayerExpFlow", PlayerExpFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getSnsFlowMap() {
        return event("SnsFlow", SnsFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getRoundFlowMap() {
        return event("RoundFlow", RoundFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getRoleFlowMap() {
        return event("RoleFlow", RoleFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getCustomEventFlowMap() {
        return event("CustomEventFlow", CustomEventFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getEnterCompletedFlowMap() {
        return event("EnterCompletedFlow", EnterCompletedFlowHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getLoadingCompletedMap() {
        LinkedHashMap<String, Object> map = common("LoadingCompleted");
        // Autoboxed int, 0 when no progress was ever stored.
        map.put("progress", LoadingCompletedHandler.getValue());
        return signed(map);
    }

    private static LinkedHashMap<String, Object> event(String name, Object vo) {
        LinkedHashMap<String, Object> map = common(name);
        // A null vo gives a JsonNull tree, and getAsJsonObject then throws, so the event's handler
        // must be set first. Gson leaves out null fields by default, so such a field is missing
        // from the event rather than empty.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(vo).getAsJsonObject().entrySet()) {
            // getAsString turns numbers into text; for example, Gold 30 becomes "30". A field that
            // is itself an object or an array throws here.
            map.put(field.getKey(), field.getValue().getAsString());
        }
        return signed(map);
    }

    private static LinkedHashMap<String, Object> common(String name) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("event", name);
        map.put("gameId", InitParamHandler.gameId);
        map.put("gameKey", InitParamHandler.gameKey);
        map.put("channelKey", InitParamHandler.channelKey);
        map.put("udid", ContextUtil.getUUID(InitParamHandler.context));
        map.put("network", ContextUtil.getNetworkType(InitParamHandler.context));
        map.put("model", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        // Seconds since the epoch; the value is part of the signed text.
        map.put("time", System.currentTimeMillis() / 1000);
        return map;
    }

    private static LinkedHashMap<String, Object> signed(LinkedHashMap<String, Object> map) {
        StringBuilder text = new StringBuilder();
        // Concatenates the values in insertion order with no separator, skipping nulls, then
        // appends the key. For example, values "Login", "12" and 1700 with key K give
        // "Login121700K", and sign is the md5 of that text.
        for (Object value : map.values()) {
            if (value != null) {
                text.append(value);
            }
        }
        text.append(InitParamHandler.privateKey);
        // Added last, so it covers every field before it and is not part of its own text. A field
        // put into the map after this is not covered.
        map.put("sign", ContextUtil.md5(text.toString().getBytes(StandardCharsets.UTF_8)));
        return map;
    }
}
