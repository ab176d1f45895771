/*
 * Receives payment results as messages and routes them by what. Alipay result strings are parsed
 * into success, confirm or error callbacks, WeChat integer codes are mapped to the same callbacks,
 * and an Alipay check reports a boolean. Subclasses override the no-op callbacks, and complete()
 * runs after every message.
 */
package com.bralator.modules.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralator.modules.pay.result.AlPayResult;

public abstract class PayHandler extends Handler {
    /**
     * AliPayTask posts its result with what 0, which matches PAY_TYPE_ALIPAY and lands in
     * parseAlipay; the check codes 3 and 4 do not collide with the pay types 0 and 1.
     */
    public static final int PAY_ALIPAY_CHECK  = 3;
    public static final int PAY_WECHAT_CHECK  = 4;
    public static final int PAY_TYPE_ALIPAY   = 0;
    public static final int PAY_TYPE_WECHAT   = 1;
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case PAY_ALIPAY_CHECK:
                checkAlipay(msg.obj);
                break;
            case PAY_TYPE_ALIPAY:
                parseAlipay(msg.obj);
                break;
            case PAY_TYPE_WECHAT:
            case PAY_WECHAT_CHECK:
                parseWechat(msg.obj);
                break;
            default:
                break;
        }
        
        // Runs for every message, including unknown codes that match no case.
        complete();
    }
    
    public void beforePay() {}
    
    public void complete() {}
    
    public void success(String sn) {}
    
    public void confirm() {}
    
    public void error(String errCode, String msg) {}
    
    public void checkResult(boolean paySuccess) {}
    
    private void checkAlipay(Object obj) {
        checkResult((boolean) obj);
    }
    
    private void parseAlipay(Object obj) {
        AlPayResult payResult = new AlPayResult((String) obj);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        String memo = payResult.getMemo();

        // The status is compared with two fixed codes, and the memo becomes the success argument
        // or the error message. Any other status, null included, goes to error.
        if (TextUtils.equals(resultStatus, "9000"))
            success(memo);
        else if (TextUtils.equals(resultStatus, "8000"))
            confirm();
        else
            error(resultStatus, memo);
    }
    
    private void parseWechat(Object obj) {
        // obj must be a boxed Integer; codes other than 0, -1 and -2 trigger no callback, only
        // complete().
        switch ((int) obj) {
            case 0:
                success("支付成功");
                break;
            case -1:
                error("-1", "支付失败");
                break;
            case -2:
                confirm();
                break;
        }
    }
}
