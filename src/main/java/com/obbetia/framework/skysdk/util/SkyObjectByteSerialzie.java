package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T toObject(byte[] bytes, Class<T> clazz) {
		if (bytes == null || bytes.length == 0)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			return clazz.isInstance(object) ? clazz.cast(object) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
