/*
 * Holds string keys for system configuration and third-party queries as compile-time constants, so
 * their text is copied into calling code. Four keys share the "third.get." prefix.
 */
package com.elraro.sdk.constants;

public class SysConfigKeys {
	
	/**
	 * VERSION_KEY below begins with this same text followed by an underscore.
	 */
	public static final String SYSTEM_TAG = "tcsys";
	/* 客厅电视名称 */
	public static final String PARLOUR_TV_NAME_KEY = "SKY_CFG_TV_TVNAME_PARLOUR";
	/* 天气 */
	public static final String WEATHER_ENV_KEY = "env_weather";
	/* 定位 */
	public static final String LOCATION_ENV_KEY = "env_location";
	
	/* MAC */
	public static final String GET_MAC_KEY = "third.get.mac";
	/* 条码 */
	public static final String GET_BARCODE_KEY = "third.get.barcode";
	
	/* 版本号 */
	public static final String VERSION_KEY = "tcsys_version";
	
	/* 路由MAC */	
	public static final String ROUTE_MAC_KEY = "obbetia_route_mac";
	
	/* 配置域插件加载完成 */
	public static final String CFG_PLUGIN_FINISH_KEY = "third.get.loadCfgPluginFinish";
	
	/* 网络域插件加载完成 */
	public static final String NET_PLUGIN_FINISH_KEY = "third.get.loadNetPluginFinish";
}
