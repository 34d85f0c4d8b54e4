/*
 * Process-wide store of payment state held in public mutable fields and reached through a lazily
 * created single instance; the loaders read its bytes, sdkVersion, payListener and params through
 * EgameTvPay.payImpl.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PayImpl {
	public byte[] bytes;
	public List<String> payList;

	public int retryCount;
	public Class<?> callbackClass;
	public String appId;
	public String sdkVersion;

	public int requestCode;

	public FeeInfo feeInfo;
	public EgameTvPayListener payListener;
	public String orderId;
	public Map<String, String> params;
	public String cpId;
	public String gameId;
	public String gameName;
	public String cpCode;
	public String payPointGroupCode;
	public List<String> packageNames = new ArrayList<String>();
	public int sdkType;
	public int minVersion;
	public Class<?> reflectClass;
	private static PayImpl instance;

	public static PayImpl getInstance() {
		if (instance == null) {
			instance = new PayImpl();
			// Only instances from getInstance get a non-null payList; packageNames is set at field
			// declaration.
			instance.payList = new ArrayList<String>();
		}
		return instance;
	}
}
