/*
 * Five lowercase constants, so name() yields strings such as "pause" and "release".
 */
package com.obbetia.framework.skysdk.ipc;

/**
 * Commands that ask a module to change state; any other command goes to onHandler.
 */
public enum SkyStateEnum {
	pause, resume, release, restart_to_visible, restart_to_forground
}
