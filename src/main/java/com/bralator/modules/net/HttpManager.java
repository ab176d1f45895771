/*
 * Runs HttpURLSetting requests on one thread pool that is created lazily and shared by every
 * instance. Constructing a manager also installs StrictMode policies on the calling thread and the
 * VM. execute checks connectivity first and throws NetworkDisconnectedException on the caller's
 * thread, then queues an HttpURLTask. shutdownThreadPool stops the pool and clears it, so the next
 * execute builds a fresh one.
 */
package com.bralator.modules.net;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.StrictMode;

import com.bralator.exception.NetworkDisconnectedException;
import com.bralator.utils.NetUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * HTTP URL执行管理类
 */
public class HttpManager {
	public HttpManager(){
		networkMode();
	}

	/** 线程池 */
	private static ThreadPoolExecutor threadPool;

	/**
	 * 创建线程池
	 */
	private synchronized ThreadPoolExecutor getThreadPool(){
		// With 2 core threads, at most 5 threads and a queue of 10, up to 15 tasks fit; a 16th
		// outstanding task is rejected with RejectedExecutionException. Threads above the core 2
		// stop after 60 ms idle.
		if (threadPool == null) {
			// 线程池允许的最大线程数
			int maximumPoolSize = 5;
			// 核心线程数
			int corePoolSize = 2;

			// 空闲线程的存活时间
			long keepAliveTime = 60;
			// 等待毫秒
			TimeUnit unit = TimeUnit.MILLISECONDS;
			// 等待队列的空间
			int capacity = maximumPoolSize * 2;
			// 指定线程的队列来保存未执行的任务
			BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(capacity);

			threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}
		return threadPool;
	}

	/**
	 * 关闭线程池并删除线程池中的实例
	 */
	public static synchronized void shutdownThreadPool(){
		if (threadPool != null) {
			threadPool.shutdown();
		}
		threadPool = null;
	}

	/**
	 * HttpURL操作
	 */
	public void execute(HttpURLSetting setting, Dialog dialog){
		// A null setting is silently ignored.
		if (setting != null) {
			if(!NetUtil.checkNetInfo()){
				throw new NetworkDisconnectedException();
			}
			// This takes the same class lock as the static synchronized shutdownThreadPool, so a
			// task is never submitted while the pool is being cleared.
			synchronized (HttpManager.class) {
				ThreadPoolExecutor tp = getThreadPool();
				HttpURLTask urlTask = new HttpURLTask(setting, dialog);
				tp.execute(urlTask);
			}
		}
	}

	@TargetApi(9)
	private void networkMode(){
		// Network use on this thread is logged, not blocked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectNetwork()
		.penaltyLog()
		.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.penaltyLog()
		.penaltyDeath()
		.build());
	}

}
