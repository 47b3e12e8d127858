package com.calvofen.call.screen.ringtones.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvofen.call.screen.ringtones.AppApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one SharedPreferences file. Helpers are created fresh on every call; only the underlying
 * preferences objects are cached.
 */
public class PreferencesHelper {

    /**
     * Captured once when the class loads, so the application context has to exist before this
     * class is first touched.
     */
    private static Context appContext = AppApplication.getAppContext();
    /**
     * Soft references let the system reclaim cached entries under memory pressure. A cleared entry
     * is reopened on the next lookup.
     */
    private static Map<String, SoftReference<SharedPreferences>> preferencesCache = new HashMap<>();
    private SharedPreferences preferences;

    private PreferencesHelper(SharedPreferences preference) {
        this.preferences = preference;
    }

    /**
     * 创建一个默认名为"default_file_name"的{@link SharedPreferences}文件的助手。
     *
     * @return A helper for manipulating the shared preference file.
     */
    public static PreferencesHelper getDefault() {
        return getInstance("default_file_name");
    }

    /**
     * 根据给定名字创建一个用于操作{@link SharedPreferences}文件的助手。
     * <p>如果不存在，会自动创建。</p>
     *
     * @param name The name of a shared preference file.
     * @return The helper for the preference file.
     */
    public static PreferencesHelper getInstance(String name) {
        SharedPreferences preferences;
        if (preferencesCache.containsKey(name)
                && preferencesCache.get(name) != null) {
            preferences = preferencesCache.get(name).get();
        } else {
            preferences = null;
        }

        // Null here means the file was never cached or its reference was cleared. Both cases
        // reopen the file and replace the cache entry.
        if (preferences == null) {
            preferences = appContext.getSharedPreferences(name,
                    Context.MODE_PRIVATE);
            preferencesCache.put(name, new SoftReference<SharedPreferences>(
                    preferences));
        }

        return new PreferencesHelper(preferences);
    }

    /**
     * Skips the cache and opens the file with MODE_MULTI_PROCESS added.
     */
    public static SharedPreferences getRawPreferences(String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    // 记录操作相关

    public SharedPreferences.Editor edit() {
        // Each call starts a new Editor, so every put method below writes exactly one key.
        return preferences.edit();
    }

    /**
     * 记录boolean的操作，为{@link SharedPreferences.Editor#putBoolean(String, boolean)}
     * 的快捷调用。
     *
     * @param key   The name of the preference.
     * @param value The new value for the preference.
     */
    public void putBooleanAsync(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    /**
     * 记录boolean的操作，为{@link SharedPreferences.Editor#putBoolean(String, boolean)}
     * 的快捷调用。它是同步的，慎用。
     *
     * @param key   The name of the preference.
     * @param value The new value for the preference.
     */
    public void putBooleanSync(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    /**
     * The Async variants use apply(), which returns before the disk write. The Sync variants use
     * commit(), which blocks and reports success.
     */
    public void putIntAsync(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void putLongAsync(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public void putLongSync(String key, long value) {
        edit().putLong(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        edit().putString(key, value).apply();
    }

    // 获取信息相关

    /**
     * 获取记录值的快捷调用。相当于<code>getPreferences().getXXX(...)</code>。
     *
     * @param key A string key.
     * @return obtained stored value.
     */
    public String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    /**
     * 获取记录值的快捷调用，默认值为defValue。相当于<code>getPreferences().getXXX(...)</code>。
     *
     * @param key A string key.
     * @return obtained stored value.
     */
    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 同getString
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 同getString
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * 同getString
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

}
