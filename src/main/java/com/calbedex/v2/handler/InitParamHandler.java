/*
 * Keeps the values given to initApi in static fields, for AssembleHandler to read when it builds
 * and signs each event.
 */
package com.calbedex.v2.handler;

import android.content.Context;

/**
 * The values the game gave initApi.
 */
public final class InitParamHandler {

    static Context context;
    static String gameId;
    static String gameKey;
    static String channelKey;
    static String privateKey;
    static String config;

    private InitParamHandler() {
    }

    public static void init(Context context, String gameId, String gameKey, String channelKey,
            String privateKey, String config) {
        // Stores the application context rather than the given one, so the static field never
        // holds an activity. A null context throws here.
        InitParamHandler.context = context.getApplicationContext();
        InitParamHandler.gameId = gameId;
        InitParamHandler.gameKey = gameKey;
        InitParamHandler.channelKey = channelKey;
        InitParamHandler.privateKey = privateKey;
        InitParamHandler.config = config;
    }
}
