/*
 * Static navigation helpers that turn each app screen into an Intent launched from a given
 * Activity, optionally with a Bundle of extras. Most helpers call gotoActivity with a fixed finish
 * flag. Those that need a reply call goToActivityForResult, which uses request code 1 unless the
 * four-argument form is called directly. gotoDelayedActivity packs its arguments into a GotoParams
 * and posts it to a lazily created GotoHandler with a three-second delay; the handler later
 * performs the same launch as gotoActivity. Every launch path does nothing when the source
 * activity is null.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.bralator.activity.AboutUsActivity;
import com.bralator.activity.ActivityDetailActivity;
import com.bralator.activity.ActivityListActivity;
import com.bralator.activity.ActivityOrderActivity;
import com.bralator.activity.AddressBookActivity;
import com.bralator.activity.ApplyRefundActivity;
import com.bralator.activity.AreaActivity;
import com.bralator.activity.ArroundActivity;
import com.bralator.activity.ChatActivity;
import com.bralator.activity.ChooseScheduleActivity;
import com.bralator.activity.CommentActivity;
import com.bralator.activity.ConstellationAndAgeActivity;
import com.bralator.activity.DGuideDetailActivity;
import com.bralator.activity.DestinationActivity;
import com.bralator.activity.DonkeyGuideActivity;
import com.bralator.activity.DonkeyNewsActivity;
import com.bralator.activity.DonkeyNewsDetailActivity;
import com.bralator.activity.EditPasswordActivity;
import com.bralator.activity.EditUserNameActivity;
import com.bralator.activity.EnjoyCardActivity;
import com.bralator.activity.EnjoyDetailActivity;
import com.bralator.activity.EnjoyListActivity;
import com.bralator.activity.EvaluateActivity;
import com.bralator.activity.FeedBackActivity;
import com.bralator.activity.FindPwdActivity;
import com.bralator.activity.GroupInfoActivity;
import com.bralator.activity.GuideActivity;
import com.bralator.activity.GuideOrderActivity;
import com.bralator.activity.ImagePagerActivity;
import com.bralator.activity.JointActivity;
import com.bralator.activity.JointDetailActivity;
import com.bralator.activity.JointSignActivity;
import com.bralator.activity.LoginActivity;
import com.bralator.activity.MainActivity;
import com.bralator.activity.MapActivity;
import com.bralator.activity.MemberDetailActivity;
import com.bralator.activity.MemberListActivity;
import com.bralator.activity.MiniGuideActivity;
import com.bralator.activity.MiniGuideOrderActivity;
import com.bralator.activity.MyCampaignActivity;
import com.bralator.activity.MyCollectionActivity;
import com.bralator.activity.MyJointActivity;
import com.bralator.activity.MyOrderListActivity;
import com.bralator.activity.MyPlanActivity;
import com.bralator.activity.MyTaskActivity;
import com.bralator.activity.PayActivity;
import com.bralator.activity.PersonalCenterActivity;
import com.bralator.activity.PicActivity;
import com.bralator.activity.PlanActivity;
import com.bralator.activity.PlanCreateActivity;
import com.bralator.activity.PracticalToolsActivity;
import com.bralator.activity.PracticalToolsDetailActivity;
import com.bralator.activity.PrivateGuideActivity;
import com.bralator.activity.PrivateGuideDetailActivity;
import com.bralator.activity.PrivateGuideFliterActivity;
import com.bralator.activity.ProfessChoiceActivity;
import com.bralator.activity.PushSettingActivity;
import com.bralator.activity.RegisterActivity;
import com.bralator.activity.SavePlanActivity;
import com.bralator.activity.ScheduleOrderActivity;
import com.bralator.activity.ScheduleSetActivity;
import com.bralator.activity.SearchableActivity;
import com.bralator.activity.SelectGuideActivity;
import com.bralator.activity.TaskCompleteActivity;
import com.bralator.activity.TaskDetailActivity;
import com.bralator.activity.TaskListActivity;
import com.bralator.activity.TaskRequireActivity;
import com.bralator.activity.TravelNotesActivity;
import com.bralator.activity.TravelNotesDetailActivity;
import com.bralator.activity.UpdateActivity;
import com.bralator.activity.WebActivity;
import com.bralator.activity.WebShareActivity;
import com.bralator.activity.WifiListActivity;
import com.bralator.activity.WifiOrderActivity;
import com.bralator.modules.async.HandlerManager;

public class ActivityUtil {

	/**
	 * Created on the first delayed navigation and reused afterwards. The no-argument Handler
	 * constructor binds it to the Looper of the calling thread, so that first call must run on a
	 * thread with a Looper, and every later delayed launch runs on that same thread.
	 */
	private static Handler gotoHandler;
	/**
	 * Receives gotoHandler under the key "gotoHandler" when it is first created; nothing else in
	 * this class reads it.
	 */
	private static HandlerManager handlerManager = new HandlerManager();
	
	/**
	 * Closes the given screen, returning to whatever is beneath it in the task; a null activity is
	 * ignored.
	 */
	public static void onTopBack(Activity activity) {
		if (activity != null)
			activity.finish();
	}

	/**
	 * Replaces the current screen with the main screen: the caller is finished after the launch,
	 * so Back from the main screen does not return to it.
	 */
	public static void goHome(Activity activity) {		
		gotoActivity(activity, MainActivity.class, true, null);
	}
	
	/**
	 * Shows the guide screen about three seconds later through gotoDelayedActivity. The caller is
	 * finished at that point rather than now, so it stays visible during the wait.
	 */
	public static void goDelayedGuide(Activity activity) {		
		gotoDelayedActivity(activity, GuideActivity.class, true, null);
	}
	
	public static void goGuide(Activity activity) {		
		gotoActivity(activity, GuideActivity.class, true, null);
	}
	
	/**
	 * Keeps the caller open so that leaving the login screen returns to it.
	 */
	public static void goLogin(Activity activity) {		
		gotoActivity(activity, LoginActivity.class, false, null);
	}
	
	public static void goSearch(Activity activity) {		
		gotoActivity(activity, SearchableActivity.class, false, null);
	}	
	
	/**
	 * Launches registration for a result with request code 1 and no extras; the caller receives
	 * the outcome in onActivityResult.
	 */
	public static void goRegister(Activity activity) {		
		goToActivityForResult(activity, RegisterActivity.class, null);
	}
	
	public static void goWifiList(Activity activity) {
		gotoActivity(activity, WifiListActivity.class, false, null);
	}
	
	public static void goWifiOrder(Activity activity, Bundle data) {
		gotoActivity(activity, WifiOrderActivity.class, false, data);
	}
	
	@Deprecated
	public static void goOrder(Activity activity, Bundle data) {
	}
	
	/**
	 * Finishes the caller by default, so Back from payment does not reopen the screen that started
	 * it; use the three-argument form with false to keep the caller.
	 */
	public static void goPay(Activity activity, Bundle data) {
		goPay(activity, true, data);
	}
	
	public static void goPay(Activity activity, boolean isFinish, Bundle data) {
		gotoActivity(activity, PayActivity.class, isFinish, data);
	}
	
	public static void goTools(Activity activity) {
		gotoActivity(activity, PracticalToolsActivity.class, false, null);
	}
	
	public static void goToolsDetail(Activity activity, Bundle data) {
		gotoActivity(activity, PracticalToolsDetailActivity.class, false, data);
	}
	
	public static void goTravelNotes(Activity activity) {
		gotoActivity(activity, TravelNotesActivity.class, false, null);
	}
	
	public static void goTravelDetail(Activity activity, Bundle data) {
		gotoActivity(activity, TravelNotesDetailActivity.class, false, data);
	}
	
	public static void goCommentList(Activity activity, Bundle data) {
		gotoActivity(activity, CommentActivity.class, false, data);
	}
	
	public static void goTaskDetail(Activity activity, Bundle data) {
		gotoActivity(activity, TaskDetailActivity.class, false, data);
	}
	
	public static void goTaskList(Activity activity) {
		gotoActivity(activity, TaskListActivity.class, false, null);
	}
	
	public static void goTaskRequire(Activity activity, Bundle data) {
		gotoActivity(activity, TaskRequireActivity.class, false, data);
	}
	
	/**
	 * The only task screen that finishes its caller, so Back from the completion screen skips the
	 * screen it was opened from.
	 */
	public static void goTaskComplete(Activity activity, Bundle data) {
		gotoActivity(activity, TaskCompleteActivity.class, true, data);
	}
	
	public static void goActivityList(Activity activity) {
		gotoActivity(activity, ActivityListActivity.class, false, null);
	}
	
	public static void goActivityDetail(Activity activity, Bundle data) {
		gotoActivity(activity, ActivityDetailActivity.class, false, data);
	}
	
	public static void goActivityOrder(Activity activity, Bundle data) {
		gotoActivity(activity, ActivityOrderActivity.class, false, data);
	}
	
	public static void goPersionalCenter(Activity activity, Bundle data) {
		gotoActivity(activity, PersonalCenterActivity.class, false, data);
	}
	
	public static void goAboutUs(Activity activity, Bundle data) {
		gotoActivity(activity, AboutUsActivity.class, false, data);
	}
	
	public static void goWeb(Activity activity, Bundle data) {
		gotoActivity(activity, WebActivity.class, false, data);
	}
	
	public static void goWebShare(Activity activity, Bundle data) {
		gotoActivity(activity, WebShareActivity.class, false, data);
	}	
	
	public static void goFeedBack(Activity activity, Bundle data) {
		gotoActivity(activity, FeedBackActivity.class, false, data);
	}
	
	public static void goEnjoyList(Activity activity, Bundle data) {
		gotoActivity(activity, EnjoyListActivity.class, false, data);
	}
	
	public static void goEnjoyDetail(Activity activity, Bundle data) {
		gotoActivity(activity, EnjoyDetailActivity.class, false, data);
	}
	
	public static void goEnjoyWayCard(Activity activity, Bundle data) {
		gotoActivity(activity, EnjoyCardActivity.class, false, data);
	}
	
	public static void goUserName(Activity activity, Bundle data) {
		gotoActivity(activity, EditUserNameActivity.class, false, data);
	}
	
	public static void goChat(Activity activity, Bundle data) {
		gotoActivity(activity, ChatActivity.class, false, data);
	}
	
	/**
	 * Opened for a result with request code 1, like the other for-result helpers here, so a caller
	 * that opens several of them must tell the replies apart by something other than the code.
	 */
	public static void goGroupInfo(Activity activity, Bundle data) {
		goToActivityForResult(activity, GroupInfoActivity.class, data);
	}
	
	public static void goMemberList(Activity activity, Bundle data) {		
		gotoActivity(activity, MemberListActivity.class, false, data);
	}
	
	public static void goEditPassword(Activity activity, Bundle data) {
		gotoActivity(activity, EditPasswordActivity.class, false, data);
	}
	
	public static void goProfessChoice(Activity activity, Bundle data) {		
		gotoActivity(activity, ProfessChoiceActivity.class, false, data);
	}
	
	public static void goConstellationAndAge(Activity activity, Bundle data) {		
		gotoActivity(activity, ConstellationAndAgeActivity.class, false, data);
	}
	
	public static void goMyCampaign(Activity activity, Bundle data) {
		gotoActivity(activity, MyCampaignActivity.class, false, data);
	}
	
	/**
	 * Unlike goPay, this form keeps the caller; the three-argument overload decides whether to
	 * finish it.
	 */
	public static void goMyOrderList(Activity activity, Bundle data) {
		goMyOrderList(activity, false, data);
	}
	
	public static void goMyOrderList(Activity activity, boolean isFinish, Bundle data) {
		gotoActivity(activity, MyOrderListActivity.class, isFinish, data);
	}
	
	public static void goMyTask(Activity activity, Bundle data) {
		gotoActivity(activity, MyTaskActivity.class, false, data);
	}
	
	public static void goPushSetting(Activity activity, Bundle data) {
		gotoActivity(activity, PushSettingActivity.class, false, data);
	}
	
	public static void goArround(Activity activity, Bundle data) {
		gotoActivity(activity, ArroundActivity.class, false, data);
	}
	
	public static void goDonkeyNews(Activity activity) {
		gotoActivity(activity, DonkeyNewsActivity.class, false, null);
	}
	
	public static void goDonkeyNewsDetail(Activity activity, Bundle data) {
		gotoActivity(activity, DonkeyNewsDetailActivity.class, false, data);
	}
	
	public static void goDonkeyGuide(Activity activity) {
		gotoActivity(activity, DonkeyGuideActivity.class, false, null);
	}
	
	public static void goDGuideDetail(Activity activity, Bundle data) {
		gotoActivity(activity, DGuideDetailActivity.class, false, data);
	}
	
	public static void goJoint(Activity activity) {
		gotoActivity(activity, JointActivity.class, false, null);
	}
	
	public static void goJointDetail(Activity activity, Bundle data) {
		gotoActivity(activity, JointDetailActivity.class, false, data);
	}
	
	public static void goJointSign(Activity activity, Bundle data) {
		gotoActivity(activity, JointSignActivity.class, false, data);
	}
	
	public static void goFindPwd(Activity activity) {
		gotoActivity(activity, FindPwdActivity.class, false, null);
	}
	
	public static void goDestination(Activity activity) {
		gotoActivity(activity, DestinationActivity.class, false, null);
	}
	
	//日程
	public static void goPlan(Activity activity, Bundle data) {
		gotoActivity(activity, PlanActivity.class, false, data);
	}
	
	public static void goPlanCreate(Activity activity, Bundle data) {
		gotoActivity(activity, PlanCreateActivity.class, false, data);
	}
	
	/**
	 * The schedule helpers from here to goScheduleOrder all open for a result with request code 1,
	 * so the calling screen handles their replies in onActivityResult.
	 */
	public static void goPlanSave(Activity activity, Bundle data) {
		goToActivityForResult(activity, SavePlanActivity.class, data);
	}
	
	public static void goPlanSet(Activity activity, Bundle data) {
		goToActivityForResult(activity, ScheduleSetActivity.class, data);
	}
	
	public static void goChooseSchedule(Activity activity, Bundle data) {
		goToActivityForResult(activity, ChooseScheduleActivity.class, data);
	}
	
	public static void goScheduleOrder(Activity activity, Bundle data) {
		goToActivityForResult(activity, ScheduleOrderActivity.class, data);
	}
	
	public static void goPrivateGuide(Activity activity) {		
		gotoActivity(activity, PrivateGuideActivity.class, false, null);
	}

	/**
	 * Opens guide selection for a result without extras; the reply arrives in the caller's
	 * onActivityResult with request code 1.
	 */
	public static void goSelectGuide(Activity activity) {
		goToActivityForResult(activity, SelectGuideActivity.class, null);
	}	

	public static void goPrivateGuideFliter(Activity activity, Bundle data) {
		goToActivityForResult(activity, PrivateGuideFliterActivity.class, data);
	}
	
	public static void goPrivateGuideDetail(Activity activity, Bundle data) {
		gotoActivity(activity, PrivateGuideDetailActivity.class, false, data);
	}
	
	public static void goOrderPrivateGuide(Activity activity, Bundle data) {		
		gotoActivity(activity, GuideOrderActivity.class, false, data);
	}
	
	public static void goMySchedule(Activity activity, Bundle data) {
		gotoActivity(activity, MyPlanActivity.class, false, data);
	}
	
	public static void goMyJoint(Activity activity, Bundle data) {
		gotoActivity(activity, MyJointActivity.class, false, data);
	}
	
	public static void goAreaEdit(Activity activity) {
		gotoActivity(activity, AreaActivity.class, false, null);
	}
	
	public static void goMyCollection(Activity activity) {
		gotoActivity(activity, MyCollectionActivity.class, false, null);
	}
	
	public static void goMemberDetail(Activity activity, Bundle data) {
		gotoActivity(activity, MemberDetailActivity.class, false, data);
	}
	
	public static void goMiniGuide(Activity activity) {
		gotoActivity(activity, MiniGuideActivity.class, false, null);
	}
	
	public static void goMiniGuideOrder(Activity activity, Bundle data) {
		gotoActivity(activity, MiniGuideOrderActivity.class, false, data);
	}
	
	public static void goImages(Activity activity, Bundle data) {
		gotoActivity(activity, ImagePagerActivity.class, false, data);
	}
	
	public static void goPic(Activity activity, Bundle data) {
		gotoActivity(activity, PicActivity.class, false, data);
	}
	
	public static void goContact(Activity activity, Bundle data) {
		gotoActivity(activity, AddressBookActivity.class, false, data);
	}
	
	/**
	 * Opened for a result with request code 1 so the caller can react when the evaluation screen
	 * returns.
	 */
	public static void goEvaluate(Activity activity, Bundle data) {
		goToActivityForResult(activity, EvaluateActivity.class, data);
	}
	
	public static void goApplyBack(Activity activity, Bundle data) {
		gotoActivity(activity, ApplyRefundActivity.class, false, data);
	}
	
	public static void goMap(Activity activity, Bundle data) {
		gotoActivity(activity, MapActivity.class, false, data);
	}
	
	public static void goProress(Activity activity) {
		gotoActivity(activity, UpdateActivity.class, false, null);
	}
	
	/**
	 * Builds an explicit Intent for clazz from myActivity, adds data as extras when it is
	 * non-null, and starts it. When isfinish is true the caller is finished right after
	 * startActivity, which removes it from the back stack. A null myActivity makes the whole call
	 * a no-op, so callers need not check it.
	 */
	public static void gotoActivity(Activity myActivity, Class<? extends Activity> clazz, boolean isfinish, Bundle data) {
		if (myActivity != null) {
			Intent i = new Intent(myActivity, clazz);
			// A null Bundle leaves the Intent without extras; a non-null one has all its keys
			// copied in, so later puts into data are not seen by the Intent.
			if (data != null)
				i.putExtras(data);
			
			myActivity.startActivity(i);
			
			if (isfinish)
				myActivity.finish();
		}
	}
	
	/**
	 * Uses request code 1, so onActivityResult in the caller sees requestCode 1 for every launch
	 * that goes through this overload.
	 */
	public static void goToActivityForResult(Activity myActivity, Class<? extends Activity> clazz, Bundle data) {
		goToActivityForResult(myActivity, clazz, data, 1);
	}
	
	/**
	 * Starts clazz for a result with the given code and never finishes the caller, since the
	 * result is delivered back to it; a null myActivity makes the call a no-op.
	 */
	public static void goToActivityForResult(Activity myActivity, Class<? extends Activity> clazz, Bundle data, int code) {
		if (myActivity != null) {
			Intent i = new Intent(myActivity, clazz);
			if (data != null)
				i.putExtras(data);
			
			myActivity.startActivityForResult(i, code);
		}
	}
	
	/**
	 * Defers the same launch as gotoActivity by three seconds: the arguments ride in a Message to
	 * GotoHandler, which calls gotoActivity with them when the delay expires. The activity is held
	 * in the message until then, and isfinish takes effect only at that moment. A null myActivity
	 * is still queued and ends as a no-op in gotoActivity.
	 */
	public static void gotoDelayedActivity(Activity myActivity, Class<? extends Activity> clazz, boolean isfinish, Bundle data) {
		GotoParams p = new GotoParams();
		p.activity = myActivity;
		p.clazz = clazz;
		p.finish = isfinish;
		p.data = data;
		
		// Message.obtain takes a message from the platform's recycled pool instead of allocating a
		// new one.
		Message msg = Message.obtain();
		msg.obj = p;
		
		// The handler is created and registered once; later calls reuse it, so all delayed
		// launches share one queue and run in the order of their due times.
		if (gotoHandler == null) {
			gotoHandler = new GotoHandler();
			
			handlerManager.addHandler("gotoHandler", gotoHandler);
		}
		
		// 3000 ms after this call, on the handler's Looper thread, handleMessage performs the
		// launch.
		gotoHandler.sendMessageDelayed(msg, 3000);
	}
	
	/**
	 * Carries the calling activity, target class, finish flag and extras from gotoDelayedActivity
	 * to GotoHandler inside Message.obj.
	 */
	private static class GotoParams {
		Activity activity;
		Class<? extends Activity> clazz;
		boolean finish;
		Bundle data;
	}
	
	/**
	 * Runs each deferred launch on the thread whose Looper gotoHandler was bound to.
	 */
	private static class GotoHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// Expects obj to be the GotoParams set by gotoDelayedActivity; a message with any
			// other obj would fail this cast.
			GotoParams p = (GotoParams) msg.obj;		
			
			gotoActivity(p.activity, p.clazz, p.finish, p.data);
		}
	}
	
	private void switchFragment(Fragment fragment) {
	}
}
