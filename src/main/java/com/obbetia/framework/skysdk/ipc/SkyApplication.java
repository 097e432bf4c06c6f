/*
 * Gives each process one relay listener, created with the application and passed to
 * SkyCmdProcessInstance in onCreate. Every callback looks up the listener stored in SkyContext at
 * the moment of the call, so replacing it there redirects commands without reconnecting. With
 * nothing registered, handlers return null and results are dropped.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Application;
import android.app.Service;

import java.util.HashSet;
import java.util.Set;

/**
 * Application base of a module on the command bus: onCreate connects the process to the IPC hub.
 * Commands for this process go to the listener last registered in SkyContext (a SkyService or
 * SkyActivity), through the application's own listener.
 */
public class SkyApplication extends Application {

	public interface SkyCmdConnectorListener {
		public String getCmdClassName();

		public byte[] onHandler(String fromtarget, String cmd, byte[] body);

		public void onResult(String fromtarget, String cmd, byte[] body);

		public byte[] requestPause(String fromtarget, String cmd, byte[] body);

		public byte[] requestResume(String fromtarget, String cmd, byte[] body);

		public byte[] requestRelease(String fromtarget, String cmd, byte[] body);

		public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);

		public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);
	}

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static SkyApplication instance;
	/**
	 * Returned by getApplication; it is null until setCmdBaseProcess is called, and each call
	 * replaces it.
	 */
	private static ICmdBaseProceess cmdBaseProcess;
	/**
	 * Holds class names, not instances, so two services of one class count once and a single
	 * unregister removes the name.
	 */
	private Set<String> serviceNames = new HashSet<String>();

	public static SkyApplication getInstance() {
		return instance;
	}

	public static ICmdBaseProceess getApplication() {
		return cmdBaseProcess;
	}

	public static void setCmdBaseProcess(ICmdBaseProceess process) {
		cmdBaseProcess = process;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the connection starts, so code reached from getCmdProcessInstance
		// already sees this application through getInstance.
		instance = this;
		SkyCmdProcessInstance.getCmdProcessInstance(this, cmdListener);
	}

	public void registerServiceName(Service service) {
		serviceNames.add(service.getClass().getName());
	}

	public void unRegisterServiceName(Service service) {
		serviceNames.remove(service.getClass().getName());
	}

	/**
	 * Built in the field initializer, so it already exists when onCreate hands it over.
	 */
	private final SkyCmdProcessInstance.SkyCmdProcessInstanceListener cmdListener = new SkyCmdProcessInstance.SkyCmdProcessInstanceListener() {
		/** The registered listener, or null while only this one is registered. */
		private SkyCmdConnectorListener current() {
			SkyCmdConnectorListener listener = SkyContext.getCmdConnectorListener();
			// If this relay itself were stored in SkyContext, forwarding to it would call itself
			// without end, so it is treated as absent.
			return listener == this ? null : listener;
		}

		@Override
		public String getCmdClassName() {
			return current() != null ? current().getCmdClassName() : SkyApplication.this.getClass().getName();
		}

		@Override
		public void onCmdConnectorInit() {
			// Forwarded only when the listener also implements the process-instance interface; a
			// plain SkyCmdConnectorListener never receives this event.
			if (current() instanceof SkyCmdProcessInstance.SkyCmdProcessInstanceListener)
				((SkyCmdProcessInstance.SkyCmdProcessInstanceListener) current()).onCmdConnectorInit();
		}

		@Override
		public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().onHandler(fromtarget, cmd, body) : null;
		}

		@Override
		public void onResult(String fromtarget, String cmd, byte[] body) {
			if (current() != null)
				current().onResult(fromtarget, cmd, body);
		}

		@Override
		public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().requestPause(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().requestResume(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().requestRelease(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().requestStartToVisible(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
			return current() != null ? current().requestStartToForground(fromtarget, cmd, body) : null;
		}
	};
}
