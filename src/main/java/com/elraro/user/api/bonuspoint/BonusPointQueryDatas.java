/*
 * Holds a points query reply: per-client grades, level data and expiry counts.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;
import java.util.List;

public class BonusPointQueryDatas implements Serializable{
	private static final long serialVersionUID = -5084382767687283276L;

	public List<BonusPointItem> grades;
	public String outOfDate;
	public BonusPointLevelEntity levelEntity;

	//过期积分相关
	public String outOfDay = "";//过期时间
	public int outOfDateCoins =0;//快过期积分数量
	public int todayCoins = 0;//当天积分数量

	/**
	 * Returns the first non-null grade whose clientId is 0, or null when grades is null, empty or
	 * has no such entry.
	 */
	public BonusPointItem getTotalItem() {
		if (grades == null || grades.isEmpty()) {
			return null;
		}

		for (BonusPointItem item : grades) {
			if (item != null && item.clientId == 0) {
				return item;
			}
		}
		return null;
	}

}
