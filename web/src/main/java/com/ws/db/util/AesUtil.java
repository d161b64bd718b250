package com.ws.db.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES/CBC encryption of request parameters and replies. The key is derived with PBKDF2 from the
 * passphrase and the salt; salt and IV are hex strings, the ciphertext is Base64.
 */
public class AesUtil {
	private final int keySize;
	private final int iterationCount;

	/**
	 * @param keySize key length in bits (128, 192 or 256)
	 * @param iterationCount PBKDF2 iterations
	 */
	public AesUtil(int keySize, int iterationCount) {
		this.keySize = keySize;
		this.iterationCount = iterationCount;
	}

	public String encrypt(String salt, String iv, String passphrase, String plaintext) {
		byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, salt, iv, passphrase, plaintext.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * @throws IllegalStateException when the ciphertext is not Base64 or does not decrypt
	 */
	public String decrypt(String salt, String iv, String passphrase, String ciphertext) {
		byte[] encrypted;
		try {
			encrypted = Base64.getDecoder().decode(ciphertext);
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		}
		return new String(doFinal(Cipher.DECRYPT_MODE, salt, iv, passphrase, encrypted), StandardCharsets.UTF_8);
	}

	private byte[] doFinal(int mode, String salt, String iv, String passphrase, byte[] bytes) {
		try {
			PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), Hex.decodeHex(salt), iterationCount, keySize);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Hex.decodeHex(iv)));
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
