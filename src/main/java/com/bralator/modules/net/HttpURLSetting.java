/*
 * Holds what one request needs: URL, method, one kind of body and its callbacks. params holds only
 * one of File, String or a list of name-value pairs; the first kind set wins and later setters for
 * other kinds are ignored. The method defaults to GET, and HttpURLTask reads it only for list
 * params.
 */
package com.bralator.modules.net;

import com.bralator.modules.net.conn.HttpURLHandler;
import com.bralator.modules.net.conn.HttpURLListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置连接对象
 */
public class HttpURLSetting {
	/** URL */
	private String url;
	/** 请求方式 *只支持GET POST */
	private String method = "GET";
	/** 参数列表 */
	private Object params;

	/** 网络请求监听器 */
	private HttpURLListener listener;
	/** HTTP消息处理器 */
	private HttpURLHandler handler;

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public String getMethod(){
		return method;
	}

	public void setMethod(String method){
		this.method = method;
	}

	public boolean isFile(){
		// The null check is redundant with instanceof but harmless; each is-method tests the
		// runtime type of params.
		return params != null && params instanceof File;
	}

	public boolean isString(){
		return params != null && params instanceof String;
	}

	public boolean isList(){
		return params != null && params instanceof List;
	}

	public void setFile(File file){
		// Ignored once list or string params exist; a later file replaces an earlier file.
		if (!isList() && !isString()) {
			params = file;
		}
	}

	public void setString(String string){
		if (!isFile() && !isList()) {
			params = string;
		}
	}

	public void addParams(String name, String value){
		addParams(new BasicNameValuePair(name, value));
	}

	public void addParams(NameValuePair... param){
		if (!isString() && !isFile()) {
			// The list is created on the first add, and every later call appends; a repeated name
			// yields repeated pairs in insertion order.
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			@SuppressWarnings("unchecked")
			List<NameValuePair> ps = (List<NameValuePair>) params;
			Collections.addAll(ps, param);
		}
	}

	public Object getParams(){
		return params;
	}

	public HttpURLListener getListener(){
		return listener;
	}

	public void setListener(HttpURLListener listener){
		this.listener = listener;
	}

	public HttpURLHandler getHandler(){
		return handler;
	}

	public void setHandler(HttpURLHandler handler){
		this.handler = handler;
	}
}
