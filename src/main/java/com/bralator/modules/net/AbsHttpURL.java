/*
 * Template for one HTTP exchange run on a pool thread. run creates a client through initHttp,
 * passes it to the subclass's runHttpURL, and always calls exitHttp in finally, even when
 * runHttpURL throws. Exceptions are logged and not rethrown, so the executor never sees them.
 * Helpers build GET, form-POST and file-POST requests, and doComplete hands a response, possibly
 * null, to the setting's listener and handler.
 */
package com.bralator.modules.net;

import android.net.http.AndroidHttpClient;

import com.bralator.log.RuntimeLogger;
import com.bralator.modules.net.conn.HttpURLResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.FileEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/***
 * HTTP URL连接线程抽象类
 */
public abstract class AbsHttpURL implements Runnable{
	private final static RuntimeLogger logger = RuntimeLogger.getLog(AbsHttpURL.class);

	@Override
	public final void run() {
		HttpClient client = initHttp();
		try{
			runHttpURL(client);
		}catch(Exception e){
			logger.e(e);
		}finally{
			exitHttp(client);
		}
	}

	protected HttpClient initHttp(){
		// Every request sends the literal user agent "userAgent".
		HttpClient client = AndroidHttpClient.newInstance("userAgent");
		setHttpHeader(client);
		return client;
	}

	protected abstract void runHttpURL(HttpClient client) throws Exception;

	protected void exitHttp(HttpClient client){
		// After shutdown the client cannot be reused, which is why each run builds its own.
		ClientConnectionManager manager = client.getConnectionManager();
		manager.closeExpiredConnections();
		manager.shutdown();
	}

	protected final void setHttpHeader(HttpClient client){
		// Forces HTTP/1.1 and a 5000 ms connect timeout; no read timeout is set here.
		HttpParams params = client.getParams();
		// 指定HTTP协议
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// 连接超时
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
	}

	protected final HttpPost getFileHttp(String url, File file){
		// The file becomes the raw body with a text/plain content type; a null or non-regular file
		// yields a POST with no body.
		HttpPost hp = new HttpPost(url);
		if (file != null && file.isFile()) {
			hp.setEntity(new FileEntity(file, "text/plain; charset=UTF-8"));
		}
		return hp;
	}

	protected final HttpPost getPostHttp(String url, List<NameValuePair> params){
		// Pairs are form-encoded as UTF-8; a null or empty list yields a POST with no body.
		HttpPost hp = new HttpPost(url);
		if (params != null && !params.isEmpty()) {
			try{
				hp.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}catch(UnsupportedEncodingException e){}
		}
		return hp;
	}

	protected final HttpGet getGetHttp(String url, List<NameValuePair> params){
		StringBuilder uri = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			uri.append("?").append(URLEncodedUtils.format(params, HTTP.UTF_8));
		}
		return new HttpGet(uri.toString());
	}

	/**
	 * The response may be null; HttpURLTask passes null after a protocol error so the listener
	 * still gets a completion.
	 */
	protected final void doComplete(HttpResponse response, HttpURLSetting setting){
		HttpURLResponse hr = new HttpURLResponse(response, setting.getListener(), setting.getHandler());
		hr.complete();
	}

}
