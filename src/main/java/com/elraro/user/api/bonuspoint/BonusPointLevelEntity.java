package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

/**
 * Serializable type with no fields of its own, keeping serialVersionUID at 1.
 */
public class BonusPointLevelEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
