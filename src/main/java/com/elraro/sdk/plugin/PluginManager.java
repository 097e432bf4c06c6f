/*
 * Acts as a plugin module that gathers other modules. mergeModule copies a module's functions into
 * this manager's own function map, indexes the module by type name and points its platform at this
 * manager. The inherited getConfig, setConfig and hasConfig therefore resolve names across every
 * merged module. getConfigNames lists names per requested module type from that index.
 */
package com.elraro.sdk.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class PluginManager extends PluginModule{
	
	protected String modelName = null;
	protected HashMap<String, PluginModule> modules = new HashMap<String, PluginModule>();
	
	public PluginManager(String model, String type, Context context){
		super(context);
		modelName = model;
		setTypeName(type);
		// Makes the manager its own platform, so getPlatform returns the same manager on it and on
		// every module it merges.
		setPlatform(this);
	}
	
	public String getModelName(){
		return modelName;
	}
	
	protected void mergeModule(PluginModule module){
		Iterator<Map.Entry<String, PluginFunction>> iter = module.getList().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PluginFunction> entry = iter.next();
			// A name already present is overwritten, so the last merged module wins. The copy is
			// taken at merge time, so functions a module registers later do not reach this map.
			functions.put(entry.getKey(), entry.getValue());
		}
		
		// A second module with the same type name replaces the first in this index, while the
		// first one's copied functions stay in the function map.
		modules.put(module.getTypeName(), module);
		module.setPlatform(this);
	}
	
	protected void removeModule(String type){
		// Drops only the index entry; functions copied by mergeModule stay, so hasConfig and
		// getConfig still find them.
		modules.remove(type);
	}
	
	/**
	 * 获取配置的名称
	 * @param configSet
	 * 定义配置集，第一个逗号之后为逗号分隔的类型列表；以SHOWUI开头时只返回界面显示的配置
	 * @return
	 */
	public ArrayList<String> getConfigNames(String configSet){
		ArrayList<String> list = new ArrayList<String>();
		
		boolean showUI = configSet.startsWith("SHOWUI");
		// For "SHOWUI,net,pic", indexOf(',') is 6 and sets becomes "net,pic". Whenever a comma is
		// present, the first token is skipped. With no comma, indexOf gives -1 and the whole
		// string is the one set; a null configSet throws.
		String sets = configSet.substring(configSet.indexOf(',')+1);
		
		String[] configSets = sets.split(",");
		for(int i=0;i<configSets.length;i++){
			// Type names with no merged module are skipped without error.
			PluginModule modual = this.modules.get(configSets[i]);
			if(modual != null){
				if(showUI){
					for (int j = 0; j < modual.getUiList().size(); j++) {
						list.add(modual.getUiList().get(j));
					}
				}
				else{
					// Names come out in HashMap order, which is not fixed, and nothing removes
					// duplicates across the requested sets.
					Iterator<Map.Entry<String, PluginFunction>> iter = modual.getList().entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, PluginFunction> entry = iter.next();
						list.add(entry.getKey());
					}
				}
			}
		}
		
		return list;
	}		
}
