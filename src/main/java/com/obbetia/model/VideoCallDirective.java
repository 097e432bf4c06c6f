/*
 * Holds string constants for directive namespaces, directive names and camera states, grouped into
 * nested interfaces whose fields are implicitly public static final. Each value is a compile-time
 * constant that is inlined into the code using it, so changing one means recompiling those
 * callers.
 */
package com.obbetia.model;

public class VideoCallDirective {
	
	
	public static final String namespace = "ai.dueros.device_interface.extensions.thirdparty_video_call";
	public static final String namespace_camera = "ai.dueros.device_interface.camera_controller";
	

	public interface VideoCallDirectiveName {
		String initiateCall = "InitiateCall";
		String renderContactList = "RenderContactList";
		String renderFailedCall = "RenderFailedCall";
		String renderMsgList = "RenderMessageList";
		String RenderContactDetail = "RenderContactDetail";
		String RenderRecentContactList = "RenderRecentContactList";
		String RenderDuplicateContactList = "RenderDuplicateContactList";
		String HangUpCall = "HangUpCall";
		String PickUpCall = "PickUpCall";
		String SwitchCamera = "SwitchCamera";

	}
	
	public interface CameraDirectiveName {
		String TurnOnCamera="TurnOnCamera";
		String TurnOffCamera="TurnOffCamera";

	}
	
	public interface CameraState{
		String CAMERA_STATE_ON="ON";
		String CAMERA_STATE_OFF="OFF";
	}

}
