/*
 * Stores and reads settings in one private preferences file, choosing int or text storage by the
 * value's runtime type.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings (quality chosen, parser version, cached MAC): an Integer is stored as an
 * int, any other value as text, and each is read with the type of its default.
 */
public class SPUtils {
    private static final String FILE_NAME = "wxvideoplayer";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Any value that is not an Integer, Long and Boolean included, is saved as its
            // String.valueOf text; null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes in the background and returns at once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // A non-Integer default must be a String or null, since it is cast to String.
        return sp.getString(key, (String) defaultObject);
    }
}
