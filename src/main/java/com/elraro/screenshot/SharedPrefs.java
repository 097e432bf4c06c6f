/*
 * Static helpers that read and write typed values in the private "system_data" preferences file
 * from SkyContext.context, plus one string read from another package's "factory_data" file. Each
 * call looks the file up afresh, so the class keeps no state of its own. Writes go through an
 * editor and commit, which persists synchronously before returning. Apart from the factory read,
 * every method catches any exception, prints the stack trace and falls back to a default.
 */
package com.elraro.screenshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;

public class SharedPrefs {
    /**
     * A null value is skipped, so any stored entry for the key stays as it was.
     */
    public static void setSharedValue(String key, String sk_onoff) {
        if (sk_onoff != null) {
            try {
                SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                    Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pwdPrefs.edit();
                editor.putString(key, sk_onoff);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getSharedValue(String key) {
        // Returns the empty string both when the key is absent and when the lookup throws, so
        // callers cannot tell the two apart.
        String value = "";
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            value = pwdPrefs.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getIntSharedValue(String key) {
        // A missing key yields -1 from getInt's default, but a thrown exception leaves this at 0.
        // For example, a key stored as a string makes getInt throw ClassCastException, so the
        // method returns 0.
        int value = 0;
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            value = pwdPrefs.getInt(key, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setIntSharedValue(String key, int val) {
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pwdPrefs.edit();
            editor.putInt(key, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBooleanSharedValue(String key) {
        // False covers both a missing key and a failed lookup.
        boolean bl = false;
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            bl = pwdPrefs.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bl;
    }

    public static boolean getBooleanSharedValue(String key, boolean defValue) {
        // defValue is returned only for a missing key; if the lookup throws, the result is false
        // whatever defValue is.
        boolean bl = false;
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            bl = pwdPrefs.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bl;
    }

    public static void setBooleanSharedValue(String key, boolean value) {
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pwdPrefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanShareValue() {
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pwdPrefs.edit();
            // Removes every key in system_data, including those written by all the typed setters
            // here.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调用工厂的数据
    public static String getFactoryShareValue(String key) {
        String value = "";
        try {
            // The restricted package context gives access to the other package's preferences. Only
            // NameNotFoundException is caught, so other exceptions reach the caller. A missing
            // package or key returns the empty string.
            Context c = SkyContext.context.createPackageContext("com.obbetia.tvos.factory",
                    Context.CONTEXT_RESTRICTED);
            // MODE_MULTI_PROCESS asks the framework to reload the file when it has changed on
            // disk, since another process may write it.
            SharedPreferences pwdPrefs = c.getSharedPreferences("factory_data",
                    Context.MODE_MULTI_PROCESS);
            value = pwdPrefs.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long getLongSharedValue(String key) {
        long value = 0L;
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            value = pwdPrefs.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setLongSharedValue(String key, long val) {
        try {
            SharedPreferences pwdPrefs = SkyContext.context.getSharedPreferences("system_data",
                Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pwdPrefs.edit();
            // Overwrites any earlier value for the key; reading it back with a getter of another
            // type throws inside that getter, which then returns its fallback.
            editor.putLong(key, val);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
