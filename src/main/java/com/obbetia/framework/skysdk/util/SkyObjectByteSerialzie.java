package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;

/**
 * Objects to bytes and back by Java serialization.
 */
public class SkyObjectByteSerialzie {
	private static final String TAG = "SkyObjectByteSerialzie";

	public static byte[] toBytes(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// close flushes the stream's buffered block data; toByteArray before it can miss the
			// tail.
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			SkyLogger.e(TAG, "toBytes, exception = " + e.getMessage());
			// Null here when obj, or an object it refers to, is not Serializable.
			return null;
		}
	}

	/**
	 * null for null, empty or undecodable bytes, or an object of another class; a primitive class
	 * gives its wrapper.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] bs, Class<T> clazz) {
		if (bs == null || bs.length == 0) {
			return null;
		}
		try {
			Object obj = new ObjectInputStream(new ByteArrayInputStream(bs)).readObject();
			if (clazz.isPrimitive()) {
				// the wrapper class, from the default value of a one-element array
				clazz = (Class<T>) Array.get(Array.newInstance(clazz, 1), 0).getClass();
			}
			// A serialized null passes the cast as null. An object of another class throws
			// ClassCastException, which the catch below turns into null.
			return clazz.cast(obj);
		} catch (Exception e) {
			SkyLogger.e(TAG, "toObject, exception = " + e.getMessage());
			return null;
		}
	}
}
