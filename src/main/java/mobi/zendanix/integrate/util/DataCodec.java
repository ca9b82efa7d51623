/*
 * Converts text to and from standard Base64 over its UTF-8 bytes. decode throws
 * IllegalArgumentException on input that isn't valid Base64.
 */
package mobi.zendanix.integrate.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 网页数据的文本编码：UTF-8 的 Base64
 */
public class DataCodec {
	public static String encode(String data) {
		return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String data) {
		return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
	}
}
