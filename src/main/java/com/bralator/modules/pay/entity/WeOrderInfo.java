package com.bralator.modules.pay.entity;

import android.text.TextUtils;

import com.bralator.utils.WechatMD5Util;

import java.util.Random;

/**
 * WeChat Pay order for the unifiedorder request (client/WechatPayTask). toSign gives the string
 * whose upper-cased MD5 is the sign, toXml the request body carrying that sign. partnerId and
 * nonceStr are read again when the PayReq is built from the reply, so they must stay the ones
 * that were signed.
 */
public final class WeOrderInfo {
    public String appId;
    public String partnerId;
    public String nonceStr;
    private String body;
    private String outTradeNo;
    private float totalFee;
    private String notifyUrl;
    private String spbillCreateIp;
    private String tradeType;

    public WeOrderInfo() {
        this.appId = "YOUR_WECHAT_APP_ID";
        this.partnerId = "YOUR_WECHAT_PARTNER_ID";
        this.notifyUrl = "http://203.0.113.18:8080/api/notify/wechat.do";
        this.spbillCreateIp = "127.0.0.1";
        this.tradeType = "APP";
        this.nonceStr = WechatMD5Util.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * In yuan, like AlOrderInfo; the request carries it in fen.
     */
    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    private boolean checkParams() {
        return !TextUtils.isEmpty(outTradeNo) && totalFee > 0 && !TextUtils.isEmpty(body);
    }

    /**
     * Amount in fen, rounded: 12.34 yuan gives 1234.
     */
    private int getTotalFeeInFen() {
        return Math.round(totalFee * 100);
    }

    /**
     * The parameters in dictionary order as key=value joined by "&", then "&key=" and the API
     * key.
     */
    public String toSign(String apiKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(appId);
        sb.append("&body=").append(body);
        sb.append("&mch_id=").append(partnerId);
        sb.append("&nonce_str=").append(nonceStr);
        sb.append("&notify_url=").append(notifyUrl);
        sb.append("&out_trade_no=").append(outTradeNo);
        sb.append("&spbill_create_ip=").append(spbillCreateIp);
        sb.append("&total_fee=").append(getTotalFeeInFen());
        sb.append("&trade_type=").append(tradeType);
        sb.append("&key=").append(apiKey);
        return sb.toString();
    }

    /**
     * The unifiedorder body, or "" when the order number, amount or body is missing (the task then
     * sends nothing). RestTask.postText sends it as UTF-8.
     */
    public String toXml(String sign) {
        if (!checkParams())
            return "";

        StringBuilder sb = new StringBuilder("<xml>");
        appendTag(sb, "appid", appId);
        appendTag(sb, "body", body);
        appendTag(sb, "mch_id", partnerId);
        appendTag(sb, "nonce_str", nonceStr);
        appendTag(sb, "notify_url", notifyUrl);
        appendTag(sb, "out_trade_no", outTradeNo);
        appendTag(sb, "spbill_create_ip", spbillCreateIp);
        appendTag(sb, "total_fee", String.valueOf(getTotalFeeInFen()));
        appendTag(sb, "trade_type", tradeType);
        appendTag(sb, "sign", sign);
        sb.append("</xml>");
        return sb.toString();
    }

    private static void appendTag(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>');
        if (value != null)
            sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        sb.append("</").append(name).append('>');
    }
}
