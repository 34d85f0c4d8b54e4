/*
 * Collects the arguments of a bonus-point request and turns them into bytes with getBytes. The
 * byte[] constructor reverses this by deserializing a copy and taking over its six fields, and it
 * keeps them null or zero when the bytes are empty.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BonusPointParams implements Serializable{
	private static final long serialVersionUID = 7577101421783520543L;

	public Map<String, Object> extraData;
	public String itemData;
	public String itemData1;
	public String itemsTag;
	public String memo;
	public int value;

	public BonusPointParams() {
	}

	public BonusPointParams(byte[] bs) {
		if (bs != null && bs.length > 0) {
			BonusPointParams params = SkyObjectByteSerialzie.toObject(bs, BonusPointParams.class);
			if (params != null) {
				this.extraData = params.extraData;
				this.itemData = params.itemData;
				this.itemData1 = params.itemData1;
				this.itemsTag = params.itemsTag;
				this.memo = params.memo;
				this.value = params.value;
			}
		}
	}

	/**
	 * Creates the map on first use, so a params object that never gets extra data keeps extraData
	 * null; a repeated key replaces the earlier value.
	 */
	public void addItemData(String key, Object val) {
		if (extraData == null) {
			extraData = new HashMap<String, Object>();
		}
		extraData.put(key, val);
	}

	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(this);
	}

}
