/*
 * Builds a name-to-plugin map from the config's "plugins" section once per process, then serves
 * lookups from it. The constructor and getPlugin both go through create. It uses a public static
 * getInstance when the class has one, and otherwise the no-argument constructor, private ones
 * included. It then initializes the result with the application context. A failed creation is
 * logged and leaves no entry, so a lookup of that name returns null. Every public method is
 * synchronized on the manager.
 */
package com.s1.lib.plugin;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.interfaces.BasePlugin;
import com.s1.lib.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins the SDK config lists under "plugins" (name to class name) and finds them by
 * name or by class name. A class that is not in this build is skipped.
 */
public class PluginManager {

    private static final String TAG = "PluginManager";
    private static PluginManager instance;

    private final Context context;
    /**
     * Holds config order first, then plugins made later by getPlugin; getPlugins returns them in
     * this order.
     */
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext();
        JsonElement section = SdkEnvironment.getInstance(this.context).getConfigSection("plugins");
        if (section != null && section.isJsonObject()) {
            JsonObject list = section.getAsJsonObject();
            for (String name : list.keySet()) {
                // Each value must be a JSON string naming a class; a plugin that cannot be built
                // is left out of the map.
                Plugin plugin = create(list.get(name).getAsString());
                if (plugin != null) {
                    plugins.put(name, plugin);
                }
            }
        }
    }

    /**
     * The context is needed on the first call only; later callers may pass null.
     */
    public static synchronized PluginManager getInstance(Context context) {
        // The first call must pass a non-null context, because the constructor turns it into the
        // application context.
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * The plugin configured under this name, else the plugin of this class, created on first use.
     */
    public synchronized Plugin getPlugin(String name) {
        Plugin plugin = plugins.get(name);
        if (plugin == null) {
            for (Plugin p : plugins.values()) {
                // Example: with {"user": "a.b.UserPlugin"}, getPlugin("a.b.UserPlugin") returns
                // the plugin already made for "user" instead of making a second one.
                if (p.getClass().getName().equals(name)) {
                    return p;
                }
            }
            // Only a name found neither way reaches create. A failed attempt stores nothing, so it
            // is tried again on the next call.
            plugin = create(name);
            if (plugin != null) {
                plugins.put(name, plugin);
            }
        }
        return plugin;
    }

    /**
     * The created plugins that are of this type, in config order.
     */
    public synchronized List<BasePlugin> getPlugins(Class<?> type) {
        List<BasePlugin> result = new ArrayList<BasePlugin>();
        for (Plugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                result.add(plugin);
            }
        }
        return result;
    }

    private Plugin create(String className) {
        Plugin plugin;
        try {
            Class<?> clazz = Class.forName(className);
            try {
                // singletons hand out their one instance
                Method getInstance = clazz.getMethod("getInstance");
                plugin = (Plugin) getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                // Reached only when there is no public getInstance. A class with neither
                // getInstance nor a no-argument constructor ends in the catch below and yields
                // null.
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                plugin = (Plugin) constructor.newInstance();
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "plugin " + className + " not created: " + e);
            return null;
        }
        plugin.initialize(context);
        return plugin;
    }
}
