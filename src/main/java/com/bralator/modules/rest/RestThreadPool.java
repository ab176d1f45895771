/*
 * Worker pool for REST requests with 2 core threads, a queue of 10 tasks and at most 5 threads.
 */
package com.bralator.modules.rest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * REST 请求共用的线程池，参数与 PayManager 的线程池相同。
 */
public class RestThreadPool extends ThreadPoolExecutor {

	public RestThreadPool() {
		// Threads beyond the core 2 start only once the queue is full and end after 60 ms idle. A
		// task arriving with 5 threads busy and 10 tasks queued is rejected with
		// RejectedExecutionException.
		super(2, 5, 60, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(10));
	}
}
