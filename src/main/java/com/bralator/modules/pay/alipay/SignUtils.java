/*
 * Turns an order into the signed string the Alipay SDK expects: the order text, then a sign pair
 * holding an RSA signature over that text, then sign_type. A null order, empty order text or
 * signing failure yields null.
 */
package com.bralator.modules.pay.alipay;

import android.text.TextUtils;

import com.bralator.R;
import com.bralator.app.LvggApplication;
import com.bralator.utils.StringUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名管理
 */
final class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String getOrderSign(AlOrderInfo orderInfo) {
		if (orderInfo != null) {
			String info = orderInfo.toString();
			if (!TextUtils.isEmpty(info)) {
				String sign = getSign(info);
				if (!StringUtil.isEmpty(sign)) {
					StringBuilder infob = new StringBuilder(info);
					infob.append("&sign=\"").append(sign).append("\"");
					infob.append("&sign_type=\"").append("RSA").append("\"");
					return infob.toString();
				}
			}
		}

		return null;
	}

	private static String getSign(String orderInfo) {
		try {
			// The key resource holds Base64 of a PKCS#8 private key; a bad key throws, is caught
			// below and gives null.
			byte[] key64 = Base64.decode(getPrivateKey());
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(key64);
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(orderInfo.getBytes(DEFAULT_CHARSET));

			// Signature bytes are Base64-encoded, then URL-encoded so characters such as + and /
			// survive inside the quoted sign value.
			return URLEncoder
					.encode(Base64.encode(signature.sign()), DEFAULT_CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String getPrivateKey() {
		return LvggApplication.getAppContext().getString(R.string.alipay_private_key);
	}
}
