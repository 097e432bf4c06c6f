/*
 * Holds a province's name and id and converts them to and from a SkyData string; toString and the
 * string constructor must use the same two keys, and main prints the values recovered from one
 * round trip.
 */
package com.elraro.region.model;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.Serializable;

public class ProvinceNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name = "";
	public String id = "";
	
	public ProvinceNode(){}
	public ProvinceNode(String from){
		SkyData data = new SkyData(from);
		this.name = data.getString("name");
		this.id = data.getString("id");
	}
	
	public String toString(){
		SkyData data = new SkyData();
		data.add("name", name);
		data.add("id", id);
		return data.toString();
	}
	
	public static void main(String[] args){
		ProvinceNode from = new ProvinceNode();
		from.name = "GuangDong";
		from.id = "0011";
		ProvinceNode to = new ProvinceNode(from.toString());
		System.out.println("name=" + to.name);
		System.out.println("id=" + to.id);
	}
}
