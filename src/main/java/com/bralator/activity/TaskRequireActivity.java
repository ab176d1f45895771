/*
 * Shows the required items of one task, fetched by task id and login token. Each item becomes a
 * numbered map marker and a place entry in the grid. The user attaches a photo to each item:
 * tapping an image opens a popup for camera or gallery, the pick is cropped, the crop is uploaded
 * as a file, and the returned name is posted as that item's detail. Only after every item is
 * marked uploaded does the finish button post the task as complete. Four RestTask and handler
 * pairs in TaskRequireHolder carry these requests. Message fields pass the item and its 1-based
 * number from one request to the next.
 */
package com.bralator.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.activity.adapter.CategoryAdapter;
import com.bralator.activity.adapter.TaskRequireAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Category;
import com.bralator.dto.HomeData;
import com.bralator.dto.TaskComplete;
import com.bralator.dto.TaskRequire;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.IoUtil;
import com.bralator.utils.MediaUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.ExpandGridView;
import com.bralator.widget.GoogleStaticMapView;
import com.bralator.widget.LinearListView;
import com.bralator.widget.RatableImageView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskRequireActivity extends BaseActivity implements
		View.OnClickListener, OnClientClickListener<TaskRequire> {

	private final RuntimeLogger		logger		= RuntimeLogger.getLog(TaskRequireActivity.class);

	private TaskRequireHolder	holder;

	private TopBar				topBar;

	private String				token;
	
	/**
	 * Task id read from the "taskId" int in the launching bundle.
	 */
	private long				id;
	
	/**
	 * Size of the static map image drawn after the items load: the screen width, and the height
	 * that RatableImageView derives from it with ratio 1.5f.
	 */
	private int					screenWidth,
								height;
	
	/**
	 * PopupWindow
	 */
	private PopupWindow			photoPopup;
	
	/**
	 * 拍照的照片存储位置
	 */
	private Uri photo,
				cropPhoto;
	
	/**
	 * The item and ImageView whose image was tapped. onClientClick sets it before the popup opens,
	 * and onActivityResult reads it to show the cropped photo.
	 */
	private TaskRequireImage	currentImage;
	
	/**
	 * Place categories decoded from the cached home response and searched by getCategoryByType.
	 */
	private final List<Category> categoryList = new ArrayList<Category>();
	
	private EntityTemplate<NetCache> entityTemplate;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_require);
		// 初始化参数
		initArgs();
		// 初始化view
		initView();
		getTaskRequire();
	}

	@Override
	public void onClientClick(TaskRequire taskRequire, View view, int index) {
		switch (view.getId()) {
		case R.id.task_content_image:
			// Remembers which item's image to replace, because the camera, gallery and crop
			// results arrive later in onActivityResult.
			currentImage = new TaskRequireImage();
			currentImage.require = taskRequire;
			currentImage.image = (ImageView) view;
			showPopupWindow(view);
			break;
		case R.id.task_update:
			uploadImage(taskRequire, index);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_require_finish:
			// 完成按钮
			if (checkUploadState()) taskComplete();
			break;
		case R.id.open_camera:
			// 打开照相机
			photo = MediaUtil.openCamera(this);
			photoPopup.dismiss();
			break;
		case R.id.choice_from_alums:
			// 从相册中获取图片
			MediaUtil.openGallery(this);
			photoPopup.dismiss();
			break;
		case R.id.cancel_camera:
			// 取消按钮
			photoPopup.dismiss();
			break;
		}
	}

	private boolean checkUploadState() {
		boolean z = false;
		TaskRequireAdapter tra = holder.adapter;
		int count = tra.getCount();
		// Stops at the first item not yet uploaded and shows its 1-based position; for example,
		// index 2 shows 3. An empty list passes.
		for (int i = 0; i < count; i++) {
			TaskRequire tr = tra.getItem(i);
			if (!tr.isUpload()) {
				CommonUtil.shortMakeText(this, R.string.task_upload_image_error, i + 1);
				return z;
			}
		}
		z = true;
		return z;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.bralator.activity.BaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores results when no image was tapped or the result is not RESULT_OK (-1).
		if (currentImage == null || resultCode != -1) return;
		switch (requestCode) {
		case 1:
			// Request code 1 crops the camera photo, code 2 crops the picked gallery image, and
			// code 3 applies the finished crop to the tapped item and its ImageView, passing 9 and
			// 5 to cropBitmap.
			cropPhoto = MediaUtil.cropBitmap(this, photo, 9, 5);
			break;
		case 2 :
			if(data != null) cropPhoto = MediaUtil.cropBitmap(this, data.getData(), 9, 5);
			break;
		case 3 :
			currentImage.require.setCropUri(cropPhoto);
			currentImage.image.setImageURI(cropPhoto);
			break;
		}
	}

	private void initArgs() {
		entityTemplate = EntityTemplate
				.getInstance(this, NetCache.class);
		try {
			// Reads the home response saved in the local NetCache table under that URL and takes
			// its category list from it. On SQLException the list stays empty.
			NetCache netCache = entityTemplate.select("url = ?", "http://203.0.113.18/api.php/Base/home.json");
			JsonWrapper jsonWrapper = new JsonWrapper();
			HomeData homeData = jsonWrapper.decode(netCache.getResult(), HomeData.class);
			if (homeData!=null && homeData.getInfoList()!=null) {
				categoryList.clear();
				categoryList.addAll(homeData.getInfoList());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		id = getBundle().getInt("taskId");
		logger.d("initArgs.taskId=" + id);

		token = SharedPreferenceUtil.getToken();
		logger.d("initArgs.token loaded");
		
		screenWidth = RatableImageView.getScreenWidth(this);
		// Holds the same height that the holder sets on the map view.
		height = RatableImageView.getRatableHeight(screenWidth, 1.5f);
	}

	private void initView() {
		logger.d("initView.topBar");
		topBar = new TopBar(this).showText(getString(R.string.label_task_title));

		logger.d("initView.holder");
		holder = new TaskRequireHolder();
	}
	
	private void taskComplete() {
		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token", token);
			
			// Sent with no message, so the completion handler needs nothing beyond the decoded
			// result.
			holder.completeRest.post(urlVar, null);
		}
	}
	
	private void postTaskDetail(TaskRequire require, String imgName, int index) {
		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("detail_id", require.getId());
			urlVar.put("token", token);
			urlVar.put("img", imgName);
			
			// The message carries the item as obj, so the success handler can mark it uploaded,
			// and the number passed in as what, so the toast can show it.
			holder.successRest.post(urlVar, holder.successHandler.obtainMessage(index, require));
		}
	}
	
	private void uploadImage(TaskRequire require, int index) {
		if (checkNotLogin() || require==null) return;
		Uri uri = require.getCropUri();
		Map<String, File> urlVar = new HashMap<String, File>();
		urlVar.put("img",  IoUtil.getFile(uri));
		// The message carries the item and a 1-based number (index + 1); for example, item index 0
		// becomes 1, which passes through postTaskDetail to the success toast.
		holder.imageRest.postFile(urlVar, holder.imageHandler.obtainMessage(index + 1, require));
	}
	
	private void getTaskRequire() {
		if (!checkNotLogin()) {
			Map<String, Object> urlVar = new HashMap<String, Object>();
			urlVar.put("id", id);
			urlVar.put("token", token);
			
			logger.d("getTaskRequire.id=" + id);
			holder.detailRest.get(urlVar, null);
		}
	}
	
	private void showPopupWindow(View v) {
		// The popup is created once, full size (-1 being MATCH_PARENT), and reused. Focus,
		// background and listeners are set again on every show.
		if (photoPopup == null)
			photoPopup = new PopupWindow(holder.photoView, -1, -1);
		photoPopup.setFocusable(true);

		photoPopup.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.tran99_gray)));
		photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		TextView cc = (TextView) holder.photoView.findViewById(R.id.cancel_camera);
		TextView oc = (TextView) holder.photoView.findViewById(R.id.open_camera);
		TextView cfa = (TextView) holder.photoView
				.findViewById(R.id.choice_from_alums);
		cc.setOnClickListener(this);
		oc.setOnClickListener(this);
		cfa.setOnClickListener(this);

	}
	
	private Category getCategoryByType(int type) {
		Category c = null;
		// Returns the first cached category whose id equals the type.
		for (Category category : categoryList) {
			if (category.getId() == type) {
				return category;
			}
		}
		// With no match, a fallback category is built only when the type is 1 or the stored
		// country name is "日本"; otherwise the result is null.
		if (type==1 || "日本".equals(SharedPreferenceUtil.getCountryName())) {
			c = new Category();
			c.setId(type);
			c.setName("景点");
			c.setIcon("b9f08dd47b85f782fdf5af51a5612529.png");
		}
		
		return c;
	}
	
	/**
	 * @type TaskRequireHolder
	 * @description 私有的，仅用于管理TaskRequire View的类
	 */
	private final class TaskRequireHolder {

		/**
		 * Each RestTask below is paired with its own handler, and every handler is registered with
		 * handlerManager under its own name.
		 */
		final TaskRequireDetailHandler detailHandler = new TaskRequireDetailHandler();
		
		final RestTask detailRest = new RestTask(
				"http://203.0.113.10/api.php/Mission/detail.json", detailHandler);

		final TaskRequireImageHandler imageHandler = new TaskRequireImageHandler();
		
		final RestTask imageRest	= new RestTask(
				"http://203.0.113.10/api.php/Base/imgUpload.json", imageHandler);

		final TaskSuccessHandler	successHandler	= new TaskSuccessHandler();
		
		final RestTask	successRest	= new RestTask(
				"http://203.0.113.10/api.php/Mission/detailSuccess.json", successHandler);

		final TaskCompleteHandler	completeHandler	= new TaskCompleteHandler();
		
		final RestTask	completeRest	= new RestTask(
				"http://203.0.113.10/api.php/Mission/success.json", completeHandler);
		
		final TaskRequireAdapter	adapter	= new TaskRequireAdapter(TaskRequireActivity.this);
		
		final CategoryAdapter	categoryAdapter	= new CategoryAdapter(TaskRequireActivity.this, R.layout.item_task_place);

		GoogleStaticMapView	map;

		ExpandGridView	mapGrid;

		LinearListView	taskList;

		Button			finish;

		View			photoView;

		public TaskRequireHolder() {
			logger.d("holder.view");

			map = (GoogleStaticMapView) findViewById(R.id.task_require_map);
			int height = RatableImageView.getRatableHeight(RatableImageView.getScreenWidth(TaskRequireActivity.this), 1.5f);
			// Makes the map view as tall as the map image that showImage later draws.
			map.setHeight(height);
			
			mapGrid = (ExpandGridView) findViewById(R.id.task_require_grid);
			
			taskList = (LinearListView) findViewById(R.id.task_require_list);
			
			finish = (Button) findViewById(R.id.task_require_finish);
			finish.setOnClickListener(TaskRequireActivity.this);
			
			mapGrid.setAdapter(categoryAdapter);
			taskList.setAdapter(adapter);
			
			/**
			 * 设置点击拍照后弹出的view
			 */
			photoView = inflater.inflate(R.layout.icon_img_popu_window, null);
			
			adapter.setClientClickListener(TaskRequireActivity.this);
			
			handlerManager.addHandler("taskRequireHandler", detailHandler);
			handlerManager.addHandler("taskRequireImageHandler", imageHandler);
			handlerManager.addHandler("taskDetailSuccessHandler", successHandler);
			handlerManager.addHandler("taskCompleteHandler", completeHandler);
			
		}

	}

	/**
	 * Shared base for the four request handlers: a progress dialog is shown before sending and
	 * dismissed on completion, and errors go to RestHandler.
	 */
	private abstract class TaskRequireHandler extends RestHandler {
		
		@SuppressWarnings("unchecked")
		protected TaskRequireHandler(Class klass) {
			super(klass, TaskRequireActivity.this);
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
		public void error(int errorCode, Message msg) {
			super.error(errorCode, msg);
		}
		
	}
	
	private final class TaskRequireDetailHandler extends TaskRequireHandler {
		protected TaskRequireDetailHandler() {
			super(TaskRequire.class);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void success(RestMessage restMessage) {
			// The detail response is decoded as a list of TaskRequire.
			List<TaskRequire> trl = (List<TaskRequire>)restMessage.result;
			// 1.清空地点数据
			holder.categoryAdapter.clear();
			// 2.清空任务列表
			holder.adapter.clearRequire();
			// 3.向地图中添加位置点，添加地点数据
			int len = trl.size();
			for (int i = 0; i < len; i++) {
				TaskRequire tr = trl.get(i);
				// 地图添加位置点
				LatLng latLng = new LatLng(tr.getLat(), tr.getLng());
				// Markers are numbered from 1 in response order, matching the item list.
				holder.map.addMarker("red", String.valueOf(i+1), latLng);
				Log.d("tr.getLat(), tr.getLng()====" + tr.getLat() + "-----------" + tr.getLng());
				// 地点列表添加地点数据
				holder.categoryAdapter.addCategory(getCategoryByType(tr.getType()));
			}
			holder.categoryAdapter.notifyDataSetChanged();
			// The static map is drawn only after every marker has been added.
			holder.map.showImage(screenWidth, height);
			
			// 把任务列表添加到列表中
			holder.adapter.addRequire(trl);
			holder.taskList.notifyDataSetChanged();
		}
	}
	
	private final class TaskRequireImageHandler extends TaskRequireHandler {

		public TaskRequireImageHandler() {
			// The upload response is decoded as a String, which success passes on as the uploaded
			// image name.
			super(String.class);
		}
		
		@Override
		public void beforeSend(Message msg) {
			// Overrides the base, calling showProgressDialog with no argument.
			showProgressDialog();
		}

		@Override
		public void complete(Message msg) {
			dismissProgressDialog();
		}
		
		@Override
		public void success(RestMessage restMessage) {
			String result = (String)restMessage.result;
			Message msg = restMessage.msg;
			TaskRequire tr = (TaskRequire)msg.obj;
			// Chains the second request: posts the uploaded name as this item's detail, passing on
			// the 1-based number.
			postTaskDetail(tr, result, msg.what);
		}
		
	}
	
	private final class TaskCompleteHandler extends TaskRequireHandler {

		protected TaskCompleteHandler() {
			super(TaskComplete.class);
		}

		@Override
		public void success(RestMessage restMessage) {
			TaskComplete tc = (TaskComplete)restMessage.result;
			// Shows an error toast unless the server reports all_success; otherwise it opens the
			// completion screen with memo passed as "publishDate".
			if (!tc.isAll_success()) {
				CommonUtil.shortMakeText(TaskRequireActivity.this, R.string.task_upload_error);
			} else {
				Bundle b = new Bundle();
				b.putString("publishDate", tc.getMemo());
				
				UMStatisticUtil.onEvent(TaskRequireActivity.this, "Task", "完成任务");
				
				ActivityUtil.goTaskComplete(TaskRequireActivity.this, b);
			}
		}
		
	}
	
	private final class TaskSuccessHandler extends TaskRequireHandler {

		public TaskSuccessHandler() {
			// No result class is given, so success uses only the message returned with the
			// response.
			super(null);
		}

		@Override
		public void success(RestMessage restMessage) {
			Message msg = restMessage.msg;
			TaskRequire tr = (TaskRequire)msg.obj;
			// Marks the item uploaded, which checkUploadState requires before the task can be
			// finished.
			tr.setIsUpload(true);
			CommonUtil.shortMakeText(TaskRequireActivity.this, R.string.task_upload_image_success, msg.what);
		}

	}
	
	/**
	 * Pairs the tapped ImageView with its item for the duration of the pick-and-crop flow.
	 */
	private final class TaskRequireImage {
		ImageView image;
		TaskRequire require;
	}
}
