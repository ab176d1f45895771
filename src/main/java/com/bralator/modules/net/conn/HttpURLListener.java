/*
 * Base listener with overridable no-op callbacks for a response body, an error status or a
 * timeout; doSuccess is final and decides which success overloads fire.
 */
package com.bralator.modules.net.conn;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public abstract class HttpURLListener {
    public final void doSuccess(HttpEntity entity) {
        if (entity != null) {
            try {
                // A streaming entity can be read only once, so it is wrapped in a buffered copy,
                // and then both success(InputStream) and success(String) get the same body; a
                // non-streaming entity reaches only the String overload.
                if (entity.isStreaming()) {
                    entity = new BufferedHttpEntity(entity);
                    success(entity.getContent());
                }
                success(EntityUtils.toString(entity));
            }
            catch (IOException e) {
                // An IOException is only printed, and any callback not yet reached is skipped.
                e.printStackTrace();
            }
        }
    }
    
    public void success(String data) {}
    
    public void success(InputStream in) {}
    
    public void error(int statusCode) {}
    
    public void timeout() {}
}
