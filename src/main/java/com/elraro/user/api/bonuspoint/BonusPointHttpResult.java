/*
 * Holds a success flag with a code, a message and an item tag as a Serializable value; each field
 * starts false or null until it is set.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class BonusPointHttpResult implements Serializable {
	private static final long serialVersionUID = -193553059140675381L;
	public boolean success = false;
	public String code = null;
	public String message = null;
	public String itemTag = null;

	/**
	 * Sets all four fields, serializes them and prints the byte length, then deserializes them and
	 * prints the JSON form to check the round trip by hand.
	 */
	public static void main(String[] args) {
		BonusPointHttpResult r = new BonusPointHttpResult();
		r.success = true;
		r.code = "3232";
		r.message = "xxx";
		r.itemTag = "cdslcsjd";

		byte[] bs = SkyObjectByteSerialzie.toBytes(r);

		System.out.println(bs.length);

		r = SkyObjectByteSerialzie.toObject(bs, BonusPointHttpResult.class);

		System.out.println(SkyJSONUtil.getInstance().compile(r));
	}

	@Override
	public String toString() {
		return "BonusPointHttpResult [success=" + success + ", code=" + code + ", message=" + message + ", itemTag=" + itemTag + "]";
	}

}
