/*
 * Sends one finished HTTP response two ways: a status-code message posted to an HttpURLHandler for
 * UI feedback, and a direct callback on an HttpURLListener. Either receiver may be null and is
 * then skipped. A missing response or a status of 0 produces only the 0 message and no listener
 * callback.
 */
package com.bralator.modules.net.conn;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class HttpURLResponse {
    private HttpURLListener listener;
    private HttpURLHandler handler;
    private HttpResponse response;
    
    public HttpURLResponse(HttpResponse response, HttpURLListener listener, HttpURLHandler handler) {
        this.response = response;
        this.listener = listener;
        this.handler = handler;
    }

    public void complete() {
        if (response == null)
            sendMessage(0);
        else {
            int statusCode = getStatusCode();
            if (statusCode == 0)
                sendMessage(0);
            else {
                // The message is only queued to the handler's looper, while doCallback runs at
                // once on the calling thread, so the listener callback does not wait for the
                // handler.
                sendMessage(statusCode);
                doCallback(statusCode);
            }
        }
    }
    
    private int getStatusCode() {
        StatusLine statusLine = response.getStatusLine();
        return statusLine.getStatusCode();
    }
    
    private void sendMessage(int what) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            handler.sendMessage(msg);
        }
    }
    
    private void doCallback(int statusCode) {
        if (listener != null) {
            // 200 goes to doSuccess with the body, 408 goes to timeout, and every other code, e.g.
            // 404 or 500, goes to error(statusCode).
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    listener.doSuccess(response.getEntity());
                    break;
                case HttpStatus.SC_REQUEST_TIMEOUT:
                    listener.timeout();
                    break;
                default:
                    listener.error(statusCode);
                    break;
            }
        }
    }
}
