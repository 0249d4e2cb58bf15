package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * 地理位置数据接口
 */
public interface GeoInterface {
    /**
     * Query arguments go in the bundle map; results come back through the callback.
     */
    public void geoSearchNearby(Map<String, Object> bundle, PluginCallback callback);

    /**
     * Same bundle and callback contract as the nearby search.
     */
    public void geoData(Map<String, Object> bundle, PluginCallback callback);
}
