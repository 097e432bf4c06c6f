/*
 * Stand-in for Apache Cordova's PluginResult (see CordovaActivity for why Cordova is a stand-in
 * here): a status and a message for the page, and whether the page's callback stays for later
 * results.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    /**
     * Cordova's Status also has NO_RESULT, INVALID_ACTION and other error kinds; this stub keeps
     * only OK and ERROR.
     */
    public enum Status { OK, ERROR }

    private final Status status;
    /** The message as a JavaScript value. */
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message.toString();
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, int message) {
        this.status = status;
        this.encodedMessage = String.valueOf(message);
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    Status getStatus() {
        return status;
    }

    String getEncodedMessage() {
        return encodedMessage;
    }

    boolean getKeepCallback() {
        return keepCallback;
    }
}
