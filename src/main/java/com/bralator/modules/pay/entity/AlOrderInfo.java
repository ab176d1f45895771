/*
 * Builds a payment order as one parameter string. The constructor fixes the merchant-side values:
 * service, partner, charset, notify address, payment type, seller and time limit. Callers set the
 * trade number, subject, body and fee through the setters. toString then writes every value as a
 * key="value" pair joined by &, in a fixed order. The result is an empty string unless checkParams
 * passes, so a caller must treat "" as "order not ready".
 */
package com.bralator.modules.pay.entity;

import android.text.TextUtils;

import com.bralator.utils.CommonUtil;

public final class AlOrderInfo {
    private String outTradeNo;
    private String partner;
    private String sellerId;
    private String subject;
    private String body;
    /**
     * Must be above zero for toString to produce anything. It is written through
     * CommonUtil.formatMoney, not as the raw float.
     */
    private float totalFee;
    private String notifyUrl;
    private String service;
    private int paymentType;
    private String inputCharset;
    private String itBPay;
    private String returnUrl;
    private String externToken;
    private String appId;
    private String appenv;

    public AlOrderInfo() {
        this.service = "mobile.securitypay.pay";
        this.partner = "YOUR_ALIPAY_PARTNER_ID";
        this.inputCharset = "utf-8";
        this.notifyUrl = "http://203.0.113.18:8080/api/notify/alipay.do";
        this.paymentType = 1;
        this.sellerId = "seller@mail.example";
        this.itBPay = "30m";
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Requires a non-empty trade number, a non-empty body and a fee above zero; subject is not
     * checked. Example: outTradeNo "A1", body "x" and totalFee 0 give false, so toString returns
     * "".
     */
    private boolean checkParams() {
        if (!TextUtils.isEmpty(outTradeNo) && totalFee > 0 && !TextUtils.isEmpty(body)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        String orderInfo = "";
        // A failed check returns the empty string, never a partial order.
        if (checkParams()) {
            StringBuilder sb = new StringBuilder();
            // Each value is wrapped in double quotes and appended unchanged, and the pair order
            // below is fixed.
            sb.append("service=\"").append(this.service).append("\"");
            sb.append("&partner=\"").append(this.partner).append("\"");

            // 字符编码格式
            sb.append("&_input_charset=\"").append(this.inputCharset).append("\"");

            // 服务器异步通知页面路径
            sb.append("&notify_url=\"").append(this.notifyUrl).append("\"");

            // appId, appenv, the extern token and the return URL are optional: each pair is
            // written only when its field is non-empty, so none of these four keys ever appears
            // with an empty value.
            if (!TextUtils.isEmpty(this.appId)) {
                sb.append("&app_id=\"").append(this.appId).append("\"");
            }
            if (!TextUtils.isEmpty(this.appenv)) {
                sb.append("&appenv=\"").append(this.appenv).append("\"");
            }

            // 商户网站唯一订单号
            sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");

            // 商品名称
            sb.append("&subject=\"").append(subject).append("\"");

            // 支付类型 固定值
            sb.append("&payment_type=\"").append(this.paymentType).append("\"");

            sb.append("&seller_id=\"").append(this.sellerId).append("\"");


            // 总金额
            sb.append("&total_fee=\"").append(CommonUtil.formatMoney(totalFee)).append("\"");

            // 商品详情
            sb.append("&body=\"").append(body).append("\"");

            sb.append("&it_b_pay=\"").append(this.itBPay).append("\"");

            if (!TextUtils.isEmpty(this.externToken)) {
                sb.append("&extern_token=\"").append(externToken).append("\"");
            }

            if (!TextUtils.isEmpty(this.returnUrl)) {
                sb.append("&return_url=\"").append(this.returnUrl).append("\"");
            }

            orderInfo = sb.toString();
        }
        return orderInfo;
    }
}
