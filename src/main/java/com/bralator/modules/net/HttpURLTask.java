/*
 * Concrete pool task for one HttpURLSetting. It shows the optional dialog when the client is
 * created, builds a request from the setting, executes it and passes the response to doComplete.
 * The dialog is dismissed in exitHttp, which AbsHttpURL.run always calls.
 */
package com.bralator.modules.net;

import android.app.Dialog;

import com.bralator.log.RuntimeLogger;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/****
 * 网络连接线程
 */
public class HttpURLTask extends AbsHttpURL {
	private static final RuntimeLogger logger = RuntimeLogger.getLog(HttpURLTask.class);
	private HttpURLSetting setting;
	private Dialog dialog;

	public HttpURLTask(HttpURLSetting setting, Dialog dialog){
		this.setting = setting;
		this.dialog = dialog;
	}

	@Override
	protected HttpClient initHttp(){
		HttpClient hc = super.initHttp();
		// The isShowing checks avoid showing the dialog twice or dismissing a dialog that is
		// already gone.
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();
		}
		return hc;
	}

	@Override
	protected void exitHttp(HttpClient httpClient){
		super.exitHttp(httpClient);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	protected void runHttpURL(HttpClient client) throws Exception {
		try{
			HttpRequestBase hr = createHttpRequest(setting);
			HttpResponse response = client.execute(hr);
			doComplete(response, setting);
		}catch(ClientProtocolException e){
			doComplete(null, setting);
			logger.e(e);
		}
	}

	private HttpRequestBase createHttpRequest(HttpURLSetting setting){
		String url = setting.getUrl();
		HttpRequestBase hr = null;
		// Files are always POSTed whatever the method. List params use POST or GET by an exact,
		// case-sensitive match, and any other method string leaves hr null.
		if (setting.isFile()) {
			hr = getFileHttp(url, (File) setting.getParams());
		} else if (setting.isList()) {
			String method = setting.getMethod();
			@SuppressWarnings("unchecked")
			List<NameValuePair> nvp = (List<NameValuePair>) setting.getParams();
			if("POST".equals(method)){
				hr = getPostHttp(url, nvp);
			}else if("GET".equals(method)){
				hr = getGetHttp(url, nvp);
			}
		} else if (setting.isString()) {
			String method = setting.getMethod();
			String params = (String) setting.getParams();
		}
		return hr;
	}

}
