/*
 * Turns text into its MD5 digest written as 32 lowercase hex digits.
 */
package com.veldezo.zendanix.sdk.phone.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：小写十六进制的 MD5
 */
public class SignUtil {
	public static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// For a negative byte, %02x formats its unsigned value, so -1 becomes "ff" and 10
				// becomes "0a"; every byte gives two digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is required on every Java platform, so this path only wraps an exception that
			// should not occur.
			throw new IllegalStateException(e);
		}
	}
}
