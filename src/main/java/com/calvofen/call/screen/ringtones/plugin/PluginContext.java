/*
 * Presents the host application context with the plugin APK's assets, resources, class loader,
 * package name and theme swapped in, so code and layouts that look things up through this context
 * resolve against the plugin. PluginPackage builds one per plugin and PluginLoader hands it out.
 * File deletion and shared-preference moves report failure without acting, file paths still come
 * from the host, and a LayoutInflater requested through getSystemService comes back wrapped once
 * and reused.
 */
package com.calvofen.call.screen.ringtones.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.calvofen.call.screen.ringtones.inflater.FallbackLayoutInflater;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginContext extends ContextWrapper {

    private DexClassLoader classLoader;
    private Resources resources;
    private AssetManager assets;
    private String packageName;
    private Context context;
    private Resources.Theme theme;
    private FallbackLayoutInflater inflater;

    public PluginContext(String packageName, AssetManager assetManager, Resources resources, DexClassLoader classLoader, Context context) {
        super(context);
        this.packageName = packageName;
        this.assets = assetManager;
        this.resources = resources;
        this.classLoader = classLoader;
        this.context = context;
        // The theme is created from the plugin Resources so attribute lookups can reach plugin
        // resource ids, then seeded with the attributes of the host context's theme.
        theme = resources.newTheme();
        theme.setTo(this.context.getTheme());
    }

    @Override
    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        // Reports failure without touching storage; the delete overrides below do the same.
        return false;
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        return false;
    }

    @Override
    public boolean deleteFile(String name) {
        return false;
    }

    @Override
    public File getFileStreamPath(String name) {
        return context.getFileStreamPath(name);
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }

    @Override
    public Object getSystemService(String name) {
        Object systemService = super.getSystemService(name);
        if (systemService instanceof LayoutInflater) {
            // The wrapper is built on the first request and cached, so every later inflater lookup
            // returns the same instance bound to this context.
            if (inflater == null) {
                inflater = FallbackLayoutInflater.wrap((LayoutInflater) systemService, this);
            }
            return inflater;
        }
        return systemService;
    }

    @Override
    public boolean deleteDatabase(String name) {
        return false;
    }
}
