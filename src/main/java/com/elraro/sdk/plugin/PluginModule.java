/*
 * Holds one plugin module's named configuration functions and routes get and set requests to them
 * by name. Each call is timed and its milliseconds are logged. regFunction stores a function and
 * also records its name in the UI list when the function is marked for display. PluginManager
 * reads both collections through getList and getUiList, which return the module's own instances
 * rather than copies.
 */
package com.elraro.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置插件的领域模型
 */
public abstract class PluginModule {
	private static final String TAG = "PluginModual";
	protected Context context = null;
	protected String typeName = null;	
	protected HashMap<String, PluginFunction> functions = new HashMap<String, PluginFunction>();
	protected ArrayList<String> uiList = new ArrayList<String>();
	
	/**
	 * Set through setPlatform; PluginManager.mergeModule sets it to the manager, and a module that
	 * was never merged keeps null.
	 */
	private PluginManager platform = null;
	
	public PluginModule(Context context){
		this.context = context;
	}
	
	/**
	 * Returns the live map, so anything a caller puts into or removes from it changes this module.
	 */
	public HashMap<String, PluginFunction> getList(){
		return functions;
	}
	
	public ArrayList<String> getUiList(){
		return uiList;
	}
	
	public void clear(){
		// Empties only the function map; names already in uiList stay.
		functions.clear();
	}
	
	protected void setTypeName(String name){	
		typeName = name;
	}
	
	public String getTypeName(){
		return typeName;
	}
	
	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 注册配置功能
	 * @param configName
	 * 配置项名称
	 * @param func
	 */
	public void regFunction(String configName, PluginFunction func){
		removeFunction(configName);
		
		functions.put(configName, func);
		// Only functions constructed with showInUi true are listed here, and PluginManager returns
		// this list for SHOWUI requests. func must not be null, because its field is read.
		if(func.showInUi){
			uiList.add(configName);
		}
	}
	
	public void removeFunction(String configName){
		PluginFunction func = functions.get(configName);
		if(func != null){
			functions.remove(configName);
		}
	}
	
	/*
	 * 获取配置
	 */
	public SkyPluginParam getConfig(String configName){
		
		PluginFunction func = functions.get(configName);
		if(func != null){
			long d1 = System.currentTimeMillis();
			// Timing covers only the function's own call; a null result from the function is
			// returned unchanged.
			SkyPluginParam ret = func.getConfig();
			
			long d2 = System.currentTimeMillis();
			Log.i(TAG, configName + ".getConfig spend:" + (d2-d1));
			
			return ret;
		}
			
		// An unknown name also gives null, so callers cannot tell it apart from a function that
		// returned null.
		return null;
	}
	
	/**
	 * 设置配置
	 * @param val
	 * @return
	 */
	public SkyPluginParam setConfig(String configName, SkyPluginParam val){
		
		PluginFunction func = functions.get(configName);
		// A null val is turned away before any function runs; it is logged as an error and returns
		// null, like an unknown name.
		if(func != null && val != null){
			long d1 = System.currentTimeMillis();
			SkyPluginParam ret = func.setConfig(val);
			
			long d2 = System.currentTimeMillis();
			Log.i(TAG, configName + ".setconfig spend:" + (d2-d1));
			return ret;
		}
		Log.e(TAG, "no implement function or val is null" + configName);
		return null;
	}	
	
	public boolean hasConfig(String configName){
		// Looks only in this module's own map; for a PluginManager, that map also holds every
		// merged module's functions.
		return functions.get(configName) != null;
	}
	

	/**
	 * 配置的功能定义类
	 */
	public static abstract class PluginFunction{
		/**
		 * regFunction reads this to decide UI listing; the no-argument constructor leaves it
		 * false.
		 */
		public boolean showInUi = false;
		public abstract SkyPluginParam getConfig();
		public abstract SkyPluginParam setConfig(SkyPluginParam val);
		
		public PluginFunction(){
			showInUi = false;
		}
		
		public PluginFunction(boolean ui){
			showInUi = ui;
		}
	}
	
	public void setPlatform(PluginManager p){
		platform = p;
	}
	
	public PluginManager getPlatform(){
		return platform;
	}
}
