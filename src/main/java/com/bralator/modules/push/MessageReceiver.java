/*
 * Receives callbacks from the push library's base receiver. Only the shown-notification callback
 * has a lasting effect: it copies the message's id, title, content, action type and activity into
 * a Notification, stamps it with DateUtil.format(), inserts it through the Notification
 * EntityTemplate and then shows a short toast. The other callbacks only write to the log. Each
 * callback first checks that the context, and the message where one is passed, is non-null, and
 * does nothing otherwise.
 */
package com.bralator.modules.push;

import android.content.Context;

import com.bralator.R;
import com.bralator.entity.Notification;
import com.bralator.exception.SQLException;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.StringUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {
	
	/**
	 * Logger keyed to this class; every non-storing callback reports only through it.
	 */
	private RuntimeLogger logger = RuntimeLogger.getLog(MessageReceiver.class);
	
	/**
	 * Looked up through EntityTemplate.getInstance with the callback's context on each call,
	 * rather than kept in a field.
	 */
	private EntityTemplate<Notification> getNotificationTemplate(Context context){
		return EntityTemplate.getInstance(context, Notification.class);
	}
	
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if(context!=null && message!=null){
			if(errorCode == XGPushBaseReceiver.SUCCESS){
				// The registration token is only logged here, not stored.
				String token = message.getToken();
				logger.d("register is success token:" + token);
			} else{
				logger.d("register is failed code:" + errorCode);
			}
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		if(context!=null && message!=null){
			Notification notific=new Notification();
			notific.setMsgId(message.getMsgId());
			notific.setTitle(message.getTitle());
			notific.setContent(message.getContent());
			notific.setNotificationActionType(message.getNotificationActionType());
			notific.setActivity(message.getActivity());
			notific.setUpdateTime(DateUtil.format());
			// The toast follows the insert in the same try, so a failed insert skips the toast and
			// the SQLException is only logged.
			try{
				getNotificationTemplate(context).insert(notific);
				CommonUtil.shortMakeText(context, R.string.push_new_message, 1);
			}catch(SQLException e){
				logger.e(e);
			}
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if(context!=null && message!=null){
			// Clicked and deleted actions differ only in their log line; any other action type
			// logs nothing here, but custom content is still logged below.
			if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
				logger.d("notifaction clicked!");
			} else if(message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
				logger.d("notifaction clean!");
			}
			String customContent = message.getCustomContent();
			if (StringUtil.isNotEmpty(customContent)) {
				logger.d("custom content:" +customContent);
			}
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if(context!=null && message!=null){
			// Passthrough text is only logged, not saved the way shown notifications are.
			String content = message.getContent();
			if (StringUtil.isNotEmpty(content)) {
				logger.d("content:" +content);
			}
		}
		
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if(context!=null){
			if (errorCode == XGPushBaseReceiver.SUCCESS) {
				logger.d("unregister is success!");
			} else {
				logger.d("unregister is failed code:" + errorCode);
			}
		}
		
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if(context!=null){
			if(errorCode == XGPushBaseReceiver.SUCCESS){
				logger.d("set tag is success name:" + tagName);
			} else{
				logger.d("set tag is failed name:" + tagName +",code:" + errorCode);
			}
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if(context!=null){
			if(errorCode == XGPushBaseReceiver.SUCCESS){
				logger.d("delete tag is success name:" + tagName);
			} else{
				logger.d("delete tag is failed name:" + tagName +",code:" + errorCode);
			}
		}
		
	}

}
