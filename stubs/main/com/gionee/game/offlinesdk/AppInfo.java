/*
 * Stand-in for the Amigo (Gionee) offline game SDK: the app's keys.
 */
package com.gionee.game.offlinesdk;

public class AppInfo {
    public String apiKey;
    public String privateKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
