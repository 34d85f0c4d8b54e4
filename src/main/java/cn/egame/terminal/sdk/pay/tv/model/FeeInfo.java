/*
 * Holds one game's billing data: its identifiers, the list of FeePoint entries, channel numbers
 * and accepted package names. Each lookup method scans its list in order and returns the first
 * match, or null or false when nothing matches. So when two entries share an alias, flag or
 * amount, the earlier one wins.
 */
package cn.egame.terminal.sdk.pay.tv.model;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.List;

/**
 * cpCode＝cp编号 cpName＝cp名称 appName=游戏名称 appId=游戏APPID
 * 
 * 
 */
public class FeeInfo {
	public String cpCode;
	public String cpName;
	public long appId;
	public String appName;
	public String gameCode;
	public int gameType;
	public List<FeePoint> feePoints;

	/**
	 * 参数初始化
	 * 
	 * @param cpCode
	 *            cp代码
	 * @param cpName
	 *            cp名称
	 * @param appId
	 *            游戏appId
	 * @param appName
	 *            游戏名称
	 * @param gameCode
	 *            游戏代码
	 * @param gameType
	 *            游戏类型
	 * @param feePoints
	 *            计费点集合
	 * @param channelIds
	 *            多渠道SDK渠道编号集合
	 * @param packageNames
	 *            游戏包名
	 */
	public FeeInfo(String cpCode, String cpName, long appId, String appName,
			String gameCode, int gameType, List<FeePoint> feePoints,
			long[] channelIds, List<String> packageNames) {
		super();
		this.cpCode = cpCode;
		this.cpName = cpName;
		this.appId = appId;
		this.appName = appName;
		this.gameCode = gameCode;
		this.gameType = gameType;
		this.feePoints = feePoints;
		this.channelIds = channelIds;
		this.packageNames = packageNames;
	}

	// 多渠道SDK渠道编号集合
	public long[] channelIds;
	// 游戏包名
	public List<String> packageNames;
	public int sdkType;

	public int minVersion;

	/**
	 * 检测包名
	 * 
	 * @param packageName
	 * @param isExpand
	 * @return
	 */
	public boolean checkPackageName(String packageName, boolean isExpand) {
		for (String p : packageNames) {
			Logger.lazy("checkPackageName p=" + p + ",packageName="
					+ packageName + ",isExpand=" + isExpand);
			if (p.equals(packageName)) {
				return true;
			} else if (isExpand) {
				// With isExpand, the given name with its last dot-separated segment dropped may
				// also match. For "a.b.c" the code compares "a.b" with each entry.
				int lastIndex = packageName.lastIndexOf(".");
				String name = packageName.substring(0, lastIndex);
				if (name.equals(p)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据道具别名获取计费点
	 * 
	 * @param toolsAlias
	 * @return
	 */
	public FeePoint getFeePointByToolsAlias(String toolsAlias) {
		for (FeePoint feePoint : feePoints) {
			Logger.lazy("feePoint.toolsAlias=" + feePoint.toolsAlias);
			if (feePoint.toolsAlias.equals(toolsAlias)) {
				return feePoint;
			}
		}
		return null;
	}

	/**
	 * 根据道具别名OR道具对应值获取计费点<br>
	 * 
	 * @param targetString
	 *            ：道具别名OR道具对应值
	 * @return
	 */
	public FeePoint getFeePointByToolsAliasOrToolsCode(String targetString) {
		// Every alias is checked before any flag is compared, so an alias match wins over a flag
		// match wherever the two entries sit in the list.
		for (FeePoint feePoint : feePoints) {
			Logger.lazy("feePoint.toolsAlias=" + feePoint.toolsAlias);
			if (feePoint.toolsAlias.equals(targetString)) {
				return feePoint;
			}
		}
		for (FeePoint feePoint : feePoints) {
			Logger.lazy("feePoint.toolsFlag=" + feePoint.toolsFlag);
			// toolsFlag is a long, so it is compared as decimal text. Flag 12 matches "12" but not
			// "012".
			if (String.valueOf(feePoint.toolsFlag).equals(targetString)) {
				return feePoint;
			}
		}
		return null;
	}

	/**
	 * 根据道具金额获取计费点
	 * 
	 * @param toolsMoney
	 * @return
	 */
	public FeePoint getFeePointByToolsMoney(int toolsMoney) {
		for (FeePoint feePoint : feePoints) {
			Logger.lazy("feePoint = " + feePoint.toolsMoney);
			// Only the integer amount is compared; smsMoney plays no part.
			if (feePoint.toolsMoney == toolsMoney) {
				return feePoint;
			}
		}
		return null;
	}
}
