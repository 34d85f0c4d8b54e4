/*
 * Holds one client's coin and point counts with its client id, name and tag; toString leaves out
 * changeInfo, so logged items never show it.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

public class BonusPointItem implements Serializable{
	private static final long serialVersionUID = -8493054393820664226L;

	public long clientId;
	public String clientName;
	public String clientTag;

	public int coins;
	public int points;

    public BonusPointChangeInfo changeInfo;

	public static void main(String[] args) {
	}

	@Override
	public String toString() {
		return "BonusPointItem [clientId=" + clientId + ", clientName=" + clientName + ", clientTag=" + clientTag + ", coins=" + coins
				+ ", points=" + points + "]";
	}

}
