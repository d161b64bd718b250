package com.ws.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption of short texts (cookie values, the database credentials).
 * The result is URL-safe Base64 without padding, so it can stand in a cookie as it is.
 */
public class CryptoUtil {

	public static final String KEY = "wsFrameworkCookieKey";

	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final byte[] SALT = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int ITERATIONS = 19;

	public String encrypt(String key, String text) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
	}

	public String decrypt(String key, String text) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] encrypted;
		try {
			encrypted = Base64.getUrlDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException("Not an encrypted value: " + e.getMessage());
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(encrypted), "UTF-8");
	}

	private Cipher cipher(int mode, String key) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException {
		PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), SALT, ITERATIONS);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec), new PBEParameterSpec(SALT, ITERATIONS));
		return cipher;
	}
}
