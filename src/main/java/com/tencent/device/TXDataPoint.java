/*
 * Plain field holder with no logic: nothing checks or defaults the values, so property_val starts
 * as null.
 */
package com.tencent.device;

/**
 * One data point (a property id and its value) that the device SDK receives from a binder or
 * reports and acks. The native SDK fills and reads the fields by name, so their names and types stay.
 */
public class TXDataPoint {

	public long property_id;
	public String property_val;
	public int sequence;
	public int ret_code;
}
