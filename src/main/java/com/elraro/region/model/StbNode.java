/*
 * Holds a set-top-box record of name, id and providerId and converts it to and from a SkyData
 * string, with toString and the string constructor sharing the same three keys. main builds a
 * node, serializes it, parses it into a second node and prints the recovered fields.
 */
package com.elraro.region.model;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.Serializable;

public class StbNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name = "";
	public String id = "";
	public String providerId = "";
	
	public StbNode(){}
	public StbNode(String from){
		SkyData data = new SkyData(from);
		this.name = data.getString("name");
		this.id = data.getString("id");
		this.providerId = data.getString("providerId");
	}
	
	public String toString(){
		SkyData data = new SkyData();
		data.add("name", name);
		data.add("id", id);
		data.add("providerId", providerId);
		return data.toString();
	}
	
	public static void main(String[] args){
		StbNode from = new StbNode();
		from.name = "SheKouYouXian";
		from.id = "1111111";
		from.providerId = "0000111";
		StbNode to = new StbNode(from.toString());
		System.out.println("name=" + to.name);
		System.out.println("id=" + to.id);
		System.out.println("provinceId=" + to.providerId);
	}
}
