/*
 * Shows the logged-in user's profile and lets them change sex and avatar here, or open other
 * screens to edit the remaining fields. Each onResume fetches the profile with the stored token,
 * closing the screen if checkNotLogin rejects it, and PersonalCenterHandler copies the result into
 * cached fields and views. The avatar path runs: popup, then camera or gallery, then crop, then
 * request 3 in onActivityResult uploads the cropped file. PutImgHandler keeps the returned string
 * and posts it as head_photo with a message whose what is 0, and PutPersonDataHandler then reloads
 * the profile. WidgetHolder registers all three handlers with handlerManager, so it must exist
 * before any request.
 */
package com.bralator.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.IoUtil;
import com.bralator.utils.MediaUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.CustomDialog;
import com.bralator.widget.RatableImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built in initView, which runs from onCreate before onResume calls initData, so every request
	 * finds its handler already created and registered.
	 */
	private WidgetHolder widgetHolder;
	private PopupWindow photoPopu;
	/**
	 * Cached from the last profile load so the click handlers can pass the current values to other
	 * screens: icon to the picture viewer, nickName to the name editor, age and constellation to
	 * the age screen.
	 */
	private String icon, nickName, constellation;
	private int age, sex;
	/**
	 * photo is set by openCamera and read by request 1; cropPhoto is set by the crop in request 1
	 * or 2 and read by request 3. Both must survive between those separate results.
	 */
	private Uri photo, cropPhoto;
	/**
	 * String returned by the image upload; putData sends it as head_photo.
	 */
	private String icon_uri;
	/**
	 * Select which fields putData posts; any other value posts an empty parameter map.
	 */
	private int SEX_CODE = 0, HEAD_ICON_CODE = 1;

	private static RuntimeLogger logger = RuntimeLogger.getLog(PersonalCenterActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows edits made in screens launched from here once the user
		// returns.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On cancel or failure nothing happens, and cropPhoto keeps whatever a previous crop left
		// in it.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Request 1 crops the camera file saved in photo, request 2 crops the Uri returned from
		// the gallery, and request 3 uploads the cropped result. Each crop uses a 1:1 aspect
		// ratio.
		switch (requestCode) {
		case 1:
			cropPhoto = MediaUtil.cropBitmap(this, photo, 1, 1);
			break;
		case 2:
			// The gallery may return no intent, in which case no crop is started.
			if (data != null) {
				cropPhoto = MediaUtil.cropBitmap(this, data.getData(), 1, 1);
			}
			break;
		case 3:
			putImgData(cropPhoto);
			break;
		default:
			break;
		}

	}

	private void initView() {
		new TopBar(this).showText(getResources().getString(R.string.mine_my_center));
		widgetHolder = new WidgetHolder();
		widgetHolder.iconReLayout.setOnClickListener(this);
		widgetHolder.iconRaImgVw.setOnClickListener(this);
		widgetHolder.horoscopeReLayout.setOnClickListener(this);
		widgetHolder.ageReLayout.setOnClickListener(this);
		widgetHolder.nicknameReLayout.setOnClickListener(this);
		widgetHolder.passwordReLayout.setOnClickListener(this);
		widgetHolder.professReLayout.setOnClickListener(this);
		widgetHolder.sexReLayout.setOnClickListener(this);
		widgetHolder.areaReLayout.setOnClickListener(this);
	}

	/**
	 * 性别对话框
	 */
	private void showSexDialog() {
		// The dialog is inflated anew each time, and its two label views replace the ones stored
		// in widgetHolder.
		View dialogView = inflater.inflate(R.layout.dialog_for_sex, null);
		final CustomDialog sexDialog = new CustomDialog(this, dialogView);

		widgetHolder.manTView = (TextView) dialogView.findViewById(R.id.dia_sex_man);
		widgetHolder.womanTView = (TextView) dialogView.findViewById(R.id.dia_sex_woman);

		widgetHolder.manTView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sex must be set before putData, which reads the field. Per the label ternary, 1
				// is male and 2 is female. The label changes at once, without waiting for the
				// server's reply.
				sex = 1;
				putData(SEX_CODE, null);
				widgetHolder.sexTView.setText(sex == 1 ? getString(R.string.male) : getString(R.string.female));
				sexDialog.cancel();
			}

		});

		widgetHolder.womanTView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = 2;
				putData(SEX_CODE, null);
				widgetHolder.sexTView.setText(sex == 1 ? getString(R.string.male) : getString(R.string.female));
				sexDialog.cancel();
			}
		});

		sexDialog.show();
	}

	/**
	 * The window is created only on the first call and reused afterwards; MATCH_PARENT in both
	 * directions with a tinted background dims the whole screen behind the choices.
	 */
	private void showPopuWindow() {
		View popView = inflater.inflate(R.layout.icon_img_popu_window, null);
		if (photoPopu == null) {
			photoPopu = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		photoPopu.setFocusable(true);
		photoPopu.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));

		photoPopu.showAtLocation(widgetHolder.iconRaImgVw, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		TextView cameraCancelTView = (TextView) popView.findViewById(R.id.cancel_camera);
		TextView cameraOpenTView = (TextView) popView.findViewById(R.id.open_camera);
		TextView fromAlumsTView = (TextView) popView.findViewById(R.id.choice_from_alums);

		cameraCancelTView.setOnClickListener(this);
		cameraOpenTView.setOnClickListener(this);
		fromAlumsTView.setOnClickListener(this);
	}

	private void initData() {
		Map<String, Object> urlVal = new HashMap<String, Object>();
		String token = SharedPreferenceUtil.getToken();

		// When the token fails checkNotLogin, the screen closes and no request is sent.
		if (checkNotLogin(token)) {
			finish();
			return;
		}

		urlVal.put("token", token);

		// GET with only the token; PersonalCenterHandler parses the reply as a User.
		RestTask rt = new RestTask("http://203.0.113.1/api.php/User/info.json", widgetHolder.personalCenterHandler);
		rt.get(urlVal, null);
	}

	private void putImgData(Uri uri) {
		Map<String, File> urlVar = new HashMap<String, File>();
		// The cropped Uri is turned into a File and sent as the multipart field img.
		urlVar.put("img", IoUtil.getFile(uri));

		new RestTask("http://203.0.113.1/api.php/Base/imgUpload.json", widgetHolder.putImgHandler).postFile(urlVar, null);
	}

	/**
	 * msg is handed unchanged to the post call: the sex update passes null, while the avatar path
	 * passes a message with what 0. Every request carries the token.
	 */
	private void putData(int sign, Message msg) {
		String token = SharedPreferenceUtil.getToken();
		Map<String, Object> urlVar = new HashMap<String, Object>();

		if (sign == SEX_CODE) {
			urlVar.clear();
			urlVar.put("sex", sex);
			urlVar.put("token", token);
		}

		if (sign == HEAD_ICON_CODE) {
			urlVar.clear();
			urlVar.put("head_photo", icon_uri);
			urlVar.put("token", token);
		}

		RestTask rt = new RestTask("http://203.0.113.1/api.php/User/updateInfo.json", widgetHolder.putPersonDataHandler);
		rt.post(urlVar, msg);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Move events are swallowed here
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_center_icon_linear:
			showPopuWindow();
			break;
		case R.id.person_center_icon:
			// img_sign 1 makes PicActivity treat img_path as a server path under its upload
			// folder.
			Bundle img = new Bundle();
			img.putString("img_path", icon);
			img.putInt("img_sign", 1);
			ActivityUtil.goPic(this, img);
			break;
		case R.id.person_center_nickname_lin:
			Bundle name = new Bundle();
			name.putString("nickName", nickName);
			ActivityUtil.goUserName(this, name);
			break;
		case R.id.person_center_password_lin:
			ActivityUtil.goEditPassword(this, null);
			break;
		case R.id.person_center_age_lin:
			Bundle age_bnd = new Bundle();
			// Both the age row and the horoscope row open the same screen with the same two
			// values; age is passed already formatted by the age string resource.
			age_bnd.putString("age", getString(R.string.person_center_age_value, age));
			age_bnd.putString("constellation", constellation);
			ActivityUtil.goConstellationAndAge(this, age_bnd);
			break;
		case R.id.person_center_horoscope_lin:
			Bundle horoscope = new Bundle();
			horoscope.putString("age", getString(R.string.person_center_age_value, age));
			horoscope.putString("constellation", constellation);
			ActivityUtil.goConstellationAndAge(this, horoscope);
			break;
		case R.id.person_center_sex_lin:
			showSexDialog();
			break;
		case R.id.person_center_profess_lin:
			ActivityUtil.goProfessChoice(this, null);
			break;
		case R.id.person_center_area_lin:
			ActivityUtil.goAreaEdit(this);
			break;
		case R.id.open_camera:
			// The returned Uri is kept so that request 1 in onActivityResult knows which file to
			// crop.
			photo = MediaUtil.openCamera(this);
			photoPopu.dismiss();
			break;
		case R.id.choice_from_alums:
			MediaUtil.openGallery(this);
			photoPopu.dismiss();
			break;
		case R.id.cancel_camera:
			photoPopu.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Its constructor calls findViewById, so it must be created after setContentView.
	 */
	private class WidgetHolder {
		PersonalCenterHandler personalCenterHandler;
		PutPersonDataHandler putPersonDataHandler;
		PutImgHandler putImgHandler;

		RatableImageView iconRaImgVw;
		TextView nickNameTView, lvNumTView, ageTView, horoscopeTView, sexTView, pofessTView, areaTView;
		TextView manTView, womanTView;
		RelativeLayout nicknameReLayout, passwordReLayout, ageReLayout, horoscopeReLayout, sexReLayout, professReLayout, areaReLayout, iconReLayout;

		public WidgetHolder() {
			personalCenterHandler = new PersonalCenterHandler();
			handlerManager.addHandler("personalCenterHandler", personalCenterHandler);
			
			putPersonDataHandler = new PutPersonDataHandler();
			handlerManager.addHandler("putPersonDataHandler", putPersonDataHandler);
			
			putImgHandler = new PutImgHandler();
			handlerManager.addHandler("putImgHandler", putImgHandler);

			iconRaImgVw = (RatableImageView) findViewById(R.id.person_center_icon);
			nickNameTView = (TextView) findViewById(R.id.person_center_nickname);
			lvNumTView = (TextView) findViewById(R.id.person_center_lvnum);
			ageTView = (TextView) findViewById(R.id.person_center_age);
			horoscopeTView = (TextView) findViewById(R.id.person_center_horoscope);
			sexTView = (TextView) findViewById(R.id.person_center_sex);
			pofessTView = (TextView) findViewById(R.id.person_center_profess);
			areaTView = (TextView) findViewById(R.id.person_center_area);

			nicknameReLayout = (RelativeLayout) findViewById(R.id.person_center_nickname_lin);
			passwordReLayout = (RelativeLayout) findViewById(R.id.person_center_password_lin);
			ageReLayout = (RelativeLayout) findViewById(R.id.person_center_age_lin);
			horoscopeReLayout = (RelativeLayout) findViewById(R.id.person_center_horoscope_lin);
			sexReLayout = (RelativeLayout) findViewById(R.id.person_center_sex_lin);
			professReLayout = (RelativeLayout) findViewById(R.id.person_center_profess_lin);
			areaReLayout = (RelativeLayout) findViewById(R.id.person_center_area_lin);
			iconReLayout = (RelativeLayout) findViewById(R.id.person_center_icon_linear);
		}
	}

	/**
	 * Parses the profile reply as a User and shows a progress dialog for the length of the
	 * request.
	 */
	private class PersonalCenterHandler extends RestHandler {

		public PersonalCenterHandler() {
			super(User.class, PersonalCenterActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			PersonalCenterActivity.this.showProgressDialog();
			
		}

		@Override
		public void complete(Message msg) {
			PersonalCenterActivity.this.dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			User info = (User) restMessage.result;

			icon = info.getIcon();
			widgetHolder.iconRaImgVw.showImage(info.getIcon());
			widgetHolder.nickNameTView.setText(info.getNickname());
			nickName = info.getNickname();
			widgetHolder.lvNumTView.setText(info.getLvNum());
			age = info.getAge();
			widgetHolder.ageTView.setText(getString(R.string.person_center_age_value, info.getAge()));
			constellation = info.getConstellation();
			widgetHolder.horoscopeTView.setText(info.getConstellation());
			// A sex of 3 shows the none label, 1 shows male, and any other value shows female.
			if (info.getSex() == 3) {
				widgetHolder.sexTView.setText(getString(R.string.none));
			} else {
				widgetHolder.sexTView.setText(info.getSex() == 1 ? getString(R.string.male) : getString(R.string.female));
			}
			widgetHolder.pofessTView.setText(info.getJob());
			widgetHolder.areaTView.setText(info.getAddress());
		}

	}

	/**
	 * Passes null as the result type; no progress dialog is shown for these updates.
	 */
	private class PutPersonDataHandler extends RestHandler {
		protected PutPersonDataHandler() {
			super(null, PersonalCenterActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("put data success!");
			Message m = restMessage.msg;
			// Only a what of 0, which PutImgHandler sets, triggers a full profile reload after the
			// update.
			switch (m.what) {
			case 0:
				initData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Expects the upload reply to be a String, which is then used as the avatar value.
	 */
	private class PutImgHandler extends RestHandler {
		protected PutImgHandler() {
			super(String.class, PersonalCenterActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			PersonalCenterActivity.this.showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			PersonalCenterActivity.this.dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			icon_uri = (String) restMessage.result;
			// what 0 tells PutPersonDataHandler to reload the profile once the head_photo update
			// succeeds.
			Message msg = new Message();
			msg.what = 0;

			putData(HEAD_ICON_CODE, msg);
		}

	}

}
