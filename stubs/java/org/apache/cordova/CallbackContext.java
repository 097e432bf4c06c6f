/*
 * Stand-in for Apache Cordova's CallbackContext (see CordovaActivity for why Cordova is a stand-in
 * here): one call of the page into a plug-in; its results go back to the page's callbacks of that
 * call. Once a result without keepCallback is sent, later results are dropped.
 */
package org.apache.cordova;

import android.util.Log;

public class CallbackContext {
    private static final String TAG = "CallbackContext";

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished = false;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w(TAG, "result for a finished call dropped: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
