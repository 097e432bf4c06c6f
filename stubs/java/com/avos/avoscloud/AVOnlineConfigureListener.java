/*
 * Stand-in for the LeanCloud analytics SDK's online-configuration listener, which no registry
 * serves. Only the member the launcher implements.
 */
package com.avos.avoscloud;

import org.json.JSONObject;

public interface AVOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
