/*
 * Turns the status code carried in a message's what field into a short toast: 200, 0 and 408 each
 * get their own string resource, and any other code gets a generic error string. Subclasses of
 * this abstract handler receive these messages from HttpURLResponse.
 */
package com.bralator.modules.net.conn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralator.R;

import org.apache.http.HttpStatus;

public abstract class HttpURLHandler extends Handler {
    private Context context;
    
    public HttpURLHandler(Context context) {
        this.context = context;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HttpStatus.SC_OK:
                shortToast(R.string.request_success);
                break;
            // HttpURLResponse sends 0 when there is no response or the status code is 0.
            case 0:
                shortToast(R.string.network_disconnected);
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
                shortToast(R.string.request_timeout);
                break;
            default:
                shortToast(R.string.request_error);
                break;
        }
    }

    public void shortToast(int resId) {
        String msg = context.getString(resId);
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, msg, 0).show();
    }
}
