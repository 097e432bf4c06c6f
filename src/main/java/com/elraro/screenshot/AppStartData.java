/*
 * Serializable record of an app start with no getters, so its data is read back only through
 * deserialization. The details field is declared as HashMap rather than Map so its type stays
 * Serializable, and the caller's map is stored without copying.
 */
package com.elraro.screenshot;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The start of an app, reported to the system service with its reason and details.
 */
public class AppStartData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String packageName;
    private final String startReason;
    private final HashMap<String, String> infos;

    public AppStartData(String packageName, String startReason, HashMap<String, String> infos) {
        this.packageName = packageName;
        this.startReason = startReason;
        this.infos = infos;
    }
}
