/*
 * Stand-in for Apache Cordova's CordovaPlugin (see CordovaActivity for why Cordova is a stand-in
 * here): the base of a plug-in, which the host creates from res/xml/config.xml, hands the page's
 * calls to (execute) and tells of its activity's pause, resume and end.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Unlike Cordova's, this only sets both fields and calls no pluginInitialize hook.
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns false for an action the plug-in does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
