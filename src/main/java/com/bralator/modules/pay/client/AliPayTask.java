/*
 * Signs an Alipay order with an RSA private key, passes the signed string to the Alipay SDK and
 * posts the SDK's result string to a PayHandler. run() signs, pays, and then sends a message with
 * what 0, which PayHandler parses as an Alipay result. If signing fails, nothing is paid and no
 * message is sent.
 */
package com.bralator.modules.pay.client;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bralator.R;
import com.bralator.app.LvggApplication;
import com.bralator.modules.pay.PayHandler;
import com.bralator.modules.pay.entity.AlOrderInfo;
import com.bralator.utils.AliPayBase64Util;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class AliPayTask implements Runnable {
    /**
     * Used as the key type for the PKCS#8 key and also as the sign_type value appended to the
     * order.
     */
    private final String ALGORITHM            = "RSA";
    private final String SIGN_ALGORITHMS      = "SHA1WithRSA";
    private final String DEFAULT_CHARSET      = "UTF-8";
    
    /**
     * Optional; when it is null the payment still runs but its result is dropped.
     */
    protected PayHandler handler;
    protected Activity activity;
    private PayTask alipay;
    private AlOrderInfo orderInfo;
    
    public AliPayTask(Activity activity, AlOrderInfo orderInfo) {
        this.activity = activity;
        alipay = new PayTask(activity);
        this.orderInfo = orderInfo;
    }
    
    public void setHandler(PayHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        String payInfo = getOrderSign(orderInfo);
        if (payInfo != null) {
            // The SDK's result string is forwarded unchanged as msg.obj.
            String result = alipay.pay(payInfo);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }
    
    private String getOrderSign(AlOrderInfo orderInfo) {
        if (orderInfo != null) {
            String oinfo = orderInfo.toString();
            if (!TextUtils.isEmpty(oinfo)) {
                String sign = getSign(oinfo);
                if (!TextUtils.isEmpty(sign)) {
                    StringBuilder infob = new StringBuilder(oinfo);
                    // The signature and its type are appended as quoted fields, e.g. a="1" becomes
                    // a="1"&sign="<sig>"&sign_type="RSA".
                    infob.append("&sign=\"").append(sign).append("\"");
                    infob.append("&sign_type=\"").append(ALGORITHM).append("\"");
                    
                    return infob.toString();
                }
            }
        }
        
        return null;
    }
    
    private String getSign(String orderInfo) {
        try {
            // The resource holds the key as Base64 text, and the decoded bytes must be a PKCS#8
            // RSA private key or generatePrivate throws.
            byte[] key64 = AliPayBase64Util.decode(getPrivateKey());
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(key64);
            
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(orderInfo.getBytes(DEFAULT_CHARSET));

            // The raw signature is Base64-encoded and then URL-encoded in UTF-8, so characters
            // such as + and / become %2B and %2F before they go into the order string.
            return URLEncoder.encode(AliPayBase64Util.encode(signature.sign()), DEFAULT_CHARSET);
        }
        catch (Exception e) {
            // Any failure, from key decoding to signing, yields null, so getOrderSign returns null
            // and run skips payment.
            e.printStackTrace();
        }
        
        return null;
    }

    private static String getPrivateKey() {
        return LvggApplication.getAppContext().getString(R.string.alipay_private_key);
    }
}
