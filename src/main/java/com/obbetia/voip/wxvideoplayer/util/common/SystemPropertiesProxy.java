package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties class, loaded by
 * the context's class loader; the default when it cannot be read.
 */
public class SystemPropertiesProxy {

    public static String get(Context context, String key, String def) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getBoolean = properties.getMethod("getBoolean", String.class, boolean.class);
            return (Boolean) getBoolean.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
