/*
 * Keeps a single process-wide cache of PluginLoader instances keyed by plugin file path.
 */
package com.calvofen.call.screen.ringtones.plugin;

import com.calvofen.call.screen.ringtones.AppApplication;

import java.util.HashMap;

public class PluginManager {

    private static PluginManager mInstance;

    private HashMap<String, PluginLoader> pluginCache;

    private PluginManager() {
        pluginCache = new HashMap<>();
    }

    public static PluginManager getInstance() {
        if (mInstance == null) {
            mInstance = new PluginManager();
        }
        return mInstance;
    }

    public PluginLoader getPlugin(String dexPath) {

        PluginLoader loader = pluginCache.get(dexPath);

        // A path seen for the first time gets a loader built on the application context,
        // preloaded, then cached, so repeat calls skip class loading and reflection.
        if (loader == null) {
            loader = new PluginLoader(AppApplication.getAppContext(), dexPath);
            loader.preload();
            pluginCache.put(dexPath, loader);
        }

        return loader;
    }
}
