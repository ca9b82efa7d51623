/*
 * Encrypts and decrypts request text with AES in ECB mode with PKCS5 padding, under one fixed key,
 * and carries the ciphertext as Base64 text.
 */
package com.veldezo.zendanix.sdk.phone.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST 数据的加解密：AES 加密后 Base64，双方使用同一个密钥
 */
public class CryptoUtils {
	/**
	 * 加密密钥（16 字节）
	 */
	private static final String CRYPT_KEY = "YOUR_CRYPT_KEY16";

	/**
	 * UTF-8 bytes are encrypted and returned as standard Base64 without line breaks.
	 */
	public static String encrypt(String text) throws GeneralSecurityException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * `trim()` strips surrounding whitespace such as a trailing newline, which the basic Base64
	 * decoder would reject; bad padding or the wrong key throws a GeneralSecurityException.
	 */
	public static String decrypt(String text) throws GeneralSecurityException {
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	/**
	 * A new Cipher is built for each call, so no cipher state carries over between calls;
	 * CRYPT_KEY must encode to 16, 24 or 32 UTF-8 bytes or `init` throws.
	 */
	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(CRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
