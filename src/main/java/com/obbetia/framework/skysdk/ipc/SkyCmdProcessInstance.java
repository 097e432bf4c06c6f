/*
 * Connects the process to the IPC service and turns outgoing calls and incoming binder traffic
 * into SkyCmd messages for a single listener. The constructor stores the application context and
 * starts BindWatchDog, which repeats bindService until onServiceConnected runs. That callback
 * creates the SkyCmdHandler, registers SkyCmdTransporterIPC's binder receiver under the module
 * package, and only then calls onCmdConnectorInit. Until then cmdHandler is null, so sendCommand
 * and broadcastCmd do nothing and execCommand returns null. Incoming commands arrive through
 * onHandler and onResult, are parsed as SkyCmdURI paths, and reach the listener only when the
 * target class name equals its getCmdClassName.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.crashhandler.TCLogCrashHandler;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.net.URISyntaxException;

@SuppressWarnings("static-access")
public class SkyCmdProcessInstance implements ICmdBaseProceess, SkyCmdHandler.SkyCmdHandlerListener,
		SkyCmdHandler.SkyCmdResListener {

	public interface SkyCmdProcessInstanceListener extends SkyApplication.SkyCmdConnectorListener {
		public void onCmdConnectorInit();
	}

	/**
	 * Single shared instance. The getCmdProcessInstance factories only build one while this is
	 * null, and onDestory clears it.
	 */
	private static SkyCmdProcessInstance cmdInstance;

	private SkyCmdHandler cmdHandler = null;
	/**
	 * Null means bind to the default service package. A null modulePackageName means the context's
	 * own package name is used for sender paths and receiver registration.
	 */
	private String bindPackageName = null;
	private String modulePackageName = null;

	/**
	 * Commands to and replies for the system's own packages go with MAX priority, all others with MIN.
	 */
	private static Priority priorityOf(String packageName) {
		// This is a substring test, so "com.elraro.ipc" gives MAX and "com.other.app" gives MIN.
		// packageName must not be null.
		return packageName.contains("com.elraro") ? Priority.MAX : Priority.MIN;
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stopping first sets isBindSuccess and cancels the pending repost, so the watchdog
			// cannot call bindService again on a service that is already connected.
			bindWatchDog.stopWatchDog();
			SkyContext.ipcService = IIPCConnector.Stub.asInterface(service);
			try {
				// The service assigns this process its transport id, and both the handler and the
				// receiver registration are keyed by it.
				int transportid = SkyContext.ipcService.getTransportID();
				cmdHandler = new SkyCmdHandler(transportid);
				cmdHandler.setListener(SkyCmdProcessInstance.this);
				SkyContext.ipcService.addReceiver(transportid, getModulePackage(), SkyCmdTransporterIPC.getInstance()
						.getIPCReceiver());
				// Called last so the listener sees init only once cmdHandler exists and the
				// receiver is registered. A RemoteException above skips this callback entirely.
				dispatchCmdConnectInit();
			} catch (RemoteException e) {
				SkyLogger.e("ELRARO", "bind service throws  RemoteException " + e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// Unregisters by the stored transport id. Nothing is done if the connection never
				// got as far as creating cmdHandler.
				if (SkyContext.ipcService != null && cmdHandler != null)
					SkyContext.ipcService.removeReceiver(cmdHandler.getTransportId());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private SkyCmdProcessInstanceListener cmdConnectorListener;

	private BindWatchDog bindWatchDog;

	private TCLogCrashHandler logCrashHandler;

	/**
	 * The application context must be in SkyContext before the watchdog runs, because its run()
	 * calls bindService on SkyContext.context.
	 */
	private SkyCmdProcessInstance(Context mContext, SkyCmdProcessInstanceListener connectorListener) {
		SkyContext.context = mContext.getApplicationContext();
		cmdConnectorListener = connectorListener;
		SkyContext.setCmdConnectorListener(cmdConnectorListener);
		SkyApplication.setCmdBaseProcess(this);
		initSkyCmdConnector();

		// logCrashHandler is always null in a freshly built object, so every construction creates
		// and activates a new crash handler.
		if (logCrashHandler == null) {
			logCrashHandler = new TCLogCrashHandler();
		}
		logCrashHandler.active(mContext.getApplicationContext());

	}

	/**
	 * Stores the bind and module package names before the watchdog starts, so the very first bind
	 * attempt already uses bindPkgName.
	 */
	private SkyCmdProcessInstance(Context mContext, SkyCmdProcessInstanceListener connectorListener, String bindPkgName,
			String modulPkgName) {
		SkyContext.context = mContext.getApplicationContext();
		cmdConnectorListener = connectorListener;
		SkyContext.setCmdConnectorListener(cmdConnectorListener);
		SkyApplication.setCmdBaseProcess(this);
		this.bindPackageName = bindPkgName;
		this.modulePackageName = modulPkgName;
		initSkyCmdConnector();

		if (logCrashHandler == null) {
			logCrashHandler = new TCLogCrashHandler();
		}
		logCrashHandler.active(mContext.getApplicationContext());

	}

	/**
	 * Use SkyCmdProcessInstance.getCmdProcessInstance to get the unique
	 * SkyCmdProcessInstance instance
	 * 
	 * @param mContext
	 *            use ApplicationContext of the process <br/>
	 * @param cmdConnectorListener
	 *            Override SkyCmdProcessInstanceListener to define
	 *            command-process module
	 * @return SkyCmdProcessInstance unique instance
	 */
	public static SkyCmdProcessInstance getCmdProcessInstance(Context mContext,
			SkyCmdProcessInstanceListener cmdConnectorListener) {
		// While an instance exists, the arguments of later calls are ignored.
		if (cmdInstance == null)
			cmdInstance = new SkyCmdProcessInstance(mContext, cmdConnectorListener);

		return cmdInstance;
	}

	/**
	 * Use SkyCmdProcessInstance.getCmdProcessInstance to get the unique
	 * SkyCmdProcessInstance instance
	 * 
	 * @param mContext
	 *            use ApplicationContext of the process <br/>
	 * @param cmdConnectorListener
	 *            Override SkyCmdProcessInstanceListener to define
	 *            command-process module
	 * @param bindPkgName
	 *            the package name of the service to bindService
	 * @param modulPkgName
	 *            the package name of the module that using command connector
	 * @return SkyCmdProcessInstance unique instance
	 */
	public static SkyCmdProcessInstance getCmdProcessInstance(Context mContext,
			SkyCmdProcessInstanceListener cmdConnectorListener, String bindPkgName, String modulPkgName) {
		// An instance built earlier by either factory is returned as is, even if bindPkgName or
		// modulPkgName differ.
		if (cmdInstance == null)
			cmdInstance = new SkyCmdProcessInstance(mContext, cmdConnectorListener, bindPkgName, modulPkgName);

		return cmdInstance;
	}

	public void setUserCrashHandler(TCLogCrashHandler.UserCrashListener listener) {
		if (logCrashHandler != null) {
			logCrashHandler.setCrashListener(listener);
		}
	}

	/**
	 * Tears down in order: handler first, then the watchdog and service binding, then the
	 * singleton and crash handler. A later getCmdProcessInstance call builds a fresh instance and
	 * binds again.
	 */
	public void onDestory() {
		if (cmdHandler != null) {
			cmdHandler.onDestory();
			cmdHandler = null;
		}
		if (bindWatchDog != null) {
			bindWatchDog.stopWatchDog();
			// unbindService is only tried once a connection has set ipcService. Any exception it
			// throws is caught and printed.
			if (SkyContext.ipcService != null)
				try {
					SkyContext.context.unbindService(mConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		if (cmdInstance != null) {
			cmdInstance = null;
		}

		if (logCrashHandler != null) {
			logCrashHandler.deactive();
		}
	}

	private void initSkyCmdConnector() {
		// The watchdog is created on the calling thread, so its Handler uses that thread's Looper,
		// and that thread needs one.
		bindWatchDog = new BindWatchDog();
		bindWatchDog.startWatchDog();

	}

	/**
	 * Keeps retrying the service bind until the connection is established.
	 */
	final class BindWatchDog implements Runnable {

		/**
		 * A no-argument Handler binds to the constructing thread's Looper, so every retry runs on
		 * that thread.
		 */
		Handler watchDogHandler = new Handler();
		int ONE_SECOND = 1000;
		int TIMEOUT_SECOND = 5 * 1000;

		/**
		 * Only stopWatchDog sets this. Once it is true, a run() that was already posted does
		 * nothing.
		 */
		boolean isBindSuccess = false;

		@Override
		public void run() {
			// If bindService returns false, it retries after 1 s. If it returns true, it checks
			// again after 5 s and binds again unless onServiceConnected has stopped the watchdog
			// meanwhile.
			if (!isBindSuccess) {
				Intent serviceIntent = new Intent();
				if (bindPackageName != null)
					serviceIntent.setClassName(bindPackageName, "com.obbetia.tvos.ipcservice.SkyIPCService");
				else
					serviceIntent.setClassName("com.elraro.ipc", "com.obbetia.tvos.ipcservice.SkyIPCService");
				boolean bindsuccess = SkyContext.context.bindService(serviceIntent, mConnection,
						Context.BIND_AUTO_CREATE);
				SkyLogger.i("ELRARO", "bind service success? : " + bindsuccess);
				if (!bindsuccess) {
					watchDogHandler.postDelayed(this, ONE_SECOND);
				} else {
					SkyLogger.i("ELRARO", "start bind service timeout watchdog: " + SkyContext.context.getPackageName());
					watchDogHandler.postDelayed(this, TIMEOUT_SECOND);
				}
			}
		}

		public void startWatchDog() {
			watchDogHandler.post(this);
		}

		public void stopWatchDog() {
			isBindSuccess = true;
			watchDogHandler.removeCallbacks(this);
		}
	}

	private String getModulePackage() {
		return modulePackageName != null ? modulePackageName : SkyContext.context.getPackageName();
	}

	public SkyApplication.SkyCmdConnectorListener getCmdConnectorListener() {
		return cmdConnectorListener;
	}

	private void dispatchCmdConnectInit() {
		if (cmdConnectorListener != null)
			cmdConnectorListener.onCmdConnectorInit();
	}

	public void sendCommand(SkyCmdURI cmduri, byte[] body) {
		if (cmdHandler != null) {
			String topackagename = cmduri.getCmdPackage();
			try {
				int target = SkyContext.ipcService.getTargetTransportID(topackagename);
				Priority priority = priorityOf(topackagename);
				String frompath = "elraro://" + getModulePackage() + "/" + cmdConnectorListener.getCmdClassName();
				SkyCmdHeader header = new SkyCmdHeader(frompath, cmduri.getCmdUrl(), cmduri.getCmd(), priority,
						cmduri.isCmdNeedAck(), cmduri.isCmdIsOverride());
				SkyCmd sendcmd = new SkyCmd(header, body);
				cmdHandler.sendCommand(target, sendcmd, this);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void broadcastCmd(SkyCmdURI cmduri, byte[] body) {
		if (cmdHandler != null) {
			// Broadcasts ignore the URI's needack and override flags and always go with MID
			// priority and no target id.
			String frompath = "elraro://" + getModulePackage() + "/" + cmdConnectorListener.getCmdClassName();
			SkyCmdHeader header = new SkyCmdHeader(frompath, cmduri.getCmdUrl(), cmduri.getCmd(), Priority.MID, false,
					false);
			SkyCmd command = new SkyCmd(header, body);
			cmdHandler.broadcast(command);
		}
	}

	/**
	 * Blocks on cmdHandler.execCommand and returns only the reply body. It returns null when not
	 * connected, on RemoteException, or when no reply comes back.
	 */
	public byte[] execCommand(SkyCmdURI cmduri, byte[] body) {
		if (cmdHandler != null) {
			String topackagename = cmduri.getCmdPackage();
			try {
				int target = SkyContext.ipcService.getTargetTransportID(topackagename);
				Priority priority = priorityOf(topackagename);
				String frompath = "elraro://" + getModulePackage() + "/" + cmdConnectorListener.getCmdClassName();
				SkyCmdHeader header = new SkyCmdHeader(frompath, cmduri.getCmdUrl(), cmduri.getCmd(), priority,
						cmduri.isCmdNeedAck(), cmduri.isCmdIsOverride());
				SkyCmd execmd = new SkyCmd(header, body);
				SkyCmd rescmd = cmdHandler.execCommand(target, execmd);
				if (rescmd != null)
					return rescmd.getCmdBody();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		return null;
	}

	@Override
	public SkyCmd onHandler(SkyCmd command) {
		if (command != null) {
			// The from and to header values are re-parsed as SkyCmdURI so the target class and the
			// reply route can be read.
			String frompath = command.getCmdHeader().getFrom().toString();
			String topath = (command.getCmdHeader().getTo()).toString();
			try {
				SkyCmdURI cmduri = new SkyCmdURI(topath);
				// Broadcast URIs go to the listener without the class-name check and produce no
				// reply.
				if (cmduri.isBroadcastUri()) {
					onBroadcast(frompath, cmduri.getCmd(), command.getCmdBody());
					return null;
				}
				String toClass = cmduri.getTargetClassName();
				byte[] body = onHandler(toClass, frompath, cmduri.getCmd(), command.getCmdBody());

				// Parsing the sender path also validates it. A malformed from path throws, and the
				// command then gets no reply at all.
				SkyCmdURI fromuri = new SkyCmdURI(frompath);
				Priority priority = priorityOf(fromuri.getCmdPackage());

				// The reply reverses direction: it comes from this module and the addressed class
				// and goes back to the original sender path. Its priority follows the sender's
				// package, with no ack or override.
				String resfrompath = "elraro://" + getModulePackage() + "/" + toClass;
				String restopath = frompath;
				SkyCmdHeader header = new SkyCmdHeader(resfrompath, restopath, cmduri.getCmd(), priority, false, false);
				return new SkyCmd(header, body);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdURI.SkyCmdPathErrorException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	private void onBroadcast(String fromtarget, String cmd, byte[] body) {
		cmdConnectorListener.onHandler(fromtarget, cmd, body);
	}

	@Override
	public void onResult(SkyCmd ack) {
		if (ack != null) {
			String frompath = ack.getCmdHeader().getFrom().toString();
			String topath = ack.getCmdHeader().getTo().toString();
			SkyCmdURI cmduri;
			try {
				cmduri = new SkyCmdURI(topath);
				String toClass = cmduri.getTargetClassName();
				onResult(toClass, frompath, ack.getCmdHeader().getCmd().toString(), ack.getCmdBody());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdURI.SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
		}
	}

	private byte[] onHandler(String classname, String fromtarget, String cmd, byte[] body) {
		byte[] bs = null;
		// A command for another class name yields a null body, and the caller still builds a reply
		// carrying it.
		if (cmdConnectorListener.getCmdClassName().equals(classname)) {
			SkyStateEnum state = null;
			try {
				// valueOf throws for any name that is not a SkyStateEnum constant, and for a null
				// cmd. The catch leaves state null, so "pause" reaches requestPause while "show"
				// goes to onHandler.
				state = SkyStateEnum.valueOf(cmd) ;
			} catch (Exception e) {
			}
			if (state == null)
				bs = cmdConnectorListener.onHandler(fromtarget, cmd, body);

			else {
				switch (state) {

				case pause:
					bs = cmdConnectorListener.requestPause(fromtarget, cmd, body);
					break;
				case resume:
					bs = cmdConnectorListener.requestResume(fromtarget, cmd, body);
					break;
				case release:
					bs = cmdConnectorListener.requestRelease(fromtarget, cmd, body);
					break;
				case restart_to_visible:
					bs = cmdConnectorListener.requestStartToVisible(fromtarget, cmd, body);
					break;
				case restart_to_forground:
					bs = cmdConnectorListener.requestStartToForground(fromtarget, cmd, body);
					break;
				default:
					bs = cmdConnectorListener.onHandler(fromtarget, cmd, body);
					break;
				}
			}

		}
		return bs;
	}

	private void onResult(String classname, String fromtarget, String cmd, byte[] body) {
		// Results addressed to another class are dropped without notice.
		if (cmdConnectorListener.getCmdClassName().equals(classname)) {
			cmdConnectorListener.onResult(fromtarget, cmd, body);
		}
	}

	@Override
	public void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body) {
		// The passed listener permanently replaces the stored one and must be a
		// SkyCmdProcessInstanceListener, or the cast throws. It also changes which class name
		// incoming commands are matched against, while SkyContext keeps the constructor's
		// listener.
		cmdConnectorListener = (SkyCmdProcessInstanceListener) listener;
		sendCommand(cmduri, body);
	}

	@Override
	public void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body) {
		cmdConnectorListener = (SkyCmdProcessInstanceListener) listener;
		broadcastCmd(cmduri, body);
	}

	@Override
	public byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body) {
		cmdConnectorListener = (SkyCmdProcessInstanceListener) listener;
		return execCommand(cmduri, body);
	}
}
