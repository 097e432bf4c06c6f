/*
 * Stand-in for the ad SDK's AdSystem (com.db.android.api), which no registry serves: it lets the
 * app start and shows no ads. Only the members the app calls.
 */
package com.db.android.api;

import android.content.Context;

public class AdSystem {
    private static AdSystem instance;

    public static synchronized AdSystem getInstance(Context context) {
        if (instance == null) {
            instance = new AdSystem();
        }
        return instance;
    }

    public void init(String appKey, String appSecret) {
    }

    public static void setLogState(boolean state) {
    }
}
