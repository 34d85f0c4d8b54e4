/*
 * Decrypts fee-info bytes with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of the
 * given string as the key, and checks data by comparing the MD5 of its plaintext with an expected
 * hex value, ignoring case.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * feeInfo.dat的解密(AES)与校验(明文的MD5)
 */
public abstract class CryptoBase {
	public static String key = "EgameTvFeeInfo16";

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}

	public static boolean verify(byte[] data, String key, String md5) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(decrypt(data, key));
		// %032x keeps leading zero digits that BigInteger's own hex form would drop.
		return String.format("%032x", new BigInteger(1, digest)).equalsIgnoreCase(md5);
	}
}
