/*
 * Round-trips a value through Java object streams. toBytes writes one object into an in-memory
 * buffer. toObject reads it back and returns it only when it matches the requested class.
 */
package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.invoke.MethodType;

/**
 * Command bodies as bytes: Java serialization of a Serializable value. Null, or bytes that do not
 * hold a value of the asked class, give null.
 */
public class SkyObjectByteSerialzie {
	public static byte[] toBytes(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream's buffered data into the byte buffer. Taking the
			// bytes before this could give a truncated stream.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an object that is not Serializable, prints the trace and
			// returns null.
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] bytes, Class<T> clazz) {
		if (bytes == null || bytes.length == 0)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			// a primitive class (boolean.class) asks for its boxed value
			Class<?> type = clazz.isPrimitive() ? MethodType.methodType(clazz).wrap().returnType() : clazz;
			// A mismatch, such as a String when Integer was asked for, gives null here instead of
			// a ClassCastException at the caller.
			return type.isInstance(object) ? (T) object : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
