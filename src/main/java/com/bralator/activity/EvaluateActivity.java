/*
 * Collects an order review (a good/bad choice, optional text and up to one photo per slot in the
 * image row) and posts it for the order id passed in the launch bundle. Tapping submit reads the
 * stored token; with no photo it posts the review at once, otherwise it uploads the photos first
 * and posts the review from the upload's success callback using the returned paths. Photo slots
 * are filled through a camera/gallery popup and a crop step that return through onActivityResult,
 * and `imgIndex` carries the tapped slot across that round trip. Both request handlers are
 * registered with `handlerManager` under fixed names.
 */
package com.bralator.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.IoUtil;
import com.bralator.utils.MediaUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvaluateActivity extends BaseActivity {

	/**
	 * Upper bound for the remaining-characters counter; the counter shows this minus the current
	 * text length and is not clamped.
	 */
	private final int MAX_WORDS_NUM = 500;
	private RuntimeLogger logger = RuntimeLogger.getLog(EvaluateActivity.class);
	private TopBar topBar;
	private Bundle bundle;
	private String token;
	private PopupWindow imgPopup;
	/**
	 * Output Uri from the camera launch, kept until the camera result (code 1) arrives and is sent
	 * to cropping.
	 */
	private Uri photo;
	/**
	 * Crop destination, set when a camera or gallery result is cropped and read when the crop
	 * result (code 3) arrives.
	 */
	private Uri cropPhoto;
	private EvaluateHandler evaluateHandler;
	private UploadImageHandler uploadImageHandler;
	/**
	 * Built in init after setContentView, because its field initializers call findViewById.
	 */
	private WidgetHolder widgetHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate);

		init();
	}

	private void init() {
		topBar = new TopBar(this).showText(getString(R.string.evaluate_title));

		bundle = getBundle();

		evaluateHandler = new EvaluateHandler();
		uploadImageHandler = new UploadImageHandler();
		// Registered under fixed names so the base activity's handler manager holds these handlers
		// alongside the requests.
		handlerManager.addHandler("evaluateHandler", evaluateHandler);
		handlerManager.addHandler("uploadImageHandler", uploadImageHandler);

		widgetHolder = new WidgetHolder();
		widgetHolder.showData();
	}

	private class EvaluateHandler extends RestHandler {

		protected EvaluateHandler() {
			super(null, EvaluateActivity.this);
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
		public void bad(int statusCode) {
			Toast.makeText(EvaluateActivity.this, R.string.evaluate_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void error(int errorCode, Message msg) {
			// These two codes go to the base RestHandler handling; every other error code shows
			// the generic failure toast.
			if (errorCode == 4005 || errorCode == 4010) {
				super.error(errorCode, msg);
			} else {
				Toast.makeText(EvaluateActivity.this, R.string.evaluate_failed, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("restMessage.json=====" + restMessage.json);
			Toast.makeText(EvaluateActivity.this, R.string.evaluate_success, Toast.LENGTH_SHORT).show();
			// Result code 1 tells the launching activity that a review was posted before this
			// screen closes.
			setResult(1);
			finish();
		}
	}

	private class UploadImageHandler extends RestHandler {

		protected UploadImageHandler() {
			super(String.class, EvaluateActivity.this);
		}

		@Override
		public void beforeSend(Message msg) {
			showProgressDialog(false);
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}

		@Override
		public void success(RestMessage restMessage) {
			logger.d("json====" + restMessage.json);
			// The server's list of stored image paths replaces the holder's list, and submit joins
			// them into the "imgs" parameter.
			widgetHolder.imagePathArray = (ArrayList<String>) restMessage.result;
			submit();
		}
	}

	private class WidgetHolder implements View.OnClickListener {

		/**
		 * Filled only by a successful upload; it stays empty when no photo was chosen, so submit
		 * then sends no "imgs".
		 */
		ArrayList<String> imagePathArray = new ArrayList<String>();
		/**
		 * Slot last tapped; onActivityResult writes the cropped image into this slot.
		 */
		int imgIndex = 0;
		RatableImageView rivIcon = (RatableImageView) findViewById(R.id.riv_icon);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tvBrief = (TextView) findViewById(R.id.tv_brief);
		RadioGroup rgEvaluate = (RadioGroup) findViewById(R.id.rg_evaluate);
		EditText etContent = (EditText) findViewById(R.id.et_content);
		TextView tvLeftWordsNum;
		TextView tvSubmit;
		LinearLayout layoutImages;
		/**
		 * Chosen photos, one per child of the image row, kept packed at the front with nulls after
		 * the last one.
		 */
		Uri[] uriArray;
		RatableImageView[] rivImages;

		public WidgetHolder() {
			etContent.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The view is looked up below, after this listener is attached; that works
					// because the callback only runs on later edits.
					tvLeftWordsNum.setText(String.valueOf(MAX_WORDS_NUM - s.length()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			tvLeftWordsNum = (TextView) findViewById(R.id.tv_left_words_num);
			tvSubmit = (TextView) findViewById(R.id.tv_submit);
			tvSubmit.setOnClickListener(this);

			layoutImages = (LinearLayout) findViewById(R.id.layout_images);
			int childCount = layoutImages.getChildCount();
			uriArray = new Uri[childCount];
			rivImages = new RatableImageView[childCount];
			// four image slots share the screen width minus outer and inner spacing
			int height = (RatableImageView.getScreenWidth(EvaluateActivity.this)
					- getResources().getDimensionPixelSize(R.dimen.space_15) * 2
					- getResources().getDimensionPixelSize(R.dimen.space_5) * 8) / 4;
			for (int i = 0; i < childCount; i++) {
				rivImages[i] = (RatableImageView) layoutImages.getChildAt(i);
				rivImages[i].setHeight(height);
				// The tag holds the slot index, which onRivClicked reads back to know which slot
				// was tapped.
				rivImages[i].setTag(i);
				rivImages[i].setOnClickListener(this);
			}
		}

		private void showData() {
			rivIcon.showImage(bundle.getString("icon"));
			tvName.setText(bundle.getString("name"));
			tvBrief.setText(bundle.getString("brief"));
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_submit:
				token = SharedPreferenceUtil.getToken();
				if (!checkNotLogin(token)) {
					// Because photos are packed at the front, an empty first slot means none were
					// chosen.
					if (widgetHolder.uriArray[0] == null) {
						submit();
					} else {
						uploadImage();
					}
				}
				break;
			case R.id.open_camera:
				photo = MediaUtil.openCamera(EvaluateActivity.this);
				imgPopup.dismiss();
				break;
			case R.id.choice_from_alums:
				MediaUtil.openGallery(EvaluateActivity.this);
				imgPopup.dismiss();
				break;
			case R.id.cancel_camera:
				imgPopup.dismiss();
				break;
			default:
				onRivClicked(v);
				break;
			}
		}

		private void onRivClicked(View view) {
			try {
				// A view without a usable numeric tag makes this throw, and the tap is then
				// ignored.
				imgIndex = Integer.valueOf(view.getTag().toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Tapping a filled slot removes its photo; tapping the empty slot opens the
			// camera/gallery popup.
			if (imgIndex < uriArray.length && uriArray[imgIndex] != null) {
				removeImg(imgIndex);
			} else {
				showImgPopup(view);
			}
		}

		private void removeImg(int index) {
			// Shifts later photos one slot left and clears the last slot. Example: [A, B, C, null]
			// with index 1 becomes [A, C, null, null].
			for (int i = index; i < uriArray.length; i++) {
				uriArray[i] = i + 1 < uriArray.length ? uriArray[i + 1] : null;
			}

			boolean showAddImg = true;
			// The first empty slot shows the add-box background as the add button, and every later
			// empty slot is hidden.
			for (int i = 0; i < rivImages.length; i++) {
				if (uriArray[i] != null) {
					rivImages[i].setVisibility(View.VISIBLE);
					rivImages[i].setImageURI(uriArray[i]);
				} else {
					if (showAddImg) {
						rivImages[i].setVisibility(View.VISIBLE);
						rivImages[i].setImageDrawable(null);
						rivImages[i].setBackgroundResource(R.drawable.teamtracel_icon_box);
						showAddImg = false;
					} else {
						rivImages[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		private void showImgPopup(View view) {
			// Built once on first use and then reused; its three buttons are handled by this
			// holder's onClick.
			if (imgPopup == null) {
				View popupView = inflater.inflate(R.layout.icon_img_popu_window, null);
				TextView cc = (TextView) popupView.findViewById(R.id.cancel_camera);
				TextView oc = (TextView) popupView.findViewById(R.id.open_camera);
				TextView cfa = (TextView) popupView.findViewById(R.id.choice_from_alums);

				cc.setOnClickListener(this);
				oc.setOnClickListener(this);
				cfa.setOnClickListener(this);

				imgPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imgPopup.setFocusable(true);
				imgPopup.setOutsideTouchable(true);
				// A background drawable is set so that, with outside touch enabled, a tap outside
				// closes the popup.
				imgPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			}

			imgPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void uploadImage() {
		Map<String, File> files = new HashMap<String, File>();
		// The loop stops at the first empty slot, so keys are numbered without gaps: img[0],
		// img[1] and so on.
		for (int i = 0; i < widgetHolder.uriArray.length && widgetHolder.uriArray[i] != null; i++) { // 只上传已选的图片（已选的排在前面）
			files.put("img[" + i + "]", IoUtil.getFile(widgetHolder.uriArray[i]));
		}

		RestTask task = new RestTask("http://203.0.113.18/api.php/Base/imgsUpload.json", uploadImageHandler);
		task.postFile(files, null);
	}

	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("id", bundle.getInt("orderId"));

		String content = widgetHolder.etContent.getText().toString();
		// Empty text is omitted from the request, not sent as an empty string.
		if (content.length() > 0) {
			params.put("content", content);
		}

		// 1 when the good button is checked; anything else, including no selection (-1), sends 2.
		params.put("good_or_bad", widgetHolder.rgEvaluate.getCheckedRadioButtonId() == R.id.rb_evaluate_good ? 1 : 2);

		StringBuilder sb = new StringBuilder();
		// Joins the uploaded paths with commas, so ["a", "b"] becomes "a,b"; an empty list adds no
		// "imgs" entry.
		for (int i = 0; i < widgetHolder.imagePathArray.size(); i++) {
			sb.append(widgetHolder.imagePathArray.get(i));
			if (i != widgetHolder.imagePathArray.size() - 1) {
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			params.put("imgs", sb.toString());
		}

		RestTask task = new RestTask("http://203.0.113.18/api.php/User/orderAssess.json", evaluateHandler);
		task.post(params, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// photo taken with the camera
			case 1:
				cropPhoto = MediaUtil.cropBitmap(this, photo, 1, 1);
				break;
			// image picked from the gallery
			case 2:
				if (data != null) {
					cropPhoto = MediaUtil.cropBitmap(this, data.getData(), 1, 1);
				}
				break;
			// cropped image ready
			case 3:
				widgetHolder.uriArray[widgetHolder.imgIndex] = cropPhoto;
				widgetHolder.rivImages[widgetHolder.imgIndex].setImageURI(widgetHolder.uriArray[widgetHolder.imgIndex]);
				// Reveals the next slot as the next add target unless the filled slot is the last
				// one.
				if (widgetHolder.imgIndex < widgetHolder.rivImages.length - 1) {
					widgetHolder.rivImages[widgetHolder.imgIndex + 1].setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
}
