package com.lanvelor.fnsdk.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers.
 */
public class RefUtil {

    /**
     * Calls a static method; null arrays mean no arguments. Failures are thrown on as
     * RuntimeException (the method's own exception as its cause).
     */
    public static Object invokeStatic(Class<?> clazz, String name, Class<?>[] types, Object[] args) {
        try {
            Method m = clazz.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
            m.setAccessible(true);
            return m.invoke(null, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
