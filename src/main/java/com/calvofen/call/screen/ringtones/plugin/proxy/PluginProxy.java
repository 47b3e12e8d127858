/*
 * Wraps an instance of a plugin class loaded at run time and reads its metadata through
 * reflection. The constructor instantiates the class with its no-argument constructor and looks up
 * the version, video, preview and package-name methods by name. Each getter invokes its method
 * once and caches the result. A sentinel marks an unread value: -1 for the ints, and an empty or
 * null string for the name. A getter keeps returning the sentinel when the instance or method is
 * missing or the call throws.
 */
package com.calvofen.call.screen.ringtones.plugin.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.utils.TraceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginProxy {

    private Object instance;

    private Method versionMethod;
    private int versionCache = -1;

    private Method videoResIdMethod;
    private int videoResIdCache = -1;

    private Method previewResIdMethod;
    private int previewResIdCache = -1;

    private Method packageNameMethod;
    private String packageNameCache = null;

    public PluginProxy(Class<?> clazz) {
        TraceUtil.beginSection("PluginProxy-Constructor");
        try {
            // If instantiation fails, instance stays null, every Method field stays null, and all
            // getters return their sentinels.
            instance = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("PluginProxy", "###实例化插件类失败###");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("PluginProxy", "###实例化插件类失败###");
        }
        if (instance != null) {
            try {
                // getDeclaredMethod finds only methods declared on the class itself, not inherited
                // ones. Each lookup has its own try, so one missing method does not stop the
                // others.
                versionMethod = instance.getClass().getDeclaredMethod("version");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                videoResIdMethod = instance.getClass().getDeclaredMethod("getVideoResId");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                previewResIdMethod = instance.getClass().getDeclaredMethod("getPreviewResId");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                packageNameMethod = instance.getClass().getDeclaredMethod("getPackageName");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        TraceUtil.endSection();
    }

    public int getVersion() {
        // Because -1 also marks "not read", a plugin whose version really is -1 gets invoked again
        // on every call.
        if (versionCache == -1 && versionMethod != null) {
            TraceUtil.beginSection("PluginProxy-reflect-version");
            try {
                // The cast unboxes the Integer returned by invoke. If invoke throws, the cache
                // keeps -1 and the call is retried next time.
                versionCache = (int) versionMethod.invoke(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            TraceUtil.endSection();
        }
        return versionCache;
    }

    public int getVideoResId() {
        if (videoResIdCache == -1 && videoResIdMethod != null) {
            TraceUtil.beginSection("PluginProxy-reflect-getVideoResId");
            try {
                videoResIdCache = (int) videoResIdMethod.invoke(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            TraceUtil.endSection();
        }
        return videoResIdCache;
    }

    public int getPreviewResId() {
        if (previewResIdCache == -1 && previewResIdMethod != null) {
            TraceUtil.beginSection("PluginProxy-reflect-getPreviewResId");
            try {
                previewResIdCache = (int) previewResIdMethod.invoke(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            TraceUtil.endSection();
        }
        return previewResIdCache;
    }

    public String getPackageName() {
        // TextUtils.isEmpty treats null and empty alike, so an empty name from the plugin is
        // fetched again on each call. Null is returned when the method is missing or fails.
        if (TextUtils.isEmpty(packageNameCache) && packageNameMethod != null) {
            TraceUtil.beginSection("PluginProxy-reflect-getPackageName");
            try {
                packageNameCache = (String) packageNameMethod.invoke(instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            TraceUtil.endSection();
        }
        return packageNameCache;
    }

    /**
     * Exposes the raw instance so PluginProxyCompV2 can resolve further methods on the same
     * object.
     */
    public Object getInstance() {
        return instance;
    }
}
