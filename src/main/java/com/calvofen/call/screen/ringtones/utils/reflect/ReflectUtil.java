/*
 * Calls a Method reflectively after making it accessible and returns its result. It returns null
 * when the method is null, when it returns void, or when invocation throws IllegalAccessException
 * or InvocationTargetException, whose stack trace is printed.
 */
package com.calvofen.call.screen.ringtones.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtil {
    private static Map<String, Method> methodCache = new HashMap<>();

    public static Object invokeMethod(Object instance, Method method, Object... args) {
        if (method != null) {
            method.setAccessible(true);
            try {
                // Null or empty varargs take the no-argument invoke.
                if (args != null && args.length != 0) {
                    Object obj = method.invoke(instance, args);
                    return obj;
                }
                Object obj = method.invoke(instance);
                return obj;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
