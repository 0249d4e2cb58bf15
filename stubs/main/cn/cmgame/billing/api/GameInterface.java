/*
 * Stand-in for China Mobile's game billing interface (cn.cmgame.billing.api.GameInterface), which
 * the standard plugin asks by reflection for the player's music choice in the "cm" and "cm_net"
 * builds. The carrier's SDK is not rebuilt: this keeps the choice, on unless a run sets it off.
 */
package cn.cmgame.billing.api;

public class GameInterface {
    public static boolean musicEnabled = true;

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }
}
