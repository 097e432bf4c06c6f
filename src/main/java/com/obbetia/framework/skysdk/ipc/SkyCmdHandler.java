/*
 * Carries commands between this module and others through a transporter created for the module id.
 * Incoming asynchronous messages whose header has an ack id are replies, handed to the
 * SkyCmdResListener that sendCommand stored under that id in cmdAckQueue. Any other message is
 * queued in SkyCmdPool, and its sender is kept in cmdSources when an ack is needed. LoopRunThread
 * drains the pool one command at a time, runs the SkyCmdHandlerListener on an executor, and sends
 * the result back to the stored sender with its ack id set. onReceive drops every message while no
 * listener is set, so setListener must run before traffic is expected.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SkyCmdHandler implements SkyCmdTransporter.SkyCmdReceiver {
	private SkyCmdTransporter transporter;
	private LoopRunThread loopThread;
	private SkyCmdPool cmdPool ;
	private Hashtable<SkyCmd,Integer> cmdSources;
	private Hashtable<String, SkyCmdResListener> cmdAckQueue;
	private SkyCmdHandlerListener cmdHandlerListener;

	@Override
	public void onReceive(int source, byte[] inheader, byte[] inbody) {
		SkyCmdHeader cmdheader = ParcelableUtil.unmarshall(inheader, SkyCmdHeader.CREATOR);
		if (cmdHandlerListener != null) {
			// A non-empty ack id marks a reply; removing the entry means each registered listener
			// fires at most once per command id.
			if (cmdheader.getAckId().length() > 0) {
				String cmdid = cmdheader.getAckId().toString();
				SkyCmdResListener handler = cmdAckQueue.remove(cmdid);
				SkyCmd cmd = null;
				// A zero-length body is turned into a null body, the same as a missing one.
				if (inbody != null && inbody.length > 0) {
					cmd = new SkyCmd(cmdheader, inbody);
				}else{
					cmd = new SkyCmd(cmdheader,null);
				}
				
				if (handler != null) {
					handler.onResult(cmd);
				}
			} else {
				SkyCmd cmd = null;
				if (inbody != null && inbody.length > 0) {
					cmd = new SkyCmd(cmdheader, inbody);
				}else{
					cmd = new SkyCmd(cmdheader,null);
				}
				// Queued commands with the same command name are dropped first, so only the newest
				// of them is still waiting.
				if(cmdheader.isOverride()){
					cmdPool.removeAllCmd(cmdheader.getCmd().toString());
				}
				if(cmdheader.isNeedAck()){
					// Keyed by the command object itself, so CmdCallBale can later find where to
					// send the ack.
					cmdSources.put(cmd, source);
				}
				cmdPool.putCmd(cmd);
			}
		}
	}

	@Override
	public SkyCmdByte onReceiveSync(int source, byte[] inheader, byte[] inbody) {
		SkyCmdHeader header = ParcelableUtil.unmarshall(inheader,
				SkyCmdHeader.CREATOR);
		SkyCmd cmd = new SkyCmd(header,inbody);

		SkyCmd result = cmdHandlerListener.onHandler(cmd);
		SkyCmdByte scb = null;
		if (result != null) {
			SkyCmdHeader resheader = result.getCmdHeader();
			byte[] resheaderbyte = ParcelableUtil.marshall(resheader);
			// Each buffer is sized exactly to its array, so array() gives the full bytes; flip
			// does not change the backing array.
			ByteBuffer headerbuf = ByteBuffer.allocate(resheaderbyte.length);
			headerbuf.put(resheaderbyte);
			
			byte[] resbodybyte = result.getCmdBody();
			if(resbodybyte == null){
				resbodybyte = new byte[0];
			}
			ByteBuffer bodybuf = ByteBuffer.allocate(resbodybyte.length);
			bodybuf.put(resbodybyte);
			headerbuf.flip();
			bodybuf.flip();

			scb = new SkyCmdByte(headerbuf.array(), bodybuf.array());
		}

		return scb;
	}

	/**
	 * Stamps this transport's id as the source and blocks in sendWithAck for the reply. If there
	 * is no reply or its body is empty, it returns a command with a blank LOW header and a null
	 * body instead of null.
	 */
	public SkyCmd execCommand(int target, SkyCmd command) {
		SkyCmdHeader cmdheader = command.getCmdHeader();
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		command.setCmdHeader(cmdheader);
		SkyCmdByte cmdbyte = transporter.sendWithAck(target,
				ParcelableUtil.marshall(cmdheader), command.getCmdBody());

		
		byte[] bodyarray = null;
		if(cmdbyte !=null){
			ByteBuffer outbody = ByteBuffer.allocate(cmdbyte.getOutBody().length);
			outbody.put(cmdbyte.getOutBody());
			if(outbody!=null)
				bodyarray = outbody.array();
		}
		
		SkyCmd cmd = null;
		// The reply header is read only when the body has bytes, so a reply made of a header alone
		// counts as no reply.
		if (bodyarray != null && bodyarray.length > 0) {
			SkyCmdHeader mcmdheader = ParcelableUtil.unmarshall(
					cmdbyte.getOutHeader(), SkyCmdHeader.CREATOR);
			cmd = new SkyCmd(mcmdheader, bodyarray);
		} else {
			cmd = new SkyCmd(new SkyCmdHeader("", "", "", Priority.LOW,false,false), null);
		}
		return cmd;
	}

	/**
	 * The listener is stored only when the header asks for an ack; the reply later reaches
	 * onReceive with an ack id equal to this command id.
	 */
	public void sendCommand(int target, SkyCmd command,
			SkyCmdResListener resHandler) {
		if (resHandler != null && command.getCmdHeader().isNeedAck()) {
			cmdAckQueue.put(command.getCmdHeader().getCmdId().toString(),
					resHandler);
		}
		SkyCmdHeader cmdheader = command.getCmdHeader();
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		command.setCmdHeader(cmdheader);
		// A null body is replaced by an empty array before sending.
		if (command.getCmdBody() == null) {
			command.setCmdBody(new byte[0]);
		}
		transporter.send(target,
				ParcelableUtil.marshall(command.getCmdHeader()),
				command.getCmdBody());
	}

	/**
	 * The header goes out as given, without stamping the source id.
	 */
	public void broadcast(SkyCmd command) {
		SkyCmdHeader header = command.getCmdHeader();
		transporter.broadcast(ParcelableUtil.marshall(header),
				command.getCmdBody());
	}

	private void sendAck(int target, SkyCmd cmd) {

		SkyCmdHeader cmdheader = cmd.getCmdHeader();
		cmdheader.setSourceId(String.valueOf(transporter.getTransportId()));
		cmd.setCmdHeader(cmdheader);
		transporter.send(target,
				ParcelableUtil.marshall(cmdheader),
				cmd.getCmdBody());
	}

	/**
	 * Registers itself as receiver and starts the polling thread, so the pool is drained from
	 * construction on.
	 */
	public SkyCmdHandler(int moduleId) {
		transporter = SkyCmdTransporterFactory.createTransporter(moduleId);
		transporter.setReceiver(this);
		cmdPool = new SkyCmdPool();
		cmdSources  = new Hashtable<SkyCmd,Integer>();
		cmdAckQueue = new Hashtable<String, SkyCmdResListener>();
		loopRun();
	}

	/**
	 * The loop flag is cleared and the executor shut down; the loop thread leaves only after its
	 * current iteration ends.
	 */
	public void onDestory() {
		transporter.onDestroy();
		if (loopThread != null) {
			loopThread.cleanup();
		}
	}

	public int getTransportId() {
		return transporter.getTransportId();
	}

	// 在指令接收端收到该回调后,在实现类中实现具体的业务逻辑
	public static interface SkyCmdHandlerListener {
		public SkyCmd onHandler(SkyCmd cmd);
	}

	public static interface SkyCmdResListener {
		public void onResult(SkyCmd cmd);
	}

	public void setListener(SkyCmdHandlerListener listener) {
		cmdHandlerListener = listener;
	}
	
	private void loopRun(){
		loopThread = new LoopRunThread();
		loopThread.start();
	}
	
	/**
	 * The field initialisers create the executor and the thread before the constructor body sets
	 * loop to true.
	 */
	public class LoopRunThread implements Runnable{

		boolean loop = false;
		public LoopRunThread(){
			loop = true;
		}
		/**
		 * A single worker means listener calls never overlap.
		 */
		ExecutorService service = Executors.newSingleThreadExecutor();
		Thread mThread = new Thread(this);
		public void start(){
			mThread.start();
		}
		public void cleanup(){
			loop = false;
			service.shutdown();
		}
		public class CmdCallBale implements Callable<String>{
			SkyCmd callbackcmd ;
			public CmdCallBale(SkyCmd cmd){
				this.callbackcmd = cmd;
			}
			@Override
			public String call() throws Exception {
				SkyCmd result = cmdHandlerListener.onHandler(callbackcmd);
				// An ack is sent only if the command asked for one and the listener returned a
				// result; cmdSources.remove pairs with the put in onReceive.
				if(callbackcmd.getCmdHeader().isNeedAck() && result!=null){
					SkyCmdHeader resultheader = result.getCmdHeader();
					resultheader.setAckId(callbackcmd.getCmdHeader().getCmdId());
					result.setCmdHeader(resultheader);
					sendAck(cmdSources.remove(callbackcmd), result);
				}
				String cmd = callbackcmd.getCmdHeader().getCmd().toString();
				return cmd;
			}
			
		}
		
		@Override
		public void run() {
			while(loop){
				try {
					SkyCmd cmd = cmdPool.getCmd();
					if(cmd != null){
						Future<String> future = service.submit(new CmdCallBale(cmd));
						// After 5 seconds the loop gives up waiting and moves on, but the task
						// keeps running, and the next command queues behind it on the one worker.
						String result = future.get(5, TimeUnit.SECONDS);
						System.out.println("process cmd ==" + result);
					}else{
						// An empty pool is polled again every 50 ms.
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					System.out.println("skycmdhandler bad news ! cmd handler on received catch interrupt exception!");
					e.printStackTrace();
				} catch(ExecutionException e){
					System.out.println("skycmdhandler bad news ! cmd handler on received catch excution exception!");
					e.printStackTrace();
				} catch(TimeoutException e){
					System.out.println("skycmdhandler bad news ! cmd handler on received cmd time out!");
					e.printStackTrace();				
				}
			}
		}
		
	}
	
}
