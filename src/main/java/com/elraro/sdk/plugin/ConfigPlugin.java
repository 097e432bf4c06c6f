/*
 * Base for configuration plugins, built on the framework's SkyPlugin. It fixes the plugin category
 * and leaves subclasses to supply network nodes and the network system object. Subclasses also
 * start the network and system listeners and answer config-name lookups and existence checks. The
 * protected netListener field is kept for subclasses to hold a network state listener.
 */
package com.elraro.sdk.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.elraro.net.define.NetModelCodes;
import com.elraro.net.listener.NetStateListener;
import com.elraro.net.node.NetNode;
import com.elraro.net.node.ReleasableNetNode;
import com.elraro.sdk.callback.ScreenshotCallback;

import java.util.List;

/**
 * 基础服务，配置这块的实现
 */
public abstract class ConfigPlugin extends SkyPlugin{
	
	/**
	 * The key's text is the same as the field name.
	 */
	public static String MENU_SELECT_INDEX_KEY = "MENU_SELECT_INDEX_KEY"; 
	
	//网络状态监听器
	protected NetStateListener netListener;
	
	@Override
	public String getCategorie() {
		// Returns the same literal for every instance, so all subclasses report this category
		// unless they override the method.
		return "SKY_PLUGIN_CONFIG";
	}
	
	/**
	 * 获取指定的网络节点
	 * @param type
	 * 节点类型
	 * @return
	 */
	public abstract NetNode getNetNode(NetModelCodes.NetNodeType type);
	
	/**
	 * 获取网络系统的接口类
	 * @return
	 */
	public abstract ReleasableNetNode getTcNetSystem();
	
	/*
	 * 插件启动网络侦听器
	 */
	public abstract void startPluginNetListener(NetStateListener netListener);
	
	/*
	 * 插件启动monitor
	 */
	public abstract void startPluginSystemListener(ScreenshotCallback callback);
	/**
	 * 获取配置的名称
	 * @param configSet
	 * 定义配置集
	 * @return
	 */
	public abstract List<String> getConfigNames(String configSet);

	/**
	 * 是否有本配置
	 * 
	 * @param configName
	 *            配置项名称
	 */
	public abstract boolean hasConfig(String configName);
}
