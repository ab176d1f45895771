/*
 * Holds one Alipay order and renders it in toString as quoted key="value" pairs joined by &, the
 * text that SignUtils signs and hands to the payment SDK. Fixed merchant settings are final
 * fields; only trade number, subject, total fee and body are set by callers. An incomplete order
 * renders as an empty string, which the signing step treats as no order.
 */
package com.bralator.modules.pay.alipay;

import com.bralator.modules.pay.PayUtil;
import com.bralator.utils.StringUtil;

/**
 * 支付宝 订单
 */
public final class AlOrderInfo {

	private final String service = "mobile.securitypay.pay";//接口名称
	private final String partner = "YOUR_ALIPAY_PARTNER_ID";//合作伙伴ID
	private final String externToken = null;//快捷登录授权码，即authcode	optional
	private final String inputCharset = "utf-8";//商户网站使用的编码格式
	private final String appId = null;//应用ID	optional
	private final String appenv = null;//标识客户端类型与版本号	optional
	private final String notifyUrl = "http://www.shop.example/index.php/PayNotify/alipay.html";//服务器异步通知页面路径
	private final int paymentType = 1;//支付类型	1：商品购买
	private final String sellerId = "seller@mail.example";//卖家支付宝账号
	private String outTradeNo;//外部交易编号	由商户生成
	private String subject;//商品名称
	private final String itBPay = "30m";//未付款交易的超时时间
	private final String returnUrl = null;//支付宝处理完请求后，当前页面自动跳转到商户网站里指定页面的http路径	optional
	private float totalFee;//商品总金额(单位：元)
	private String body;//商品描述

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
     * Requires a non-empty trade number, a fee above zero and a non-empty body; a fee of 0 or less
     * fails.
     */
    private boolean checkParams() {
		return (StringUtil.isNotEmpty(outTradeNo)
				&& totalFee > 0
				&& StringUtil.isNotEmpty(body));
	}

	public String toString() {
		if (!checkParams()) {
			return "";
		}

		// Each value is wrapped in double quotes; a trade number of A1 appears as
		// out_trade_no="A1".
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("service=\"").append(service).append("\"");
		orderInfo.append("&partner=\"").append(partner).append("\"");
		orderInfo.append("&_input_charset=\"").append(inputCharset).append("\"");
		orderInfo.append("&notify_url=\"").append(notifyUrl).append("\"");

		// Optional pairs are appended only when their value is non-empty, so the string carries no
		// empty keys.
		if (StringUtil.isNotEmpty(appId))
			orderInfo.append("&app_id=\"").append(appId).append("\"");
		if (StringUtil.isNotEmpty(appenv))
			orderInfo.append("&appenv=\"").append(appenv).append("\"");

		orderInfo.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		orderInfo.append("&subject=\"").append(subject).append("\"");
		orderInfo.append("&payment_type=\"").append(paymentType).append("\"");
		orderInfo.append("&seller_id=\"").append(sellerId).append("\"");
		// The fee passes through PayUtil.formatMoney rather than the float's own string form.
		orderInfo.append("&totalFee=\"").append(PayUtil.formatMoney(totalFee)).append("\"");
		orderInfo.append("&body=\"").append(body).append("\"");
		orderInfo.append("&it_b_pay=\"").append(itBPay).append("\"");

		// Optional pairs after it_b_pay follow the same non-empty rule.
		if (StringUtil.isNotEmpty(externToken))
			orderInfo.append("&extern_token=\"").append(externToken).append("\"");
		if (StringUtil.isNotEmpty(returnUrl))
			orderInfo.append("&return_url=\"").append(returnUrl).append("\"");

		return orderInfo.toString();
	}

}
