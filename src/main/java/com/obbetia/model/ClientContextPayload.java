/*
 * Mutable holder of three strings, set one field at a time: call type, call state and role.
 * CallType and CallState group the string constants for those fields; video and idle are the ones
 * declared.
 */
package com.obbetia.model;

/**
 * Call state reported as the payload of a video-call client context.
 */
public class ClientContextPayload {

	public interface CallType {
		String video = "video";
	}

	public interface CallState {
		String idle = "idle";
	}

	private String callType;
	private String callState;
	private String role;

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getCallState() {
		return callState;
	}

	public void setCallState(String callState) {
		this.callState = callState;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
