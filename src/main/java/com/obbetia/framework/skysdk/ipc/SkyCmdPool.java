/*
 * Holds received commands in an in-memory ordered queue: onReceive puts commands in, and the
 * handler's loop thread takes them out. putCmd, removeAllCmd and getCmd are synchronized, so the
 * two threads can share one pool. Commands with a lower Priority ordinal come out first, and
 * commands of equal priority keep arrival order.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.util.Iterator;
import java.util.LinkedList;

public class SkyCmdPool {
	private LinkedList<SkyCmd> commands;

	public SkyCmdPool() {
		commands = new LinkedList<SkyCmd>();
	}

	/**
	 * Inserts before the first command whose priority ordinal is strictly greater. Example: for
	 * queued ordinals [0,1,1], a new 1 is appended to give [0,1,1,1], while a new 0 goes in at
	 * index 1. The override test runs at each index before the priority test, so a same-name
	 * command is replaced in place only if it sits ahead of the insertion point, and the
	 * replacement keeps that old position.
	 */
	public synchronized void putCmd(SkyCmd cmd) {
		if (commands.size() != 0) {
			int size = commands.size();
			boolean flag = false;
			for (int i = 0; i < size; i++) {
				if(cmd.getCmdHeader().isOverride()&&cmd.getCmdHeader().getCmd().equals(commands.get(i).getCmdHeader().getCmd())){
					commands.remove(i);
					commands.add(i, cmd);
					flag = true;
					break;
				}
				if (cmd.getCmdHeader().getPriority().ordinal() < commands.get(i)
						.getCmdHeader().getPriority().ordinal()) {
					commands.add(i, cmd);
					flag = true;
					break;
				}
			}
			if (!flag) {
				commands.addLast(cmd);
			}
		} else {
			commands.add(cmd);
		}

	}
	
	public synchronized void removeAllCmd(String cmd) {
		Iterator<SkyCmd> iterator = commands.iterator();
		while (iterator.hasNext()) {
			SkyCmd skyCmd = iterator.next();
			if(skyCmd.getCmdHeader().getCmd().equals(cmd))
				iterator.remove();
		}
	}
	
	public synchronized SkyCmd getCmd() {
		// Returns null on an empty queue, which the loop thread treats as "sleep and retry".
		return commands.size() > 0 ? commands.poll() : null;
	}
	public int getSize(){
		return commands.size();
	}
	/**
	 * Queues one "show" command and four "hide" commands, all HIGH priority; the hide ones differ
	 * from the show one only in the final boolean flag. It then drains the pool and prints each
	 * header and body. The bodies are encoded and decoded with the platform default charset.
	 */
	public static void main(String[] args) {
		SkyCmdPool cmdPool = new SkyCmdPool();
		SkyCmdHeader header = new SkyCmdHeader(
				"elraro://com.obbetia.tvos.systemservice",
				"elraro://com.obbetia.tvos.uiviewservice", "show",
				Priority.HIGH, false, false);
		String bodystring = "测试新一代酷开系统系统";
		byte[] body = bodystring.getBytes();
		cmdPool.putCmd(new SkyCmd(header, body));
		
		SkyCmdHeader header1 = new SkyCmdHeader(
				"elraro://com.obbetia.tvos.systemservice",
				"elraro://com.obbetia.tvos.uiviewservice", "hide",
				Priority.HIGH, false, true);
        String bodystring1 = "测试新一代酷开系统系统";
        byte[] body1 = bodystring1.getBytes();
        cmdPool.putCmd(new SkyCmd(header1,body1));
        
        SkyCmdHeader header2 = new SkyCmdHeader(
				"elraro://com.obbetia.tvos.systemservice",
				"elraro://com.obbetia.tvos.uiviewservice", "hide",
				Priority.HIGH, false, true);
        String bodystring2 = "测试新一代酷开系统系统";
        byte[] body2 = bodystring2.getBytes();
        cmdPool.putCmd(new SkyCmd(header2,body2));
        
        SkyCmdHeader header3 = new SkyCmdHeader(
				"elraro://com.obbetia.tvos.systemservice",
				"elraro://com.obbetia.tvos.uiviewservice", "hide",
				Priority.HIGH, false, true);
        String bodystring3 = "测试新一代酷开系统系统";
        byte[] body3 = bodystring3.getBytes();
        cmdPool.putCmd(new SkyCmd(header3,body3));
        
        SkyCmdHeader header4 = new SkyCmdHeader(
				"elraro://com.obbetia.tvos.systemservice",
				"elraro://com.obbetia.tvos.uiviewservice", "hide",
				Priority.HIGH, false, true);
        String bodystring4 = "测试新一代酷开系统系统";
        byte[] body4 = bodystring4.getBytes();
        cmdPool.putCmd(new SkyCmd(header4,body4));

		while (true) {
			SkyCmd cmd = cmdPool.getCmd();
			if (cmd != null) {
				System.out.println(cmd.getCmdHeader().getFrom());
				System.out.println(cmd.getCmdHeader().getTo());
				System.out.println(cmd.getCmdHeader().getCmd());
				System.out.println(cmd.getCmdHeader().getPriority());
				System.out.println(cmd.getCmdHeader().isNeedAck());
				System.out.println(cmd.getCmdHeader().isOverride());
				System.out.println(new String(cmd.getCmdBody()));
			} else {
				break;
			}
		}
	}
}
