/*
 * Prepares a plugin APK for use from the host. The constructor builds an AssetManager and
 * Resources over the APK file, while the class loader and the PluginContext are created lazily on
 * first request and then reused.
 */
package com.calvofen.call.screen.ringtones.plugin.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.plugin.PluginContext;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class PluginPackage {

    private Context hostContext;
    /**
     * 插件 apk 存储路径
     */
    private String pluginPath;
    private AssetManager assetManager;
    private Resources resources;
    private DexClassLoader classLoader;
    private PluginContext pluginContext;

    public PluginPackage(Context context, String pluginPath) {
        this.hostContext = context;
        this.pluginPath = pluginPath;
        try {
            // addAssetPath is reached by reflection to point the new AssetManager at the APK. Any
            // failure is logged and reported, and resources is left null.
            assetManager = AssetManager.class.newInstance();
            Method method = assetManager.getClass().getMethod("addAssetPath", String.class);
            method.invoke(assetManager, this.pluginPath);
            Resources hostResource = context.getResources();
            // Plugin resources use the host's display metrics and configuration, so density and
            // locale qualifiers resolve as they do for the host.
            resources = new Resources(assetManager, hostResource.getDisplayMetrics(), hostResource.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            Reporter.logError(e);
        }
    }

    public Resources getResources() {
        return resources;
    }

    public DexClassLoader getClassLoader() {
        if (classLoader == null) {
            // Optimized dex output goes to the app's private "dex" directory and no native library
            // path is given. The host class loader is the parent, so host classes are visible to
            // plugin code.
            classLoader = new DexClassLoader(pluginPath, hostContext.getDir("dex", 0).getAbsolutePath(), null, hostContext.getClassLoader());
        }
        return classLoader;
    }

    public PluginContext getContext(String packageName) {
        if (pluginContext == null) {
            // Only the first packageName is used. Later calls return the cached context whatever
            // name they pass.
            pluginContext = new PluginContext(packageName, assetManager, resources, getClassLoader(), hostContext.getApplicationContext());
        }
        return pluginContext;
    }


}
