/*
 * Builds the MD5 signatures for the WeChat payment flow: one over the order info, which becomes
 * the unified-order XML body, and one over the client pay request before it goes to the WeChat
 * app. Both mix in the API key read from app string resources, digest it with MD5Util, and
 * upper-case the hex result, returning null when the digest is empty.
 */
package com.bralator.modules.pay.wechat;

import com.bralator.R;
import com.bralator.app.LvggApplication;
import com.bralator.utils.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

class SignUtils {
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String getOrderXml(WeOrderInfo orderInfo) {
        // A null order gives null here instead of reaching getSign, which would throw on it.
        return orderInfo == null ? null : orderInfo.toXml(getSign(orderInfo));
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param orderInfo 订单信息
     */
    public static String getSign(WeOrderInfo orderInfo) {
        // The key goes to the order's own toSign, which builds the text that is digested.
        String sign = orderInfo.toSign(getPrivateKey());
        sign = MD5Util.getMessageDigest(sign.getBytes());
        return StringUtil.isNotEmpty(sign) ? sign.toUpperCase() : null;
    }

    /**
     * 生成发送给微信客户端的支付请求签名（参数按字典序拼接后加上key做MD5）
     */
    public static String getReqSign(PayReq req) {
        // The fields are appended in ascending name order with the key last, so renaming or
        // reordering any of them changes the digest.
        StringBuilder sbSign = new StringBuilder();
        sbSign.append("appid=").append(req.appId).append("&");
        sbSign.append("noncestr=").append(req.nonceStr).append("&");
        sbSign.append("package=").append(req.packageValue).append("&");
        sbSign.append("partnerid=").append(req.partnerId).append("&");
        sbSign.append("prepayid=").append(req.prepayId).append("&");
        sbSign.append("timestamp=").append(req.timeStamp).append("&");
        sbSign.append("key=").append(getPrivateKey());

        String sign = MD5Util.getMessageDigest(sbSign.toString().getBytes());
        return StringUtil.isNotEmpty(sign) ? sign.toUpperCase() : null;
    }

    private static String getPrivateKey() {
        return LvggApplication.getAppContext().getString(R.string.wechatpay_api_key);
    }

}
