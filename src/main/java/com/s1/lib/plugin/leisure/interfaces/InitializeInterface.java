/*
 * Declares the startup calls for game config, update checks, updates and charge-point config. Each
 * takes a settings map and answers through the PluginCallback, and getGameConfig also takes an
 * update result code.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

public interface InitializeInterface extends PluginInterface {
    void getGameConfig(int updateResult, Map<String, String> configMap, PluginCallback userCallback);

    void checkUpdate(Map<String, Object> configMap, PluginCallback userCallback);

    void versionUpdateCheck(Map<String, Object> configMap, PluginCallback userCallback);

    void versionUpdate(Map<String, Object> configMap, PluginCallback userCallback);

    void getMultiChargePointConfig(Map<String, Object> configMap, PluginCallback userCallback);
}
