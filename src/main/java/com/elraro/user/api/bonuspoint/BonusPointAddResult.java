/*
 * Groups an item description with two BonusPointItem values, held in thisChange and total, as one
 * Serializable object.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class BonusPointAddResult implements Serializable{
    private static final long serialVersionUID = 8322861266298927341L;

    public BonusPointItemInfo itemInfo;
    public BonusPointItem thisChange;
    public BonusPointItem total;

	/**
	 * Builds a sample result and serializes it with SkyObjectByteSerialzie, then prints the byte
	 * count. It then deserializes the bytes and prints the JSON form of the result and of its
	 * item, plus the toString of both point items. This gives a round-trip check by hand.
	 */
	public static void main(String[] args){
        BonusPointAddResult result = new BonusPointAddResult();

        BonusPointItemInfo ii = new BonusPointItemInfo();
        ii.itemName = "应用圈";
        ii.itemTag = "APPSTORE";

        BonusPointItem item = new BonusPointItem();
        item.clientName = "TV";
        item.coins = 33;
        item.points = 65;

        result.itemInfo = ii;
        result.thisChange = item;

        item = new BonusPointItem();
        item.coins = 312;
        item.points = 332;
        item.clientName = "1";

        result.total = item;

        byte[] bs = SkyObjectByteSerialzie.toBytes(result);

        System.out.println("size = " + bs.length);

        result = SkyObjectByteSerialzie.toObject(bs, BonusPointAddResult.class);

        System.out.println(SkyJSONUtil.getInstance().compile(result));
        System.out.println(SkyJSONUtil.getInstance().compile(result.itemInfo));
        System.out.println(result.thisChange);
        System.out.println(result.total);
	}
}
