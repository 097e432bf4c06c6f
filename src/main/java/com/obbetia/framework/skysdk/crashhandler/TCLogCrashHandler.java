/*
 * Installs itself as the process-wide default uncaught exception handler, reports each crash's
 * stack trace to the server logger, and then passes the exception on to the handler it replaced.
 * active must run with a non-null context before reports are made, because that context is saved
 * and used for submission. deactive restores the saved handler and clears the context. An optional
 * listener, held weakly, is notified after each report.
 */
package com.obbetia.framework.skysdk.crashhandler;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * CLASS:TCLogCrashHandler
 * Desc: 本类可通过active()设置自己为默认的uncaught exception handler，
 * 上报异常后再调用原默认异常处理。
 */

public class TCLogCrashHandler implements Thread.UncaughtExceptionHandler {
	// the context
	private Context mContext = null;
	// 记录默认的uncaught exception handler.
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private final String TAG = "TCLogCrash";
	private boolean isActived = false;

	/** 增加接口，允许用户在捕获异常后增加自己的操作过程 */
	public interface UserCrashListener {
		public void onCrash();
	}

	/**
	 * Weak reference, so the caller must keep its own strong reference to the listener or it may
	 * be collected and skipped.
	 */
	private WeakReference<UserCrashListener> userListener = null;

	public void setCrashListener(UserCrashListener mListener) {
		userListener = new WeakReference<TCLogCrashHandler.UserCrashListener>(
				mListener);
	}

	public TCLogCrashHandler() {
		super();
		SkyLogger.i(TAG, "new LogCrashHandler");
	}

	/***
	 * 激活TCLogCrashHandler，会把自身设置为默认的uncaught exception handler.
	 * @param context：用于上报日志。通常用getApplicationContext。
	 */
	public void active(Context context) {
		if (!isActived) {
			isActived = true;
			// With a null context the flag is still set, but no handler is installed and later
			// calls return early.
			if (context != null) {
				this.mContext = context;
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			}
		}
	}

	/***
	 * 停用，并设置回原处理 
	 */
	public void deactive() {
		if (isActived) {
			isActived = false;
			// If no default handler existed before, this object stays installed; with the flag
			// cleared it only logs.
			if (defaultHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
			}
			mContext = null;
		}
	}

	public String getName() {
		return mContext == null ? "NULL" : mContext.getClass().getName();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		SkyLogger.i(TAG, "accurs uncaughtException");
		// 将Error 上报给服务器，再交给默认的异常处理
		if (isActived) {
			// Reporting runs before delegation, because the previous default handler may end the
			// process.
			handleException(thread, ex);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}else{
			SkyLogger.i(TAG, "isActived is false.");
		}
	}

	/***
	 * 提取并上传
	 * @param ex：异常类
	 * @return thread和ex均不为空时返回true
	 */
	private boolean handleException(Thread thread, Throwable ex) {
		if (thread == null || ex == null) {
			SkyLogger.i(TAG, "handleException but. thread == null || ex == null, retutn false");
			return false;
		}
		submitCrashLog(ex);
		if (userListener != null && userListener.get() != null) {
			userListener.get().onCrash();
		}
		return true;
	}

	private void submitCrashLog(Throwable ex) {
		if (mContext == null) {
			SkyLogger.i(TAG, "an error accurs: TCLogCrashHandler not activate!");
		} else {
			try {
				StringBuffer sb = new StringBuffer();
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				sb.append(writer.toString());
				// Replaces each "@" and the text up to a following whitespace or closing bracket
				// with "@Address@", so identity hash suffixes do not vary between reports.
				String crashmsg = sb.toString().replaceAll(
						"@[^\\s]+[\\s||\\)||\\]||\\}\\>]", "@Address@");

				Map<String, String> logmessage = new HashMap<String, String>();
				logmessage.put("crashmsg", crashmsg);
				SkyServerLogger.submitCrashLog(mContext, null,
						SkyServerLogger.LOGTYPE.Error, "crash", 0, logmessage,
						false);
			} catch (Exception e) {
				SkyLogger.i(TAG, "an error accurs when save SkyLogger : "
						+ e.toString());
				e.printStackTrace();
			}
		}
	}
}
