/*
 * Builds a static map from package name to value when the class loads, reading app_config.xml from
 * the general config directory and then from the product config directory. Product entries
 * override general ones for the same package. Both directories come from SkyGeneralProperties. The
 * getters only read that map, which is not reread after class loading, so a changed file has no
 * effect until the class is loaded again.
 */
package com.obbetia.framework.skysdk.properties;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SkyApp属性, 从通用与产品的 app_config.xml 中读取
 */
public class SkyAppsProperties {
	
	private static HashMap<String,String> mPropertyKeys = loadConfig();
	
	/* 读取配置文件，加载配置项
	 * <app package="ButtonApp" value="true"></app>
	 */
	private static HashMap<String,String> loadConfig(){
		String configDocPath = getGeneralAppConfigPath();
		String mNamekey = "package";
		String mValueKey = "value";
		
		HashMap<String,String> mProperties = new HashMap<String,String>();
		
		File appconfigFile = new File(configDocPath);
		// A missing general file yields an empty map, and the product file is then not read
		// either.
		if(!appconfigFile.exists())
			return mProperties;
		
		Document doc = SkyXmlHelper.createDocFromFile(configDocPath);
		Node root = doc.getFirstChild();
		
		// The first node that is neither text nor a comment is taken as the root element.
		while(root!=null&&(root.getNodeName().equals("#text")||root.getNodeName().equals("#comment"))){
			root = root.getNextSibling();
		}
		if(root==null){
			SkyLogger.e("SkyAppsProperties", "Read "+configDocPath+ " file error!");
			return mProperties;
		}
		
		NodeList items = root.getChildNodes();
		for(int i=0;i<items.getLength();i++){
			Node item = items.item(i);
			if(item.getNodeName()==null)
				continue;
			if(item.getNodeName().equals("#text")||item.getNodeName().equals("#comment")){
				continue;
			}
			
			// Children without a package attribute are skipped; each kept child stores its package
			// and value attributes, and a later duplicate package replaces an earlier one.
			if(item.getAttributes().getNamedItem(mNamekey)==null)
				continue;
			
			if(mProperties!=null)
				mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(), 
						item.getAttributes().getNamedItem(mValueKey).getNodeValue());
		}
		
		String productpath = getProductAppConfigPath();
		//产品配置项覆盖通用配置项
		File productfile = new File(productpath);
		if(productfile.exists()){
			Document productdoc = SkyXmlHelper.createDocFromFile(productpath);
			Node productroot = productdoc.getFirstChild();
			
			while(productroot!=null&&(productroot.getNodeName().equals("#text")||productroot.getNodeName().equals("#comment"))){
				productroot = productroot.getNextSibling();
			}
			if(productroot!=null){
				NodeList productitems = productroot.getChildNodes();
				for(int i=0;i<productitems.getLength();i++){
					Node item = productitems.item(i);
					if(item.getNodeName()==null)
						continue;
					if(item.getNodeName().equals("#text")||item.getNodeName().equals("#comment")){
						continue;
					}
					
					if(item.getAttributes().getNamedItem(mNamekey)==null)
						continue;
					
					if(mProperties!=null)
						mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(), 
								item.getAttributes().getNamedItem(mValueKey).getNodeValue());
				}
			}
			
		}
		return mProperties;
	}
	
	private static String getGeneralAppConfigPath(){
		return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROCONFIGDIR)  + File.separator + "app_config.xml";
	}
	private static String getProductAppConfigPath(){
		return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROPRODUCTCONFIGDIR)  + File.separator + "app_config.xml";
	}
	/**
	 * 获取已加载配置中的属性值
	 * @param key
	 * @return 返回属性值, 不存在时返回null
	 */
	public static String getProperty(String key){
		if(!mPropertyKeys.containsKey(key)){
			return null;
		}
		return mPropertyKeys.get(key);
	}
	/**
	 * A missing key gives 0; a value that is not a decimal integer makes parseInt throw
	 * NumberFormatException.
	 */
	public static int getIntProperty(String key){
		String value = getProperty(key);
		if(value==null)
			return 0;
		return Integer.parseInt(value);
	}
	
	/**
	 * Only a value equal to "true", ignoring case, gives true; a missing key gives false because
	 * parseBoolean(null) is false.
	 */
	public static boolean getBoolProperty(String key){
		String value = getProperty(key);
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * Returns a copy of the keys in no defined order, so changing the list leaves the loaded map
	 * untouched.
	 */
	public static List<String> getPropertyList(){
		List<String> mAllPropertyKeys = new ArrayList<String>(mPropertyKeys.keySet());
		
		return mAllPropertyKeys;
	}
	
}
