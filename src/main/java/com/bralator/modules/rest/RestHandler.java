/*
 * Receives REST results on its looper thread and turns them into callbacks. AbsRest stores the
 * response body with setResultMessage and then sends a message. handleMessage parses that body as
 * a JSON object with returnCode, errorCode and result members, picks fail, success or error from
 * the two codes, and calls complete after either path. When errorCode is 2000, the result member
 * is decoded into klass, optionally through the member named key. For error codes 4005 and 4010,
 * when an activity is present, stored user info is cleared and a relogin dialog is shown. The
 * remaining public hooks do nothing in this class.
 */
package com.bralator.modules.rest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralator.R;
import com.bralator.activity.MainActivity;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;

import java.io.Serializable;

public class RestHandler extends Handler implements DialogInterface.OnClickListener {

    /**
     * Latest response body, held in a single slot and read when a message is handled rather than
     * when it was sent.
     */
    private String result;
    // 结果数据解析成的类型
    @SuppressWarnings("rawtypes")
    private Class klass;
    /**
     * When set, the decoded value is this named member of result rather than result itself.
     */
    private String key;
    private Dialog reloginDialog;
    /**
     * Null with the deprecated constructors, which leaves error unable to show the relogin dialog.
     */
    private Activity activity;

    @SuppressWarnings("rawtypes")
    @Deprecated
    protected <T extends Serializable> RestHandler(Class<T> klass) {
        this.klass = klass;
    }

    @SuppressWarnings({ "rawtypes" })
    @Deprecated
    protected <T extends Serializable> RestHandler(Class<T> klass, String key) {
        this.klass = klass;
        this.key = key;
    }

    protected <T extends Serializable> RestHandler(Class<T> klass, Activity activity) {
        this.klass = klass;
        this.activity = activity;
    }

    protected <T extends Serializable> RestHandler(Class<T> klass, String key,
            Activity activity) {
        this.klass = klass;
        this.key = key;
        this.activity = activity;
    }

    public String getResultMessage() {
        return result;
    }

    public final void setResultMessage(String result) {
        this.result = result;
    }

    @Override
    public void handleMessage(Message msg) {
        // An empty or null body skips parsing and all outcome callbacks; only complete runs.
        if (StringUtil.isEmpty(result)) {
            complete(msg);
        } else {
            RestMessage rm = createRestMessage(msg);
            // Fail codes are checked before success, and anything that is neither goes to error.
            // Examples: returnCode 1 with errorCode 5001 calls fail; returnCode 0 with 2000 calls
            // success; returnCode 0 with 4005 calls error.
            if (isFail(rm.returnCode, rm.errorCode)) {
                fail(rm.errorCode, msg);
            } else if (isSuccess(rm.returnCode, rm.errorCode)) {
                success(rm);
            } else {
                error(rm.errorCode, msg);
            }
            complete(msg);
        }
    }

    private RestMessage createRestMessage(Message msg) {
        RestMessage restMessage = new RestMessage(msg);
        JsonParser jp = new JsonParser();
        // The body must be a JSON object holding both returnCode and errorCode. A missing member
        // leaves a null element, and the getAs calls below throw.
        JsonObject jo = jp.parse(result).getAsJsonObject();
        JsonElement recje = jo.get("returnCode");
        JsonElement ercje = jo.get("errorCode");
        JsonElement reje = jo.get("result");
        restMessage.returnCode = recje.getAsInt();
        String errcode = ercje.getAsString();
        // An empty errorCode string counts as 2000, and any other value must parse as an int.
        // Example: "" gives 2000, and "4010" gives 4010.
        if(!"".equals(errcode)){
        	restMessage.errorCode = Integer.valueOf(errcode);
        }else{
        	restMessage.errorCode = 2000;
        }
        
        // Only errorCode 2000 fills result and json, so a 2001 response reaches success with both
        // still null.
        if (2000 == restMessage.errorCode) {
            restMessage.result = getResult(reje);
            restMessage.json = reje.toString();
        }
        return restMessage;
    }

    private Object getResult(JsonElement reje) {
        Object result = null;
        // A missing or JSON-null result member, or a null klass, gives null.
        if (reje != null && !(reje instanceof JsonNull) && klass != null) {
            JsonWrapper jsonWrapper = new JsonWrapper();
            // With a key, result must be a JSON object, and decodeByKey reads just that member
            // into klass.
            if (!TextUtils.isEmpty(key)) {
                JsonObject jo = reje.getAsJsonObject();
                result = jsonWrapper.decodeByKey(jo.get(key), klass);
            } else {
                if (reje.isJsonObject()) {
                    // 如果对应服务器数据项不带key ,且klass不为null,将把返回结果解析成object
                    result = jsonWrapper.decode(reje, klass);
                } else if (reje.isJsonArray()) {
                    // 如果类名不为null且json字符串为数组,则将数据解析成对应dto类的集合
                    result = jsonWrapper.decodeArray(reje, klass);
                } else {
                    // 其他情况解析成String
                    result = reje.getAsString();
                }
            }
        }
        return result;
    }

    public void beforeSend(Message msg) {

    }

    public void complete(Message msg) {

    }

    public void success(RestMessage restMessage) {

    }

    /**
     * 方法说明：请求请求成功可以直接处理错误信息 
     */
    public void error(int errorCode, Message msg) {
    	Log.d("myLog", "resthandler中    errorCode===="+errorCode);
    	// Only codes 4005 and 4010 act here, and only when an activity was given.
    	if((errorCode==4005 || errorCode==4010)&& activity!=null){
    		SharedPreferenceUtil.clearUserInfo();
    		showLoginDialog();
    	}
    }
    
    /**
     * @description：显示重新登录的对话框
     */
    private void showLoginDialog(){
    	// The dialog is built once on first use and reused; isShowing prevents a second show while
    	// it is already on screen.
    	if(reloginDialog==null){
    		reloginDialog = new AlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(R.string.relogin_dialog_message).setPositiveButton(R.string.ok_button, this)
            		.setNegativeButton(R.string.cancel_button, this).create();
    	}
    	if(!reloginDialog.isShowing()){
    		reloginDialog.show();
    	}
    }
    
    public void fail(int errorCode, Message msg) {
        switch (errorCode) {
        default:
            break;
        }
    }

    public void bad(int statusCode) {

    }

    /**
     * Fail means returnCode exactly 1 with errorCode 5000, 5001 or 5002; returnCode 1 with any
     * other code falls through to the next checks.
     */
    private boolean isFail(int returnCode, int errorCode) {
        return 1 == returnCode
                && (5000 == errorCode
                || 5001 == errorCode
                || 5002 == errorCode);
    }

    /**
     * errorCode 2001 counts as success whatever the returnCode is, while 2000 also needs
     * returnCode 0.
     */
    private boolean isSuccess(int returnCode, int errorCode) {
        return (returnCode == 0 && 2000 == errorCode)
                || 2001 == errorCode;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Either button finishes the activity unless it is a MainActivity, and only the positive
		// button opens login first. activity is set here, because the dialog is only shown when it
		// is non-null.
		if(which==DialogInterface.BUTTON_POSITIVE){
			ActivityUtil.goLogin(activity);
		}
		if(!(activity instanceof MainActivity)){
			activity.finish();
		}
	}
}
