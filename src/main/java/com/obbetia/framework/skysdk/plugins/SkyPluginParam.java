/*
 * Key-value bag for plugin calls, backed by one static map shared by every instance. Each instance
 * prefixes its keys with its own random UUID, so instances never see each other's entries. add
 * refuses a key already set, and finalize removes this instance's entries from the shared map.
 */
package com.obbetia.framework.skysdk.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SkyPluginParam {
	private static HashMap<String, Object> params = new HashMap<String, Object>();
	
	private String id = UUID.randomUUID().toString();
	private ArrayList<String> keys = new ArrayList<String>();
	
	public boolean add(String key, Object val) {
		key = createKey(key);
		if(params.containsKey(key))
			return false;
		params.put(key, val);
		keys.add(key);
		return true;
	}
	/**
	 * 统一类型, 浅复制; 类型不匹配时返回null
	 */
	public<T> T get(String key, Class<T> clazz) {
		key = createKey(key);
		Object val = params.get(key);
		if(val == null) 
			return null;
		try {
			if(clazz.isInstance(val))
				return clazz.cast(val);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String createKey(String key) {
		return id + key;
	}
	
	public Object get(String key) {
		key = createKey(key);
		return params.get(key);
	}
	
	protected void finalize() throws Throwable {
		for(String k : keys) {
			params.remove(k);
		}
		keys.clear();
		keys = null;
		super.finalize();
	}
}
