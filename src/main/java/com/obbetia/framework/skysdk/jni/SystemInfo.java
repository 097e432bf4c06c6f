/*
 * Declares two static native methods and loads their JNI library in the static initializer, on
 * first use of the class.
 */
package com.obbetia.framework.skysdk.jni;

public class SystemInfo {

    // native calls backed by libJLibSystemInfo
    public native static int exec(String node);

    public native static String getSystemInfo(String manufacturer);

    static {
        try {
            System.out.println("load lib: JLibSystemInfo");
            System.loadLibrary("JLibSystemInfo");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
