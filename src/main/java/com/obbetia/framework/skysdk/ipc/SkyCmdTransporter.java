/*
 * Defines the transport contract the command layer sends through: point-to-point send, send with a
 * returned SkyCmdByte reply, and broadcast. An inbound SkyCmdReceiver is fed by subclasses with
 * raw header and body bytes. The id names this endpoint and stays -1 until the constructor or
 * setTransporterID gives it a value.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdByte;

/**
 * The ipc transportation framework.
 * 
 */
public  abstract class  SkyCmdTransporter {

	/**
	 * Intent action shared by the sending and listening sides of broadcast-based subclasses.
	 */
	protected static final String SERVICE_BROADCAST_ACTION = "com.obbetia.elraro.servicebroadcast";
	protected int transporterID = -1;
	protected SkyCmdReceiver cmdReceiver;

	public SkyCmdTransporter() {

	}

	public SkyCmdTransporter(int id) {
		transporterID = id;
	}

	public void setTransporterID(int id) {
		transporterID = id;
	}

	/**
	 * 将数据发送到消息接收端并返回响应
	 * 
	 * @param target
	 * @param inheader
	 * @param inbody
	 * @return
	 */
	public abstract SkyCmdByte sendWithAck(int target, byte[] inheader,
			byte[] inbody);

	/**
	 * 将数据发送到消息接收端
	 * 
	 * @param target
	 * @param inheader
	 * @param inbody
	 */
	public abstract void send(int target, byte[] inheader, byte[] inbody);

	/**
	 * 将数据广播出去
	 * 
	 * @param inheader
	 * @param inbody
	 */
	public abstract void broadcast(byte[] inheader, byte[] inbody);

	/**
	 * 返回当前传输器的标识ID
	 * 
	 * @return
	 */
	public abstract int getTransportId();

	/**
	 * 在当前对象销毁时执行， 一般用于反注册。
	 */
	public abstract void onDestroy();

	/**
	 * 设置当前传输器的消息接收器
	 * 
	 * @param receiver
	 */
	public void setReceiver(SkyCmdReceiver receiver) {
		// Subclasses may override this to route the receiver elsewhere. SkyCmdTransporterIPC
		// passes it to its binder stub, which writes this same field.
		this.cmdReceiver = receiver;

	}

	/**
	 * the receiver interface
	 * 
	 */
	public interface SkyCmdReceiver {
		/**
		 * asyc execute command notice, normally the listener processes boardcast . no
		 *        need to return Response;
		 * 
		 * @param source source id
		 * @param header cmd header byte[]
		 * @param body cmd body byte[]
		 */
		void onReceive(int source, byte[] header, byte[] body);

		/**
		 * sync executing command notice, normally the listener processes command
		 * need to return Response;
		 * 
		 * @param source source id
		 * @param header cmd header byte[]
		 * @param body cmd body byte[]
		 */
		SkyCmdByte onReceiveSync(int source, byte[] header, byte[] body);
	}
}
