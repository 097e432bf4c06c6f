/*
 * Wraps the message in a one-entry map under the key "msg" and submits it through
 * SkyServerLogger.submitAppLog as an Error-type app log under the tag. The overload without a
 * context uses the shared SkyContext.context.
 */
package com.obbetia.framework.skysdk.logger;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a server-level log message to the log catcher as an error log under its tag.
 */
public class LogToPush {
	public static void sendPush(String tag, String msg) {
		sendPush(SkyContext.context, tag, msg);
	}

	public static void sendPush(Context context, String tag, String msg) {
		Map<String, String> logmessage = new HashMap<String, String>();
		logmessage.put("msg", msg);
		SkyServerLogger.submitAppLog(context, null, SkyServerLogger.LOGTYPE.Error, tag, 0, logmessage, true);
	}
}
