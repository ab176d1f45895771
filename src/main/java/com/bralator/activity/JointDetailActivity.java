/*
 * Shows one joint trip listing, loaded by the "jointId" in the activity's bundle, and lets the
 * user sign up, report the listing, or open its comments and photos. Every onResume calls getData,
 * and the REST reply reaches JointDetailHandler. That handler fills the header views, stores the
 * status in jointStatus, shows as many album photos as the image row has slots, and renders at
 * most three comments. Tapping sign checks jointStatus, then asks the server through
 * CheckUserInfoHandler whether the profile is complete, which opens either the sign-up screen or a
 * prompt dialog. Reporting uses a popup built on first use, whose items all route back to onClick
 * and post a report typed 1 to 4.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.Comment;
import com.bralator.dto.Joint;
import com.bralator.dto.OtherDto;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**加入详情页*/
public class JointDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Used only to print the raw JSON of the detail reply.
	 */
	private RuntimeLogger log = RuntimeLogger
			.getLog(JointDetailActivity.class);
	//标题栏
	private TopBar topBar;
	
	//DialogFragment；举报PopupWindow
	private PerfectInfoDialogFragment dialogFragment;
	/**
	 * Null until the first report tap builds it in showReportPW, then reused, so report() checks
	 * for null before dismissing.
	 */
	private PopupWindow reportPW;
	//Handler
	private JointDetailHandler jointDetailHandler;
	private ReportHandler reportHandler;
	private CheckUserInfoHandler userInfoHandler;
	
	//用户头像、昵称、性别
	private RatableImageView rivIcon;
	private TextView tvNickname;
	private ImageView ivGender;
	//出发日期、天数
	private TextView tvStartDate;
	private TextView tvDays;
	//简要行程、详细介绍
	private TextView tvRoute;
	private TextView tvBrief;
	//相册图片
	private LinearLayout layoutImages;
	/**
	 * Filled in initRivs with one entry per child of the image row; its length caps how many album
	 * photos can be shown.
	 */
	private RatableImageView[] rivArray;
	//集合地点，目前成员 和 留言数量
	private TextView tvAddress;
	private TextView tvMemNum;
	private TextView tvMsgNum;
	//报名、更多
	private Button btnSign;
	private TextView tvMore;
	//留言列表中的三条信息
	private LinearLayout layoutComment;
	//限定留言数量为三条
	private static int MAX_COMMENT_COUNT =3;
	
	/**当前状态，只有2可以报名*/
	private int jointStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and init, because both look up views in it.
		setContentView(R.layout.activity_joint_detail);

		initTitle();
		init();
	}
	
	/**初始化标题*/
	private void initTitle(){
		topBar = new TopBar(this).showReport(getString(R.string.joint_detail));
		// The report view's id, R.id.title_report, is the one onClick matches to open the report
		// popup.
		topBar.report.setOnClickListener(this);
	}
	
	private void init(){
		//初始化一些对象
		dialogFragment = new PerfectInfoDialogFragment();
		jointDetailHandler = new JointDetailHandler();
		reportHandler = new ReportHandler();
		userInfoHandler = new CheckUserInfoHandler();
		handlerManager.addHandler("jointDetailHandler", jointDetailHandler);
		handlerManager.addHandler("reportHandler ", reportHandler);
		handlerManager.addHandler("userInfoHandler", userInfoHandler);
		
		//初始化控件
		rivIcon = (RatableImageView) findViewById(R.id.joint_detail_riv_icon);
		tvNickname = (TextView) findViewById(R.id.joint_detail_tv_nickname);
		ivGender = (ImageView) findViewById(R.id.joint_detail_iv_gender);
		tvStartDate = (TextView) findViewById(R.id.joint_detail_tv_start_date);
		tvDays = (TextView) findViewById(R.id.joint_detail_tv_days);
		tvRoute = (TextView) findViewById(R.id.joint_detail_tv_route);
		tvBrief = (TextView) findViewById(R.id.joint_detail_tv_brief);
		tvAddress = (TextView) findViewById(R.id.joint_detail_tv_address);
		tvMemNum = (TextView) findViewById(R.id.joint_detail_tv_member_number);
		tvMsgNum = (TextView) findViewById(R.id.joint_detail_tv_msg_number);
		btnSign = (Button) findViewById(R.id.joint_detail_btn_sign);
		btnSign.setOnClickListener(this);
		tvMore = (TextView) findViewById(R.id.joint_detail_tv_more);
		tvMore.setOnClickListener(this);
		layoutComment = (LinearLayout) findViewById(R.id.joint_detail_layout_comment);
		
		// Runs last because it looks up the image row and sizes its children from the screen
		// width.
		initRivs();
	}
	
	/**初始化相册RatableImageView数组*/
	private void initRivs(){
		layoutImages = (LinearLayout) findViewById(R.id.joint_detail_layout_images);
		// Sized from the layout's child count, so every child of the image row must be a
		// RatableImageView or the cast below fails.
		rivArray = new RatableImageView[layoutImages.getChildCount()];
		
		int screenWidth = RatableImageView.getScreenWidth(this);
		Resources res = getResources();
		// Screen width minus two space_15 margins and six space_5 gaps, split three ways; e.g. a
		// 1080 px screen with space_15 = 45 and space_5 = 15 gives (1080 - 90 - 90) / 3 = 300 px
		// per image.
		int oneImageWidth = (screenWidth-2*res
				.getDimensionPixelSize(R.dimen.space_15)
				-6*res.getDimensionPixelSize(R.dimen.space_5))/3;
		for(int i=0; i<rivArray.length; i++){
			rivArray[i] = (RatableImageView) layoutImages.getChildAt(i);
			// Each image's height is set to the computed per-image width.
			rivArray[i].setHeight(oneImageWidth);
		}
	}
	
	/**获取数据*/
	private void getData(){
		Map<String,Object> urlVar = new HashMap<String,Object>();
		String token = SharedPreferenceUtil.getToken();
		// Without a stored token the literal "null" is sent, so the details load even when logged
		// out; reporting and signing instead stop at checkNotLogin.
		if(token == null){
			token = "null";
		}
		urlVar.put("token", token);
		//获取传递过来的id
		urlVar.put("id", getBundle().getInt("jointId"));
		new RestTask("http://203.0.113.18/api.php/FightTour/detail.json", jointDetailHandler).get(urlVar, null);
	}
	
	/**显示留言列表*/
	private void showComments(List<Comment> commentList){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Caps the number of rendered comments at three: seven comments show three, two show two,
		// and an empty list shows none.
		int count = Math.min(MAX_COMMENT_COUNT, commentList.size());
		
		// getData runs on every onResume, so old rows are cleared first; otherwise comments would
		// pile up each time the screen returns.
		layoutComment.removeAllViews();
		for(int i=0; i<count; i++){
			Comment comment = commentList.get(i);
			View item = inflater.inflate(R.layout.item_joint_comment, null);
			RatableImageView rivIcon = (RatableImageView) item.findViewById(R.id.item_riv_icon);
			TextView tvNickname = (TextView) item.findViewById(R.id.item_tv_nickname);
			ImageView ivGender = (ImageView) item.findViewById(R.id.item_iv_gender);
			TextView tvAge = (TextView) item.findViewById(R.id.item_tv_age);
			TextView tvAddress = (TextView) item.findViewById(R.id.item_tv_address);
			TextView tvTime = (TextView) item.findViewById(R.id.item_tv_time);
			TextView tvContext = (TextView) item.findViewById(R.id.item_tv_context);
			
			rivIcon.showImage(comment.getIcon());
			tvNickname.setText(comment.getNickname());
			// Value 1 shows the male icon and 2 the female icon, 3 removes the icon with GONE, and
			// any other value leaves the view as inflated.
			switch (comment.getSex()) {
			case 1:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_male);
				break;
				
			case 2:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_female);
				break;
				
			case 3:
				ivGender.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			tvAge.setText(DateUtil.getAgeGroup(this, comment.getBirthday()));
			tvAddress.setText(comment.getAddress());
			// Server times are in seconds; the long literal keeps seconds * 1000 from overflowing
			// int once the value passes about 2,147,483.
			tvTime.setText(DateUtil.format(comment.getDate()*1000L, "MM-dd HH:mm"));
			tvContext.setText(comment.getContext());
			
			layoutComment.addView(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes status, counts and comments when the user comes back
		// from another screen.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//报名，只有status=2才可以报名
		case R.id.joint_detail_btn_sign:
			// jointStatus stays 0 until the first detail reply, so a tap before loading finishes
			// shows this toast.
			if(jointStatus != 2){
				Toast.makeText(this, R.string.has_signed_joint, Toast.LENGTH_SHORT).show();
				break;
			}
			checkUserInfo();
			break;
		
		//查看更多留言
		case R.id.joint_detail_tv_more:
			Bundle bundle = getBundle();
			// Adds "comment_sign" = 3 to the bundle from getBundle, which still carries jointId
			// for the comment list.
			bundle.putInt("comment_sign", 3);
			ActivityUtil.goCommentList(this, bundle);
			break;
			
		//举报
		case R.id.title_report:
			showReportPW(v);
			break;
			
			/*举报*/
		case R.id.tv_advertisement:
			// The four report items map to types 1 to 4; cancel only closes the popup.
			report(1);
			break;
			
		case R.id.tv_irrigation:
			report(2);
			break;
			
		case R.id.tv_violation:
			report(3);
			break;
			
		case R.id.tv_others:
			report(4);
			break;
			
		case R.id.tv_cancel:
			reportPW.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**显示举报窗口*/
	private void showReportPW(View parent){
		// Built once; the five items use this activity as their listener, so their ids are handled
		// in onClick.
		if(reportPW == null){
			View v = inflater.inflate(R.layout.popup_window_report, null);
			TextView tvAdvertisement = (TextView) v.findViewById(R.id.tv_advertisement);
			TextView tvIrrigation = (TextView) v.findViewById(R.id.tv_irrigation);
			TextView tvViolation = (TextView) v.findViewById(R.id.tv_violation);
			TextView tvOthers = (TextView) v.findViewById(R.id.tv_others);
			TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
			tvAdvertisement.setOnClickListener(this);
			tvIrrigation.setOnClickListener(this);
			tvViolation.setOnClickListener(this);
			tvOthers.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
			
			reportPW = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Focusable lets the popup take key events, so back closes it; the translucent gray
			// background fills the full-screen window.
			reportPW.setFocusable(true);
			reportPW.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));
		}
		// Prevents calling showAtLocation again while the popup is already visible.
		if(!reportPW.isShowing()){
			reportPW.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	private void report(int type){
		String token = SharedPreferenceUtil.getToken();
		// Returns early when checkNotLogin reports true for this token.
		if (checkNotLogin(token)) return;
		Map<String, Object> urlVar = new HashMap<String, Object>();
		urlVar.put("type", type);
		urlVar.put("token", token);
		urlVar.put("tid", getBundle().getInt("jointId"));
		// Sends the report type, the token and the listing id as "tid"; the popup is closed right
		// after sending, and the toast comes later from ReportHandler.
		new RestTask("http://203.0.113.18:8080/api/reports/input.do", reportHandler).post(urlVar, null);
		if(reportPW != null && reportPW.isShowing()){
			reportPW.dismiss();
		}
	}
	/**检测当前用户用户信息是否完善*/
	private void checkUserInfo(){
		String token = SharedPreferenceUtil.getToken();
		if (checkNotLogin(token)) return;
		Map<String,Object> urlVar = new HashMap<String,Object>();
		urlVar.put("token", token);
		// The reply to this profile check decides in CheckUserInfoHandler whether sign-up may
		// proceed.
		new RestTask("http://203.0.113.18/api.php/FightTour/entry.json", userInfoHandler).get(urlVar,null);
	}
	
	/**设置报名按钮*/
	private void setSignBtnStatus(){
		//只有status=2可以报名
		if(jointStatus == 2){
			// The button's text and enabled state follow jointStatus after every detail load, so a
			// changed status updates it on resume.
			btnSign.setText(R.string.sign);
			btnSign.setEnabled(true);
		}else{
			btnSign.setText(R.string.has_signed);
			btnSign.setEnabled(false);
		}
	}
	
	/**详情Handler*/
	private class JointDetailHandler extends RestHandler{

		protected JointDetailHandler() {
			// Joint.class tells RestHandler which type to build, which is why success casts
			// restMessage.result to Joint.
			super(Joint.class, JointDetailActivity.this);
		}
		
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}
		
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		
		@Override
		public void success(RestMessage restMessage) {
			log.d("json==="+restMessage.json);
			
			final Joint joint = (Joint) restMessage.result;
			//显示GUI
			rivIcon.showImage(joint.getIcon());
			tvNickname.setText(joint.getNickname());
			switch (joint.getSex()) {
			case 1:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_male);
				break;
				
			case 2:
				ivGender.setVisibility(View.VISIBLE);
				ivGender.setImageResource(R.drawable.gender_female);
				break;
				
			case 3:
				// INVISIBLE here keeps the icon's space in the header, unlike the GONE used in
				// comment rows.
				ivGender.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			tvStartDate.setText(DateUtil.format(joint.getDate()*1000L, "yyyy-MM-dd"));
			tvDays.setText(getString(R.string.joint_days_total,joint.getDays()));
			tvRoute.setText(getString(R.string.joint_route_content, joint.getRoute()));
			tvBrief.setText(joint.getMemo());
			
			jointStatus = joint.getStatus();
			setSignBtnStatus();
			
			// Declared final so the click listeners below capture it and pass the whole album to
			// the image viewer.
			final ArrayList<String> albums = joint.getAlbums();
			// Slots beyond the album size are hidden but keep their space; e.g. with five slots
			// and two photos, slots 0 and 1 are shown with click listeners and slots 2 to 4 are
			// INVISIBLE.
			for(int i=0; i<rivArray.length; i++){
				if(i<albums.size()){
					rivArray[i].setVisibility(View.VISIBLE);
					rivArray[i].showImage(albums.get(i));
					rivArray[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("img_path", albums);
							bundle.putInt("img_sign", 1);
							// Relies on each image view's tag holding its numeric position, which
							// becomes the index the viewer opens at.
							bundle.putInt("img_index", Integer.parseInt(v.getTag().toString()));
							ActivityUtil.goImages(JointDetailActivity.this, bundle);
						}
					});
				}else{
					rivArray[i].setVisibility(View.INVISIBLE);
				}
			}
			
			tvAddress.setText(getString(R.string.joint_address, joint.getF_address()));
			tvMemNum.setText(String.valueOf(joint.getMemberNum()));
			tvMsgNum.setText(String.valueOf(joint.getMsgNum()));
			
			/**显示留言*/
			showComments(joint.getComments());
		}
		
	}
	
	/**检测信息是否完善Handler*/
	private class CheckUserInfoHandler extends RestHandler{
		protected CheckUserInfoHandler() {
			super(OtherDto.class, JointDetailActivity.this);
		}
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(true);
		}
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		@Override
		public void success(RestMessage restMessage) {
			OtherDto otherDto = (OtherDto) restMessage.result;
			// When the profile is complete the sign-up screen opens with the bundle still carrying
			// jointId; otherwise the prompt dialog is shown.
			if(otherDto.isUserinfo()){
				Bundle bundle = getBundle();
				ActivityUtil.goJointSign(JointDetailActivity.this, bundle);
			}else{
				// Reuses the single fragment instance created in init.
				dialogFragment.show(getSupportFragmentManager(), 
						PerfectInfoDialogFragment.class.getName());
			}
		}
	}
	
	/**信息不完善提示窗口*/
	public static class PerfectInfoDialogFragment extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.dialog_title)
					.setMessage(getString(R.string.personal_info_not_complete))
					.setPositiveButton(R.string.complete_personal_info, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the personal center with no extras so the user can fill in the
							// missing profile fields.
							ActivityUtil.goPersionalCenter(getActivity(), null);
						}
					}).setNegativeButton(R.string.cancel_button, null);
			// The negative button has a null listener, so it only closes the dialog.
			return builder.create();
		}
	}
	
	/**举报Handler*/
	private class ReportHandler extends RestHandler{
		
		protected ReportHandler() {
			// No result class is given because success only shows a toast and ignores the reply
			// body.
			super(null, JointDetailActivity.this);
		}
		
		@Override
		public void beforeSend(Message msg) {
			showProgressDialog();
		}
		
		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		
		@Override
		public void success(RestMessage restMessage) {
			Toast.makeText(JointDetailActivity.this, R.string.report_response, Toast.LENGTH_SHORT).show();
		}
	}
	
}
