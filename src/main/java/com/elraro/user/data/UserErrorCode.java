package com.elraro.user.data;

/**
 * Member SDK Error Code.
 * 
 * 
 */
public class UserErrorCode {

	/**
	 * errorCode: 10001 desc: System error;
	 */
	public static int SYSTEM_ERROR = 10001;

	/**
	 * 
	 * errorCode: 20204 desc: The validation code is error.
	 */
	public static  int ACCOUNT_VALIDATE_CODE_ERROR = 20204;

	/**
	 * errorCode: 20209 desc: The mobile phone number is same with An account.
	 */
	public static  int ACCOUNT_MOBILE_DUPLICATE = 20209;
	
	/**
	 * This code has no description of its own. At six digits it differs from the five-digit codes
	 * here. It shares a prefix with ACCOUNT_MOBILE_DUPLICATE but is a separate value, 202091
	 * against 20209, so callers must match each one on its own.
	 */
	public static  int ACCOUNT_MOBILE_OCCUPY = 202091;

	/**
	 * errorCode: 20214 desc: User name not exist.
	 */
	public static  int ACCOUNT_USERNAME_NOTFOUND = 20214;

	/**
	 * errorCode: 20293 desc: Wrong password.
	 */
	public static  int ACCOUNT_PASSWORD_WRONG = 20293;

	/**
	 * errorCode: 20294 desc: The password is too short.
	 */
	public static  int ACCOUNT_PASSWORD_SHORT = 20294;

	/**
	 * errorCode: 20122 desc:The authorization code is illegal
	 */
	public static int AUTH_TOKEN_ILLEGAL = 20122;

	/**
	 * Error code: 20301
	 * Error description: The password is empty.
	 */
	public static  int ACCOUNT_NO_PASSWORD = 20301;
	/**
	 * errorCode:20562 desc: bind external id to an existing account
	 */
	public static int ACCOUNT_BIND_EXTERNAL_ID = 20562;

	/**
	 * errorCode: 20564 desc: failed to get information from third-part websites
	 */
	public static int ACCOUNT_FAIL_GET_THIRD_INFO = 20564;

	/**
	 * errorCode: 20566 desc: The external id is already bound
	 */
	public static int EXTERNAL_ID_ALREADY_BIND=20566;
	
	/**
	 * errorCode: 20565 desc:Invalid information
	 */
	public static int ACCOUNT_FLAG_ILLEGAL = 20565;
	
}
