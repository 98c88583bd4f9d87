/*
 * Produces a signature for a parameter map by sorting keys, concatenating each key with its value,
 * and hashing the text with md5 into lowercase hex.
 */
package com.ralvatia.niupu.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求签名
 */
public class RequestUtils {

	/**
	 * 参数名按升序排列，依次拼接参数名和参数值(null 视为空串)，取 UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String getRequestSign(Map<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorting makes the signature independent of map order; for example {b=2, a=1} always
		// concatenates to a1b2.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = map.get(key);
			sb.append(key).append(value == null ? "" : value);
		}
		return md5(sb.toString());
	}

	private static String md5(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255 so negatives still print as
				// two hex digits, e.g. -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers handle no checked
			// exception.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
