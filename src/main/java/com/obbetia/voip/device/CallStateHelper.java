/*
 * Turns the receiver flag into a role string and passes it, with the type and state, to DBUtil's
 * updateCallState.
 */
package com.obbetia.voip.device;

import android.content.Context;

import com.obbetia.utils.DBUtil;

/**
 * Keeps the video call's state (type, state, and whether this TV called or was called) in the
 * database, where the voice assistant's client context reads it.
 */
public class CallStateHelper {

	public static final String ROLE_CALLER = "caller";
	public static final String ROLE_CALLEE = "callee";

	public static void updateCallState(Context context, boolean isReceiver, String callType, String callState) {
		// For example, isReceiver true stores "callee", and false stores "caller".
		DBUtil.getInstance(context).updateCallState(callType, callState, isReceiver ? ROLE_CALLEE : ROLE_CALLER);
	}
}
