/*
 * Base for a plugin loaded by SkyPluginManager: init(Context, ISkyPlugin) stores the context and
 * the host listener, then runs the subclass's own init(). After that the plugin reaches its host
 * only through callback, which passes the plugin itself, an operation name and a SkyPluginParam to
 * the listener and returns the host's reply.
 */
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

public abstract class SkyPlugin {
	private ISkyPlugin pluginListener = null;
	
	protected Context mContext = null;
	
	/**
	 * 首次初始化, 上层框架会自动调用, 插件开发人员实现添加初始化代码
	 * @throws SkyPluginException 
	 */
	protected abstract void init() throws SkyPluginException;
	
	/**
	 * 释放回收相关资源
	 * @throws SkyPluginException 
	 */
	public abstract void release() throws SkyPluginException;
	
	/**
	 * 获取插件名称
	 */
	public abstract String getName();
	/**
	 * 获取插件类别
	 */
	public String getCategorie() {
		return "";
	}
	/**
	 * 获取插件版本
	 */
	public abstract int getVersion();
	
	/**
	 * 获取插件属性
	 * @throws SkyPluginException 
	 */
	public abstract SkyPluginParam getConfig(String key, SkyPluginParam param) throws SkyPluginException;
	public abstract SkyPluginParam setConfig(String key, SkyPluginParam param) throws SkyPluginException;
	
	public void init(Context context, ISkyPlugin skyPlugin) throws SkyPluginException {
		try {
			mContext = context;
			pluginListener = skyPlugin;
			init();
		} catch (SkyPluginException e) {
			throw e;
		}
	}	
	/**
	 * Needs the two-argument init to have run first; until then pluginListener is null and this
	 * call throws NullPointerException.
	 */
	protected final SkyPluginParam callback(String operate, SkyPluginParam param) {
		return pluginListener.onPluginCallback(this, operate, param);
	}
	
	public static interface ISkyPlugin {
		SkyPluginParam onPluginCallback(SkyPlugin source, String operate, SkyPluginParam param);
	}
}
