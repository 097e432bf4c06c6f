/*
 * Mutable bean pairing a Header with a ClientContextPayload. Both fields stay null until their
 * setters are called.
 */
package com.obbetia.model;

public class VideocallClientContext{
	
	Header header;
	ClientContextPayload payload;
	
	public Header getHeader() {
		return header;
	}
	public void setHeader(Header header) {
		this.header = header;
	}
	public ClientContextPayload getPayload() {
		return payload;
	}
	public void setPayload(ClientContextPayload payload) {
		this.payload = payload;
	}

}
