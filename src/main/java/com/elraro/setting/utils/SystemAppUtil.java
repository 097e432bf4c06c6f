/*
 * isSystemApp tests the FLAG_SYSTEM bit of the Context's own ApplicationInfo, so the answer is
 * about the calling package only. toObject passes the bytes and the target class on to
 * SkyObjectByteSerialzie.
 */
package com.elraro.setting.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

/**
 * Helpers of the system clients: whether the caller is a system app, and command bodies back to objects.
 */
public class SystemAppUtil {

    public static boolean isSystemApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static <T> T toObject(byte[] bytes, Class<T> clazz) {
        return SkyObjectByteSerialzie.toObject(bytes, clazz);
    }
}
