/*
 * Both public methods funnel into one reflective call whose method name and second parameter type
 * choose the SystemProperties overload.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties class, loaded by
 * the context's class loader; the default when it cannot be read.
 */
public class SystemPropertiesProxy {

    public static String get(Context context, String key, String def) {
        return (String) invoke(context, "get", String.class, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        // The boolean default is boxed, so this cast holds on both the success and the fallback
        // path.
        return (Boolean) invoke(context, "getBoolean", boolean.class, key, def);
    }

    private static Object invoke(Context context, String method, Class<?> type, String key, Object def) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            // The method is static, so the receiver is null; boolean.class matches its primitive
            // parameter.
            return properties.getMethod(method, String.class, type).invoke(null, key, def);
        } catch (Exception e) {
            // Any failure, from a missing class to an exception thrown by the method, returns the
            // caller's default.
            return def;
        }
    }
}
