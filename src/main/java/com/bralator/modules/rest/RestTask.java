/*
 * Sends requests for one URL on a static thread pool shared by all instances, and returns each
 * response string through sendHandler together with the caller's Message. Every request method
 * wraps a body-building call inherited from AbsRest in a Runnable and hands it to taskExecutor.
 * taskExecutor checks connectivity, calls sendBefore, creates the pool on first use and then
 * queues the work.
 */
package com.bralator.modules.rest;

import android.os.Message;

import com.bralator.utils.NetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.http.HttpMethod;

public class RestTask extends AbsRest{

	/**
	 * Shared by every RestTask instance; created on the first request made while the network check
	 * passes, and never replaced afterwards.
	 */
	private static ThreadPoolExecutor threadPool;
	
	public RestTask(String url) {
		super(url, null);
	}

	public RestTask(String url, RestHandler rh) {
		super(url, rh);
	}
	
	/**
	 * Puts the credentials into the map under the keys username and password and sends them
	 * through the ordinary post path, so msg gets the response like any other post.
	 */
	public void OAuth(String username, String password, Message msg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		
		post(params, msg);
	}	
	
	public void postFile(final Map<String, File> params, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				// Runs on a pool thread: the request body is built and sent there, and the
				// response string goes to sendHandler with the same msg.
				String jsonStr = getEntityBody(HttpMethod.POST, getFileEntity(params));
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	public void postText(final String text, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				String jsonStr = getEntityBody(HttpMethod.POST, getTextEntity(text));
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	public void postJson(final Map<String, Object> params, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				String jsonStr = getJsonBody(params);
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	public void postXml(final String xmlStr, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				String jsonStr = getEntityBody(HttpMethod.POST, getXmlEntity(xmlStr));
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	public void postHtml(final String htmlStr, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				String jsonStr = getEntityBody(HttpMethod.POST, getHtmlEntity(htmlStr));
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	@Override
	public void delete(final Map<String, Object> params, final Message msg) {
		
		taskExecutor(new Runnable() {		
			
			@Override
			public void run() {
				String jsonStr = getGetBody(HttpMethod.GET, params);
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}

	@Override
	public void put(final Map<String, Object> params, final Message msg) {

		taskExecutor(new Runnable() {
			
			@Override
			public void run() {
				String jsonStr = getPostBody(HttpMethod.POST, params);
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}

	@Override
	public void get(final Map<String, Object> params, final Message msg) {
		
		taskExecutor(new Runnable() {
			
			@Override
			public void run() {
				String jsonStr = getGetBody(HttpMethod.GET, params);
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}

	@Override
	public void post(final Map<String, Object> params, final Message msg) {
		
		taskExecutor(new Runnable() {
			
			@Override
			public void run() {
				String jsonStr = getPostBody(HttpMethod.POST, params);
				sendHandler(jsonStr, msg);
			}
		}, msg);
	}
	
	/**
	 * Without network it reports failure via sendBad and hands sendHandler a null body on the
	 * calling thread, so it skips both sendBefore and the pool. Otherwise it calls sendBefore on
	 * the calling thread before r is queued.
	 */
	private synchronized void taskExecutor(Runnable r, Message msg) {
		if (!NetUtil.checkNetInfo()) {
			sendBad(Integer.MIN_VALUE);
			sendHandler(null, msg);
		} else {
			// The method lock covers only this instance, while threadPool is static; locking the
			// class keeps two instances from each creating a pool.
			synchronized (RestTask.class) {
				if (threadPool == null)
					threadPool = new RestThreadPool();
			}
			
			sendBefore(msg);
			threadPool.execute(r);
		}
	}
}
