/*
 * Wraps android.util.Log with a tag fixed per class: getLog uses the class's simple name as tag.
 * Each level from v to wtf has three overloads; the Exception form logs the exception's message
 * with its stack trace, the String form passes a null throwable, and both end in the two-argument
 * form, the only one that calls Log.
 */
package com.bralator.log;

import android.util.Log;

public class RuntimeLogger {

    private String TAG;

    /**
     * Private, so instances come only from getLog.
     */
    private RuntimeLogger(String TAG) {
        this.TAG=TAG;
    }

    /**
     * A new logger is built on every call; nothing is cached per class.
     */
    public static RuntimeLogger getLog(Class<?> clzss) {
        return new RuntimeLogger(clzss.getSimpleName());
    }

    /**
     * getMessage may return null, and that null is passed on as the message text.
     */
    public void v(Exception exc){
        v(exc.getMessage(),exc);
    }
    public void d(Exception exc){
        d(exc.getMessage(),exc);
    }
    public void i(Exception exc){
        i(exc.getMessage(),exc);
    }
    public void w(Exception exc){
        w(exc.getMessage(),exc);
    }
    public void e(Exception exc){
        e(exc.getMessage(),exc);
    }
    public void wtf(Exception exc){
        wtf(exc.getMessage(),exc);
    }

    /**
     * A null throwable means only the message is logged, with no stack trace.
     */
    public void v(String msg){
        v(msg,null);
    }
    public void d(String msg){
        d(msg,null);
    }
    public void i(String msg){
        i(msg,null);
    }
    public void w(String msg){
        w(msg,null);
    }
    public void e(String msg){
        e(msg,null);
    }
    public void wtf(String msg){
        wtf(msg,null);
    }

    public void v(String msg, Exception thr) {
        Log.v(TAG, msg, thr);
    }

    public void d(String msg, Exception thr) {
        Log.d(TAG, msg, thr);
    }
    public void i(String msg, Exception thr) {
        Log.i(TAG, msg, thr);
    }
    public void w(String msg, Exception thr) {
        Log.w(TAG, msg, thr);
    }
    public void e(String msg, Exception thr) {
        Log.e(TAG, msg, thr);
    }
    /**
     * wtf is Log's level for conditions that should never happen, above error.
     */
    public void wtf(String msg, Exception thr) {
        Log.wtf(TAG,msg,thr);
    }
}
