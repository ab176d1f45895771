/*
 * Runs a WeChat Pay order in two steps: run() posts the signed order XML to the unified order
 * endpoint through a RestTask, and the inner handler parses the XML reply. When the reply reports
 * success and carries a prepay id, a PayReq is filled in, signed with the API key and sent to the
 * WeChat app through IWXAPI; otherwise a failure toast is posted on the UI thread. The req and
 * orderInfo fields are shared between run() and the handler.
 */
package com.bralator.modules.pay.client;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.LvggApplication;
import com.bralator.modules.pay.entity.WeOrderInfo;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.WechatMD5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class WechatPayTask implements Runnable {
    protected Activity activity;
    private final String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /**
     * Declared before wechatRest because field initializers run in declaration order and
     * wechatRest needs this handler.
     */
    private final WechatPayHandler wxHandler = new WechatPayHandler();
    private final RestTask wechatRest = new RestTask(url, wxHandler);
    private final IWXAPI msgApi;
    /**
     * Filled in only by the handler after a successful reply.
     */
    private final PayReq req = new PayReq();
    private WeOrderInfo orderInfo;
    
    public WechatPayTask(Activity activity, WeOrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        
        msgApi = WXAPIFactory.createWXAPI(activity, null);
    }
    
    @Override
    public void run() {
        if (orderInfo != null) {
            // WeOrderInfo does the serialising, and an empty XML string means nothing is posted.
            String xml = getOrderXml(orderInfo);
            if (!TextUtils.isEmpty(xml))
                wechatRest.postText(xml, null);
        }
    }
    
    /**
     * Flattens a reply such as <xml><return_code>SUCCESS</return_code></xml> into a map from tag
     * name to text, skipping the root xml tag; returns null for empty input or a parse error.
     */
    private Map<String, String> decodeXml(String content) {
        if (TextUtils.isEmpty(content))
            return null;
        
        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName))
                            xml.put(nodeName, parser.nextText());
                        break;
                }
                event = parser.next();
            }

            return xml;
        }
        catch (Exception e) {
            Log.e("WechatPayTask", "Failed to parse unified order reply", e);
        }

        return null;
    }
    
    private void notifyFailure(Map<String, String> content) {
        // err_code_des takes precedence over return_msg, and with a null map the toast shows no
        // reason.
        final String reason = content == null ? null : content.get("err_code_des") != null
                ? content.get("err_code_des") : content.get("return_msg");
        Log.e("WechatPayTask", "Unified order failed: " + reason);
        // Posting through runOnUiThread lets the toast be shown whichever thread the handler runs
        // on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "支付失败"
                        + (reason != null ? "：" + reason : ""), Toast.LENGTH_LONG).show();
            }
        });
    }
    
    private String getOrderXml(WeOrderInfo orderInfo) {
        return orderInfo == null ? null : orderInfo.toXml(getSign(orderInfo));
    }
    
    private String getSign(WeOrderInfo orderInfo) {
        // WeOrderInfo builds the string to sign from its fields and the API key; the MD5 hex is
        // upper-cased, and an empty digest gives a null sign.
        String key = orderInfo.toSign(getPrivateKey());
        String md5 = WechatMD5Util.getMessageDigest(key.getBytes());
        return !TextUtils.isEmpty(md5) ? md5.toUpperCase() : null;
    }
    
    private String getReqSign(PayReq req) {
        // Fields are appended in a fixed alphabetical order with the API key last; changing the
        // order or any value changes the MD5 and so the sign.
        StringBuilder builder = new StringBuilder();
        builder.append("appid=").append(req.appId).append("&");
        builder.append("noncestr=").append(req.nonceStr).append("&");
        builder.append("package=").append(req.packageValue).append("&");
        builder.append("partnerid=").append(req.partnerId).append("&");
        builder.append("prepayid=").append(req.prepayId).append("&");
        builder.append("timestamp=").append(req.timeStamp).append("&");
        builder.append("key=").append(getPrivateKey());
        
        String md5 = WechatMD5Util.getMessageDigest(builder.toString().getBytes());
        return !TextUtils.isEmpty(md5) ? md5.toUpperCase() : null;
    }

    private String getPrivateKey() {
        return LvggApplication.getAppContext().getString(R.string.wechatpay_api_key);
    }
    
    /**
     * Receives the unified order reply from wechatRest; it ignores msg and reads the reply text
     * from getResultMessage.
     */
    private final class WechatPayHandler extends RestHandler {
        public WechatPayHandler() {
            super(null);
        }

        @Override
        public void handleMessage(Message msg) {
            Map<String, String> content = decodeXml(getResultMessage());
            // All three checks must pass: both codes must be SUCCESS and prepay_id must be
            // non-empty. A null map from a failed parse goes to notifyFailure.
            if (content != null && "SUCCESS".equals(content.get("return_code"))
                    && "SUCCESS".equals(content.get("result_code"))
                    && !TextUtils.isEmpty(content.get("prepay_id"))) {
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = orderInfo.partnerId;
                req.prepayId = content.get("prepay_id");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = orderInfo.nonceStr;
                // Seconds, not milliseconds: e.g. 12345678 ms becomes "12345".
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // Signed last, after every field the sign covers has been set.
                req.sign = getReqSign(req);
                
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                msgApi.sendReq(req);
            } else {
                notifyFailure(content);
            }
        }
    }

}
