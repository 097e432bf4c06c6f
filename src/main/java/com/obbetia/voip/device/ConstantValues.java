/*
 * Named int constants 1, 2 and 3 for use across the package.
 */
package com.obbetia.voip.device;

public final class ConstantValues {
    public static final int ONE = 1;
    public static final int TWO = 2;

    public static final int THREE = 3;
}
