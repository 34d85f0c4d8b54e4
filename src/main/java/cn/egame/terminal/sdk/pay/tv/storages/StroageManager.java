/*
 * Keeps process-wide billing state in one lazily created instance: the fee data and chosen fee
 * point, user info, serial number, payment listener, TV channel identifiers and a string map of
 * fee entries. Callers reach it through ShareInstance(), which creates the instance and its map on
 * first use. The fields are public, so any caller can read or overwrite them.
 */
package cn.egame.terminal.sdk.pay.tv.storages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量存贮器
 * 
 */
public class StroageManager {
	private static StroageManager instance;

	public static StroageManager ShareInstance() {
		if (null == instance) {
			instance = new StroageManager();
			instance.feeMaps = new HashMap<String, String>();
		}
		return instance;
	}

	public boolean isDownload = false;
	// 以下是计费信息
	public byte[] feeInfoByte;
	public FeeInfo feeInfo;
	public FeePoint feePoint;

	public UserInfoBean userInfoBean;
	// SDK下载获取的精准计费信息
	public byte[] feeInfoByteDownLoad;
	// 计费流水号
	public String correlator;
	// 支付回调
	public EgameTvPayListener listener;
	// 电视用户通行证令牌
	public String accessToken;
	// 电视厂商标识
	public String channelIdTv;
	// 电视终端厂商标识
	public int channelId;

	public Map<String, String> payParams;

	/**
	 * 根据包名获得电视终端厂商标识
	 * 
	 * @param context
	 * @return
	 */
	public String getChannelTv(Context context) {
		// When channelIdTv is unset or empty, it is filled from the app's own package name: one
		// fixed value for one specific package, and another for every other package or when the
		// lookup fails. Later calls return the cached value without showing the toast again.
		if (TextUtils.isEmpty(this.channelIdTv)) {
			Logger.lazy(" channIdTv Empty ============");
			ToastUtil.show(context, "channelIdTv is null");
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				if (packageInfo.packageName.equals("com.branovex.tv")) {
					this.channelIdTv = "00000000";
				} else {
					this.channelIdTv = "11111111";
				}
			} catch (PackageManager.NameNotFoundException e) {
				this.channelIdTv = "11111111";
				Logger.erro(e);
			}
		}
		return this.channelIdTv;
	}

	private Map<String, String> feeMaps;

	public String getFeeMaps(String key) {
		// ShareInstance creates feeMaps, but the class still has a default public constructor, so
		// both accessors guard against a missing map.
		if (null == feeMaps) {
			return null;
		}
		return feeMaps.get(key);
	}

	public void setFeeMaps(String key, String feeInfo) {
		if (feeMaps == null) {
			feeMaps = new HashMap<String, String>();
		}
		this.feeMaps.put(key, feeInfo);
	}

}
