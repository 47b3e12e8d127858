/*
 * Turns a config interface into a dynamic proxy that routes each call by its annotation. The
 * SharedPreferences is fetched once per create call and captured by the handler, so a proxy always
 * works on the same file. An unsupported type fails only when its method is called, not at create
 * time.
 */
package com.calvofen.call.screen.ringtones.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import github.hellocsl.prefs.PrefsStore;
import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

/**
 * Builds config objects from annotated interfaces. The interface's {@code @PrefsFile} names the
 * SharedPreferences file, a getter's {@code @GetKey} and a setter's {@code @SetKey} name the key. A getter
 * with one argument returns that argument while the key is unset; a getter without one returns
 * false, -1 (int), 0 (long) or null. A setter returning boolean commits and returns whether the
 * value was stored; other setters apply in the background.
 */
public class ConfigProxyFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> configClass) {
        // Throws IllegalArgumentException at create time when the interface has no @PrefsFile.
        final SharedPreferences prefs = getStore(configClass).getPreferences();
        return (T) Proxy.newProxyInstance(configClass.getClassLoader(), new Class<?>[]{configClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // equals, hashCode and toString arrive here as well and carry no key
                        // annotation, so without this branch they would throw.
                        if (method.getDeclaringClass() == Object.class) {
                            return invokeObjectMethod(proxy, method, args, configClass);
                        }
                        GetKey getter = method.getAnnotation(GetKey.class);
                        if (getter != null) {
                            // The first argument is the default, and read casts it straight to the
                            // boxed return type, so its type must match the getter's.
                            return read(prefs, getter.value(), method.getReturnType(),
                                    args != null && args.length > 0 ? args[0] : null);
                        }
                        SetKey setter = method.getAnnotation(SetKey.class);
                        if (setter != null) {
                            SharedPreferences.Editor editor = write(prefs.edit(), setter.value(), args[0]);
                            // Only a primitive boolean return commits synchronously; a Boolean
                            // wrapper return falls through to apply() and returns null.
                            if (method.getReturnType() == boolean.class) {
                                return editor.commit();
                            }
                            editor.apply();
                            return null;
                        }
                        throw new UnsupportedOperationException(method + " has no key annotation");
                    }
                });
    }

    /**
     * @return the store of the file named on the config interface; its getPreferences() is the
     * SharedPreferences the proxy reads and writes
     */
    public static PrefsStore getStore(Class<?> configClass) {
        PrefsFile file = configClass.getAnnotation(PrefsFile.class);
        if (file == null) {
            throw new IllegalArgumentException(configClass + " names no preferences file");
        }
        return new PrefsStore(AppContextHolder.getAppContext()
                .getSharedPreferences(file.value(), Context.MODE_PRIVATE));
    }

    /**
     * Example: with the key unset, an int getter called without an argument returns -1, and one
     * called with 5 returns 5; a stored value always wins over either.
     */
    private static Object read(SharedPreferences prefs, String key, Class<?> type, Object def) {
        if (type == boolean.class) {
            return prefs.getBoolean(key, def != null ? (Boolean) def : false);
        } else if (type == int.class) {
            return prefs.getInt(key, def != null ? (Integer) def : -1);
        } else if (type == long.class) {
            return prefs.getLong(key, def != null ? (Long) def : 0L);
        } else if (type == String.class) {
            return prefs.getString(key, (String) def);
        }
        throw new UnsupportedOperationException("unsupported type " + type + " for " + key);
    }

    /**
     * The value's runtime type picks the put method: anything but Boolean, Integer or Long is cast
     * to String, and null goes to putString, which the platform treats as removing the key.
     */
    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            return editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            return editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return editor.putLong(key, (Long) value);
        }
        return editor.putString(key, (String) value);
    }

    private static Object invokeObjectMethod(Object proxy, Method method, Object[] args, Class<?> configClass) {
        switch (method.getName()) {
            case "equals":
                // Identity equality, so two proxies over the same file are still unequal.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // toString reports the interface name, not the generated proxy class.
                return configClass.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }
}
