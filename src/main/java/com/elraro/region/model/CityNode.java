/*
 * Holds a city record of name, id and provinceId and converts it to and from a SkyData string.
 * toString writes each field under a key equal to its field name, and the string constructor reads
 * the same three keys back, so both sides must list matching keys; main checks one round trip.
 */
package com.elraro.region.model;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.Serializable;

public class CityNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name = "";
	public String id = "";
	public String provinceId = "";
	
	public CityNode(){}
	public CityNode(String from){
		SkyData data = new SkyData(from);
		this.name = data.getString("name");
		this.id = data.getString("id");
		this.provinceId = data.getString("provinceId");
	}
	
	public String toString(){
		SkyData data = new SkyData();
		data.add("name", name);
		data.add("id", id);
		data.add("provinceId", provinceId);
		return data.toString();
	}
	
	public static void main(String[] args){
		CityNode from = new CityNode();
		from.name = "ShenZhen";
		from.id = "001102";
		from.provinceId = "0011";
		CityNode to = new CityNode(from.toString());
		System.out.println("name=" + to.name);
		System.out.println("id=" + to.id);
		System.out.println("provinceId=" + to.provinceId);
	}
}
