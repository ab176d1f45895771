/*
 * Computes MD5 digests as 32-character lowercase hex strings, from bytes or from a string encoded
 * in a named charset.
 */
package com.bralator.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制
 */
public final class WechatMD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private WechatMD5Util() {

	}

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder build = new StringBuilder(md.length * 2);
			for (byte b : md) {
				// Each byte gives two digits, high nibble first; & 0xf masks off the sign bits
				// that >> keeps for negative bytes, so byte -1 gives "ff".
				build.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			}
			return build.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public static String MD5Encode(String origin, String charsetName) {
		try {
			return getMessageDigest(origin.getBytes(charsetName));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name becomes an unchecked exception, so callers need no try
			// block.
			throw new IllegalArgumentException(e);
		}
	}
}
