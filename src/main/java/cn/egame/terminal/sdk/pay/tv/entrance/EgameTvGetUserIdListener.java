/*
 * Single callback through which getUserId hands back its result.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

/**
 * 获取用户id回调, 无结果时为null
 */
public interface EgameTvGetUserIdListener {
	void onResult(String userId);
}
