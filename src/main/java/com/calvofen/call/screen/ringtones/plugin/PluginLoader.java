/*
 * Gives access to one plugin APK. PluginPackage supplies its class loader, resources and context,
 * and a proxy over the plugin's entry class supplies its metadata. getProxy builds the proxy
 * lazily, and every getter falls back to a fixed default while it is null. preload resolves the
 * proxy and calls each getter once, so the values are cached before they are used.
 */
package com.calvofen.call.screen.ringtones.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import com.calvofen.call.screen.ringtones.plugin.proxy.PluginProxyCompV2;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginPackage;
import com.calvofen.call.screen.ringtones.utils.TimingLog;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;

import dalvik.system.DexClassLoader;

public class PluginLoader {

    private PluginPackage pluginPackage;
    private PluginProxyCompV2 proxy;

    public PluginLoader(Context context, String dexPath) {
        this.pluginPackage = new PluginPackage(context, dexPath);
    }

    public DexClassLoader getDexClassLoader() {
        return pluginPackage.getClassLoader();
    }

    public Resources getResources() {
        return pluginPackage.getResources();
    }

    public PluginContext getPluginContext() {
        return pluginPackage.getContext(getPackageName());
    }

    public String getPackageName() {
        // Asking for the package name builds the proxy if needed, so getPluginContext may trigger
        // class loading. Without a proxy, the fixed package string is used.
        return getProxy() != null ? getProxy().getPackageName() : "com.phone.call.flash.light";
    }

    public int getVersion() {
        return getProxy() != null ? getProxy().getVersion() : 0;
    }

    public int getVideoResId() {
        return getProxy() != null ? getProxy().getVideoResId() : -1;
    }

    public int getPreviewResId() {
        return getProxy() != null ? getProxy().getPreviewResId() : -1;
    }

    public String getPluginPackageName() {
        return getProxy() != null ? getProxy().getPackageName() : "com.phone.call.flash.light";
    }

    public PluginProxyCompV2 getProxy() {
        if (proxy == null) {
            DexClassLoader dexClassLoader = getDexClassLoader();
            try {
                // The entry class name is stored Base64-encoded and is decoded just before it is
                // loaded through the plugin's class loader.
                Class<?> clazz = dexClassLoader.loadClass(new String(Base64.decode("Y29tLmppdWJhbmcuY2FsbGZsYXNoLnBsdWdpbi5WUGx1Z2lu".getBytes(), Base64.DEFAULT)));
                proxy = new PluginProxyCompV2(clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e("CallFlashPlugin", "###加载插件接口失败###");
            }
        }
        return proxy;
    }

    public boolean hasRingtone() {
        return getProxy() != null ? getProxy().hasRingtone() : false;
    }

    public int getRingtoneId() {
        return getProxy() != null ? getProxy().getRingtoneId() : -1;
    }

    public void preload() {
        TimingLog.start("Plugin-Preload");
        TraceUtil.beginSection("Plugin-Preload");
        getProxy();
        getPreviewResId();
        getVideoResId();
        getPluginPackageName();
        // Ringtone queries are made only for version 2 or later, because the proxy resolves those
        // methods only for such plugins.
        if (getVersion() >= 2) {
            getRingtoneId();
            hasRingtone();
        }
        TraceUtil.endSection();
    }
}
