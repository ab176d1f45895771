// Stand-in for the Alipay SDK: billing stand-in that never takes money. pay() answers
// "not paid" (resultStatus 6001, cancelled) unless a test has called setPaidForTest(true),
// in which case it answers paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes every later pay() answer paid; false (the default) answers not paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns the result string "resultStatus={code};memo={text};result={text}".
     */
    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
