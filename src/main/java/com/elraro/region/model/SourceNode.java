/*
 * Groups an input source name with the province, city, provider and set-top-box nodes chosen for
 * it, and serializes the whole tree as one SkyData string. Each child is stored as its own SkyData
 * string under a key. The string constructor passes each of those strings to the matching child's
 * string constructor, so the nested formats must stay in step with the child classes.
 */
package com.elraro.region.model;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.Serializable;

public class SourceNode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String source = "";
    public ProvinceNode provinceNode = null;
    public CityNode cityNode = null;
    public ProviderNode providerNode = null;
    public StbNode stbNode = null;
    
    public SourceNode(){}
    /**
     * Builds all four children from the parsed data rather than leaving them null as the default
     * constructor does.
     */
    public SourceNode(String from){
    	SkyData data = new SkyData(from);
    	this.source = data.getString("source");
    	this.provinceNode = new ProvinceNode(data.getString("provinceNode"));
    	this.cityNode = new CityNode(data.getString("cityNode"));
    	this.providerNode = new ProviderNode(data.getString("providerNode"));
    	this.stbNode = new StbNode(data.getString("stbNode"));
    }
    
    /**
     * All four child nodes must be set first: the default constructor leaves them null, and each
     * is dereferenced here.
     */
    public String toString(){
    	SkyData data = new SkyData();
    	data.add("source", source);
    	data.add("provinceNode", provinceNode.toString());
    	data.add("cityNode", cityNode.toString());
    	data.add("providerNode", providerNode.toString());
    	data.add("stbNode", stbNode.toString());
    	return data.toString();
    }
    
    /**
     * The demo ids chain together: city provinceId "01" matches the province id, provider cityId
     * "01001" matches the city id, and the set-top box's providerId equals the provider's
     * lineUpId.
     */
    public static void main(String[] args){
    	SourceNode data = new SourceNode();
    	data.source = "HDMI1-MHL";
    	
    	data.provinceNode = new ProvinceNode();
    	data.provinceNode.id = "01";
    	data.provinceNode.name = "An Hui";
    	
    	data.cityNode = new CityNode();
    	data.cityNode.id = "01001";
    	data.cityNode.name = "He Fei";
    	data.cityNode.provinceId = "01";
    	
    	data.providerNode = new ProviderNode();
    	data.providerNode.cityId = "01001";
    	data.providerNode.id = "01001001";
    	data.providerNode.lineUpId = "1111111";
    	data.providerNode.name = "Yao Hai Zai Xian";
    	
    	data.stbNode = new StbNode();
    	data.stbNode.id = "0011";
    	data.stbNode.name = "BaiShiTong TV";
    	data.stbNode.providerId = "1111111";
    	
    	SourceNode data2 = new SourceNode(data.toString());
    	System.out.println("Source=" + data2.source);
    	System.out.println("Province=" + data2.provinceNode.name);
    	System.out.println("City=" + data2.cityNode.name);
    	System.out.println("Provider=" + data2.providerNode.name);
    	System.out.println("Stb=" + data2.stbNode.name);
    }
}
