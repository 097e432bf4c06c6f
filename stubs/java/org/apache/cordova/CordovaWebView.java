/*
 * Stand-in for Apache Cordova's CordovaWebView (see CordovaActivity for why Cordova is a stand-in
 * here): the page's WebView and its bridge to the plug-ins. The page calls
 * cordova.exec(success, fail, service, action, args); results come back through
 * cordova.callbackFromNative. When the page brings no cordova object of its own, a small one is
 * put in once it has loaded, and "deviceready" is fired.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView {
    private static final String TAG = "CordovaWebView";
    static final String BRIDGE_NAME = "_cordovaNative";
    private static final String CORDOVA_JS = "if(!window.cordova||!window.cordova.exec){(function(){"
            + "var cbs={},n=0;window.cordova={"
            + "exec:function(s,f,service,action,args){var id=service+(n++);cbs[id]={s:s,f:f};"
            + BRIDGE_NAME + ".exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,status,msg,keep){var c=cbs[id];if(!c)return;"
            + "if(!keep)delete cbs[id];var fn=ok?c.s:c.f;if(fn)fn(msg);}};"
            + "document.dispatchEvent(new Event('deviceready'));})();}";

    private final WebView webView;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:" + CORDOVA_JS);
            }
        });
    }

    public View getView() {
        return webView;
    }

    void loadUrl(String url) {
        webView.loadUrl(url);
    }

    void addPlugin(String service, CordovaPlugin plugin) {
        plugins.put(service, plugin);
    }

    /** Hands a result to the page's callback; from any thread. */
    void sendPluginResult(PluginResult result, String callbackId) {
        final String js = "javascript:window.cordova&&cordova.callbackFromNative(" + JSONObject.quote(callbackId)
                + "," + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal()
                + "," + result.getEncodedMessage() + "," + result.getKeepCallback() + ");";
        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    void handlePause(boolean keepRunning) {
        // Only the plug-ins hear of a pause: unlike Cordova, no "pause" event goes to the page,
        // and timers are not paused when keepRunning is false.
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(keepRunning);
        }
    }

    void handleResume(boolean keepRunning) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(keepRunning);
        }
    }

    void handleDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        webView.destroy();
    }

    /** Runs one call of the page on the main thread. */
    void exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            // A missing plug-in or unknown action is answered with ERROR and a message, unlike
            // Cordova, which answers with the status CLASS_NOT_FOUND_EXCEPTION or INVALID_ACTION.
            callbackContext.error("no plug-in " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(arguments), callbackContext)) {
                callbackContext.error("invalid action " + action);
            }
        } catch (JSONException e) {
            Log.e(TAG, service + "." + action + ": " + e.getMessage());
            callbackContext.error(e.getMessage());
        }
    }

    /** The page's way in; WebView calls it on a thread of its own. */
    class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String arguments) {
            // Posting here makes execute run on the main thread, unlike Cordova, which runs it on
            // the bridge's own thread.
            webView.post(new Runnable() {
                public void run() {
                    CordovaWebView.this.exec(service, action, callbackId, arguments);
                }
            });
        }
    }
}
