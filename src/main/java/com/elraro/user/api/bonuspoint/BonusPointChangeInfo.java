/*
 * Serializable type with no fields; its serialVersionUID is fixed at 1.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

public class BonusPointChangeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
