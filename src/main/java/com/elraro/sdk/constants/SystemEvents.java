/*
 * Holds two shared event-name strings, one for an environment change and one for a power-key
 * shutdown.
 */
package com.elraro.sdk.constants;

public class SystemEvents {

	/** 环境变量改变事件 */
	public static String SYS_ENV_CHANGE_EVENT = "SYS_EVN_CHANGE";
	/** 按键关机事件 */
	public static String POWER_OFF_PRESS_EVENT = "POWER_OFF_PRESS";

}
