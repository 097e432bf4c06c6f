package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class SkyCmdURI {
	private URI uri;
	private HashMap<String, String> queryHash = new HashMap<String, String>();

	public SkyCmdURI(String cmdpath) throws URISyntaxException, SkyCmdPathErrorException {
		uri = new URI(cmdpath);
		if (!isElraroSchema())
			throw new SkyCmdPathErrorException();
		String querystring = uri.getQuery();
		if (querystring != null) {
			// Both branches build the same map. A pair without '=' maps its key to an empty
			// string, and a repeated key keeps its last value.
			if (querystring.contains("&")) {
				String[] queryargs = querystring.split("&");
				String[] froms;
				for (String s : queryargs) {
					froms = s.split("=");
					queryHash.put(froms[0], froms.length > 1 ? froms[1] : "");
				}
			} else {
				String[] froms = querystring.split("=");
				queryHash.put(froms[0], froms.length > 1 ? froms[1] : "");
			}
		}
	}

	public boolean isBroadcastUri() {
		// Only authority com.skytvos.servicebroadcast with path /broadcast counts, which is what
		// generalBroadcastCmdUri builds.
		return "com.skytvos.servicebroadcast".equals(getCmdPackage()) && "broadcast".equals(getTargetClassName());
	}

	public static SkyCmdURI generalBroadcastCmdUri(String cmd) {
		try {
			// cmd is appended unescaped, so a value that makes the URI invalid, such as one
			// containing a space, makes this return null.
			return new SkyCmdURI("elraro://com.skytvos.servicebroadcast/broadcast?cmd=" + cmd);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isElraroSchema() {
		return "elraro".equals(uri.getScheme()) && getCmdPackage() != null && getTargetClassName() != null;

	}

	public String getCmdPackage() {
		return uri.getAuthority();
	}

	public String getTargetClassName() {
		// Only the first slash is removed, so the path /a/B yields a/B.
		return uri.getPath().replaceFirst("/", "");
	}

	public String getCmd() {
		// Null when the query has no cmd key.
		return queryHash.get("cmd");
	}

	public boolean isCmdNeedAck() {
		// Boolean.valueOf gives true only for "true" in any letter case. A missing or different
		// value means false.
		return queryHash.get("needack") != null ? Boolean.valueOf(queryHash.get("needack")) : false;

	}

	public boolean isCmdIsOverride() {
		return queryHash.get("override") != null ? Boolean.valueOf(queryHash.get("override")) : false;
	}

	public String getCmdUrl() {
		return uri.toString();
	}

	public static void main(String args[]) {
		try {
			SkyCmdURI cmdUri = new SkyCmdURI(
					"elraro://com.obbetia.tovs.uiviewservice/com.obbetia.tovs.uiviewservice.UIViewServiceActivity?cmd=show&override=true&needack=true");
			System.out.println("" + cmdUri.isElraroSchema());
			System.out.println(cmdUri.getCmdPackage());
			System.out.println(cmdUri.getTargetClassName());
			System.out.println(cmdUri.getCmd());
			System.out.println("" + cmdUri.isCmdNeedAck());
			System.out.println(cmdUri.isCmdIsOverride() + "");
			System.out.println(cmdUri.getCmdUrl());
			SkyCmdURI broadcasturi = SkyCmdURI.generalBroadcastCmdUri("show");
			System.out.println("is broadcast uri?" + broadcasturi.isBroadcastUri());
			System.out.println("is broadcast uri?" + cmdUri.isBroadcastUri());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}

	}

	public class SkyCmdPathErrorException extends Exception {

		private static final long serialVersionUID = -2350503559855323756L;

		public SkyCmdPathErrorException() {
			super("Unsupported Sky Cmd Path");
		}

	}
}
