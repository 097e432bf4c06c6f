/*
 * Stand-in for Apache Cordova's CordovaInterface (see CordovaActivity for why Cordova is a stand-in
 * here): what a plug-in is handed to reach its host activity.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
