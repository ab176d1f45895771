/*
 * Places a WeChat unified order and hands the returned prepay id to the WeChat app. run() signs
 * the order and posts its XML through a RestTask whose reply goes to the inner WechatPayHandler.
 * handleMessage parses the reply into a map, and only when return_code and result_code are both
 * SUCCESS and prepay_id is present does it fill the task's single PayReq, sign it and send it. Any
 * other reply, including an empty or unparsable one, is dropped without notice.
 */
package com.bralator.modules.pay.wechat;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class WechatPayTask implements Runnable {
    private final String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /**
     * This must stay above wechatRest, because field initializers run in order and wechatRest is
     * built with this handler.
     */
    private final WechatPayHandler wxHandler = new WechatPayHandler();
    private final RestTask wechatRest = new RestTask(url, wxHandler);
    private WeOrderInfo orderInfo;
    private final IWXAPI msgApi;
    private final PayReq req = new PayReq();
    protected Activity activity;

    public WechatPayTask(Activity context, WeOrderInfo orderInfo) {
        this.activity = context;
        this.orderInfo = orderInfo;
        // The API is created without an app id; registration happens in the handler just before
        // sending.
        msgApi =  WXAPIFactory.createWXAPI(context,null);
    }

    /** 处理统一下单结果，并向微信发起支付请求 */
    private final class WechatPayHandler extends RestHandler{

        public WechatPayHandler() {
            super(null);
        }

        @Override
        public void handleMessage(Message msg) {
            // An empty result makes decodeXml return null, so nothing is sent.
            String content = getResultMessage();
            Map<String,String> resultunifiedorder = decodeXml(content);
            if (resultunifiedorder != null
                    && "SUCCESS".equals(resultunifiedorder.get("return_code"))
                    && "SUCCESS".equals(resultunifiedorder.get("result_code"))
                    && !TextUtils.isEmpty(resultunifiedorder.get("prepay_id"))) {
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = orderInfo.partnerid;
                req.prepayId = resultunifiedorder.get("prepay_id");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = orderInfo.nonceStr;
                // Seconds since the epoch: 1234567 ms becomes "1234".
                req.timeStamp = String.valueOf(System.currentTimeMillis()/1000);

                // Signing must come after all six signed fields are set, since getReqSign reads
                // them from req.
                req.sign = SignUtils.getReqSign(req);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                msgApi.sendReq(req);
            }

        }
    }

    @Override
    public void run() {
        // 构造支付订单参数列表
        if (orderInfo != null) {
            // Null or empty when the order signature is empty, in which case nothing is posted.
            String entity = SignUtils.getOrderXml(orderInfo);
            if (!TextUtils.isEmpty(entity)) {
                wechatRest.postText(entity, null);
            }
        }
    }

    /**
     * Flattens the reply: each start tag except the root "xml" maps its name to its text, a
     * repeated tag keeps the later value, and a nested element makes nextText throw, which yields
     * null like empty content does.
     */
    private Map<String,String> decodeXml(String content) {

        try {
            Map<String, String> xml = null;
            if (!TextUtils.isEmpty(content)) {
                xml = new HashMap<>() ;

                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(content));
                int event = parser.getEventType();
                while(event != XmlPullParser.END_DOCUMENT){
                    // getName is null for non-tag events but is used only for START_TAG.
                    String nodeName=parser.getName();

                    switch(event){
                        case XmlPullParser.START_TAG:
                            if (!"xml".equals(nodeName)) {
                                xml.put(nodeName, parser.nextText());
                            }
                            break;
                    }
                    // After nextText the parser sits on the matching end tag, so this steps past
                    // it.
                    event = parser.next();
                }
            }
            return xml;
        } catch (Exception e) {
            Log.e("WechatPayTask", "Failed to parse unified order result", e);
        }
        return null;

    }

}
