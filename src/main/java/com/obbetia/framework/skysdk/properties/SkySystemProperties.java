/*
 * Thin wrappers over Android's hidden SystemProperties API for reading and writing system
 * properties by string key. The enum overload uses the constant's name, but the enum declares no
 * constants.
 */
package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

public class SkySystemProperties {

    public enum SystemPropKey {}

    public static String getProperty(String key) {
        return SystemProperties.get(key);
    }

    public static String getProperty(SystemPropKey key) {
        return getProperty(key.toString());
    }

    public static void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }
}
