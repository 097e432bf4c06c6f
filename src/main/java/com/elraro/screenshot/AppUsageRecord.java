/*
 * Serializable holder pairing a class name with a package name; both public fields start null
 * until a caller assigns them directly.
 */
package com.elraro.screenshot;

import java.io.Serializable;

public class AppUsageRecord implements Serializable {
    private static final long serialVersionUID = -6357046614591505395L;
    private static final String STATE_TAG = "SkyUsageState";
    public String className;
    public String packageName;

    public AppUsageRecord() {
        this.className = null;
        this.packageName = null;
    }
}
