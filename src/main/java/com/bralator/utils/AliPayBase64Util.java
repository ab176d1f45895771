/*
 * Wraps android.util.Base64: decoding accepts the default format, and encoding produces one line
 * with no line breaks.
 */
package com.bralator.utils;

import android.util.Base64;

/**
 * 支付宝签名用的 Base64 编解码
 */
public final class AliPayBase64Util {

	private AliPayBase64Util() {

	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
