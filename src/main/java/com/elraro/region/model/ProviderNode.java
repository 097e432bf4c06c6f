/*
 * Holds a provider record of name, id, lineUpId and cityId and converts it to and from a SkyData
 * string. toString adds each field under a key equal to its field name, and the string constructor
 * reads those same four keys, so renaming a key on one side breaks the round trip. In SourceNode's
 * demo, cityId matches the CityNode id.
 */
package com.elraro.region.model;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.Serializable;

public class ProviderNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String lineUpId = "";
	public String name = "";
	public String id = "";
	public String cityId = "";
	
	public ProviderNode(){}
	public ProviderNode(String from){
		SkyData data = new SkyData(from);
		this.name = data.getString("name");
		this.id = data.getString("id");
		this.lineUpId = data.getString("lineUpId");
		this.cityId = data.getString("cityId");
	}
	
	public String toString(){
		SkyData data = new SkyData();
		data.add("name", name);
		data.add("id", id);
		data.add("lineUpId", lineUpId);
		data.add("cityId", cityId);
		return data.toString();
	}
	
	public static void main(String[] args){
		ProviderNode from = new ProviderNode();
		from.name = "SheKouYouXian";
		from.id = "222222";
		from.lineUpId = "22222";
		from.cityId = "0000111";
		ProviderNode to = new ProviderNode(from.toString());
		System.out.println("name=" + to.name);
		System.out.println("id=" + to.id);
		System.out.println("lineUpId=" + to.lineUpId);
		System.out.println("cityId=" + to.cityId);
	}
}
