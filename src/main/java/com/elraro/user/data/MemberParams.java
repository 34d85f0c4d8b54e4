/*
 * Holds a string-keyed map of values of any type and can rebuild itself from Java-serialized
 * bytes; getBytes passes the whole object to ByteUtil for the reverse direction.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberParams implements Serializable {

	private static final long serialVersionUID = -2267638507174371370L;
	private Map<String, Object> params = null;

	public MemberParams() {
		params = new HashMap<String, Object>();
	}

	/**
	 * On any failure the error is logged and the empty map created by this() stays, so the caller
	 * gets an object with no entries rather than an exception.
	 */
	public MemberParams(byte[] source) {
		this();
		try {
			MemberParams mP = (MemberParams) new ObjectInputStream(new ByteArrayInputStream(source)).readObject();
			this.params = mP.params;
			} catch (Exception e) {
			SkyLogger.e("TCUser", "MemberParams, Exception = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void add(String key, Object target) {
		params.put(key, target);
	}

	public Object get(String key) {
		if (null == params) {
			return null;
		}
		return params.get(key);
	}

	public <T> T get(String key, Class<T> clz) {
		if (null != params) {
			Object v = params.get(key);
			if (null != v) {
				return (T) v;
			}
		}

		return null;
	}

	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}

	@Override
	public String toString() {
		return "MemberParams [params=" + params + "]";
	}

}
