/*
 * Starts payment tasks on a process-wide thread pool after checking connectivity. Alipay tasks get
 * the caller's PayHandler, which hears beforePay at once and gets the result later from the task;
 * WeChat tasks take no handler and report on their own. The pool is created lazily and can be shut
 * down and recreated.
 */
package com.bralator.modules.pay;

import android.app.Activity;

import com.bralator.exception.NetworkDisconnectedException;
import com.bralator.modules.pay.client.AliPayTask;
import com.bralator.modules.pay.client.WechatPayTask;
import com.bralator.modules.pay.entity.AlOrderInfo;
import com.bralator.modules.pay.entity.WeOrderInfo;
import com.bralator.utils.NetUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PayManager {
    private Activity activity;
    
    /**
     * Static and shared by every PayManager; both accessors guard it with the class lock.
     */
    private static ThreadPoolExecutor threadPool;
    
    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized void shutdownThreadPool() {
        if (threadPool != null)
            threadPool.shutdown();
        threadPool = null;
    }
    
    private static synchronized ThreadPoolExecutor getThreadPool() {
        if (threadPool == null)
            threadPool = new ThreadPoolExecutor(2, 5, 60, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(10));
        return threadPool;
    }
    
    public void executeAlipay(PayHandler listener, AlOrderInfo aoi) {
        // Throws before any task is built, so beforePay is not called when offline.
        if (!NetUtil.checkNetInfo())
            throw new NetworkDisconnectedException();

        ThreadPoolExecutor tp = getThreadPool();
        AliPayTask at = new AliPayTask(activity, aoi);
        if (listener != null) {
            at.setHandler(listener);
            // beforePay runs on the caller's thread before the task is queued.
            listener.beforePay();
        }
        tp.execute(at);
    }
    
    public void executeWechat(WeOrderInfo orderInfo) {
        if (!NetUtil.checkNetInfo())
            throw new NetworkDisconnectedException();
        
        ThreadPoolExecutor tp = getThreadPool();

        WechatPayTask at = new WechatPayTask(activity, orderInfo);
        tp.execute(at);
    }
}
