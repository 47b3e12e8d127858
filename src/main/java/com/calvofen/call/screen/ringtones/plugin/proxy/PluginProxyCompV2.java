/*
 * Adds the ringtone queries of plugin version 2 on top of PluginProxy's metadata. The shared
 * getters are delegated to a wrapped PluginProxy, and this class uses the same plugin instance.
 * The constructor resolves the ringtone methods only when the reported version is at least 2, and
 * their results are cached after the first successful call.
 */
package com.calvofen.call.screen.ringtones.plugin.proxy;

import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.calvofen.call.screen.ringtones.utils.reflect.ReflectUtil;

import java.lang.reflect.Method;

public class PluginProxyCompV2 {

    private PluginProxy proxy;
    private Object instance;

    private Method hasRingtoneMethod;
    private boolean hasRingtoneValue = false;
    private boolean hasRingtoneLoaded = false;

    private Method ringtoneIdMethod;
    private int ringtoneIdCache = -1;

    public PluginProxyCompV2(Class<?> clazz) {
        proxy = new PluginProxy(clazz);
        instance = proxy.getInstance();
        // Calling getVersion here invokes the plugin's version method during construction. For
        // older plugins both Method fields stay null.
        if (instance != null && proxy.getVersion() >= 2) {
            try {
                hasRingtoneMethod = instance.getClass().getDeclaredMethod("hasRingtone");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                ringtoneIdMethod = instance.getClass().getDeclaredMethod("getRingtoneId");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    public int getVersion() {
        return proxy.getVersion();
    }

    public int getVideoResId() {
        return proxy.getVideoResId();
    }

    public int getPreviewResId() {
        return proxy.getPreviewResId();
    }

    public String getPackageName() {
        return proxy.getPackageName();
    }

    public boolean hasRingtone() {
        // A boolean has no spare value to mark "not read", so a separate loaded flag is kept.
        // While the result is null, the method returns false and tries again on the next call.
        if (!hasRingtoneLoaded) {
            TraceUtil.beginSection("PluginProxyCompV2-reflect-hasRingtone");
            Object result = ReflectUtil.invokeMethod(instance, hasRingtoneMethod);
            if (result != null) {
                hasRingtoneValue = (boolean) result;
                hasRingtoneLoaded = true;
            }
            TraceUtil.endSection();
        }
        return hasRingtoneValue;
    }

    public int getRingtoneId() {
        // As in PluginProxy, -1 means not yet read, so a null result leaves the cache at -1 and
        // the next call invokes again.
        if (ringtoneIdCache == -1) {
            TraceUtil.beginSection("PluginProxyCompV2-reflect-getRingtoneId");
            Object result = ReflectUtil.invokeMethod(instance, ringtoneIdMethod);
            if (result != null) {
                ringtoneIdCache = (int) result;
            }
            TraceUtil.endSection();
        }
        return ringtoneIdCache;
    }

}
