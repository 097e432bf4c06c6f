/*
 * Asks ConnectivityManager for the active network and reports whether it is connected.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether a network is connected.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }
}
