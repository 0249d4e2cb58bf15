/*
 * Holds the base URL that HttpApi puts in front of relative paths.
 */
package com.s1.lib.config;

public final class ServerConfig {

    /**
     * Address of the SDK server; SdkEnvironment sets it from "server_url" of the SDK config.
     */
    public static String BASE_URL;

    private ServerConfig() {
    }
}
