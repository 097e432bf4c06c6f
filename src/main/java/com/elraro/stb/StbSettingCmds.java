/*
 * Names of commands for the set-top box setting service. StbSmartRcClient passes each one through
 * buildCmdUri, which appends it to a fixed service URI prefix as the cmd query value.
 */
package com.elraro.stb;

public class StbSettingCmds {
  /**
   * Values go into the URI verbatim, without encoding. The client sends the list, key code and
   * save commands without reading a reply, and reads a reply for all the others.
   */
  public static final String SMART_RC_SUPPORT_CMD = "TC_STB_SETTING_CMD_IS_SUOPORT_STB_SMART_RC";
  public static final String STB_ALIVE_CMD = "TC_STB_SETTING_CMD_IS_STB_ALIVE";
  public static final String SET_STB_ALIVE_CMD = "TC_STB_SETTING_CMD_SET_STB_ALIVE";
  public static final String SEND_KEYCODE_CMD = "TC_STB_SETTING_CMD_SEND_KEYCODE_TO_RC";
  public static final String GET_PROVINCE_LIST_CMD = "TC_STB_SETTING_CMD_GET_PROVINCE_LIST";
  public static final String GET_CURRENT_PROVINCE_CMD = "TC_STB_SETTING_CMD_GET_CURRENT_PROVINCE";
  public static final String GET_CITY_LIST_CMD = "TC_STB_SETTING_CMD_GET_CITY_LIST";
  public static final String GET_CURRENT_CITY_CMD = "TC_STB_SETTING_CMD_GET_CURRENT_CITY";
  public static final String GET_PROVIDER_LIST_CMD = "TC_STB_SETTING_CMD_GET_PROVIDER_LIST";
  public static final String GET_CURRENT_PROVIDER_CMD = "TC_STB_SETTING_CMD_GET_CURRENT_PROVIDER";
  public static final String GET_STB_LIST_CMD = "TC_STB_SETTING_CMD_GET_STB_LIST";
  public static final String GET_CURRENT_STB_CMD = "TC_STB_SETTING_CMD_GET_CURRENT_STB";
  public static final String SAVE_STB_SETTINGS_CMD = "TC_STB_SETTING_CMD_SAVE_STB_SETTINGS";
  public static final String GET_SAVED_STB_SETTINGS_CMD = "TC_STB_SETTING_CMD_GET_SAVED_STB_SETTINGS";
}
