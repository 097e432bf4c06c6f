/*
 * Holds fixed build constants: a release, non-debug build with its package name, distribution
 * channel, version code 303, version name, build number and hash.
 */
package com.obbetia.voip;

public final class AppBuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.obbetia.voip";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "dangbei";
    public static final int VERSION_CODE = 303;
    public static final String VERSION_NAME = "2.00.180713";
    public static final String BUILD_NUMBER = "3580";
    public static final String BUILD_HASH = "0ac8";
}
