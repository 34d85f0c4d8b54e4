package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

/**
 * Serializable bonus-point item with a public name and tag.
 */
public class BonusPointItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String itemName;
	public String itemTag;
}
