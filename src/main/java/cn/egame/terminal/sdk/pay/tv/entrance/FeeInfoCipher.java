/*
 * RSA helpers that take the key as a Base64 X.509 string. verifySignature checks a Base64
 * MD5withRSA signature over raw bytes. rsaDecrypt decrypts with the public key in 128-byte blocks
 * using PKCS#1 padding and joins the results. Each call decodes the key and builds a fresh
 * PublicKey.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class FeeInfoCipher extends CryptoBase {
	/**
	 * Base64 key string in the X.509 form both methods parse; it is public and non-final, so any
	 * code can reassign it.
	 */
	public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCd5zHWc6SMtVh+FtYZraaXmXUjbw7f9Srps8IskCVGmry+wnA38MyznAAk5fv38YLqKruDuQvT2QzoZVqZByyKB5NkicDfoqodCL5t97joXZWOFlhcrdqAfuVtUJPn+Gpr3e5BOCdBWQzogXlT2q0aSaTlgrVxyGDrMmNyljwz+wIDAQAB";

	public static boolean verifySignature(byte[] data, String strPubkey,
			String sign) throws InvalidKeyException,
			NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {

		X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Base64
				.decode(strPubkey, Base64.DEFAULT));

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(bobPubKeySpec);
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initVerify(publicKey);
		signature.update(data);
		// Returns false when the signature does not match; a malformed key throws instead.
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}

	public static byte[] rsaDecrypt(byte[] encryptedData, String strPubkey)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Base64
				.decode(strPubkey, Base64.DEFAULT));

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(bobPubKeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		// An empty input skips the loop and yields an empty array.
		int bt_len = encryptedData.length;
		byte[] ciperbytes = null;
		ByteArrayOutputStream outbytearrayOutputStream = new ByteArrayOutputStream();
		int dofinful_count = 0;
		int readSize = 0;
		byte[] temp = null;
		while (bt_len - readSize > 0) {
			// Example: 300 bytes are decrypted as 128-byte slices at offsets 0 and 128, then 44
			// bytes at 256.
			if (bt_len - readSize > 128) {
				temp = cipher.doFinal(encryptedData, readSize, 128);
			} else {
				temp = cipher.doFinal(encryptedData, readSize, bt_len
						- readSize);
			}
			outbytearrayOutputStream.write(temp, 0, temp.length);
			dofinful_count++;
			// readSize is recomputed from the block count, so it stays a multiple of 128.
			readSize = dofinful_count * 128;
		}
		ciperbytes = outbytearrayOutputStream.toByteArray();
		outbytearrayOutputStream.close();
		return ciperbytes;

	}
}
