package com.elraro.user.data;

/**
 * Commands of the user service; each is sent by its name.
 */
public class UserCmdDefine {

	/**
	 * The constant names are what is sent, so renaming one changes the command.
	 */
	public enum UserAddressCmd {
		GET_ADDRESSES, ADD_ADDRESS, UPDATE_ADDRESS, DELETE_ADDRESS, SET_DEFAULT_ADDRESS
	}

	public enum BonusPointCmd {
		BONUS_POINT_ADD, BONUS_POINT_GET, BONUS_SIGN_IN, BONUS_HAS_SIGNED, BONUS_SIGN_IN_DAYS
	}
}
