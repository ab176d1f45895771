/*
 * Shows one image full-screen and lets the user drag it or pinch-zoom it. The img_sign value in
 * the launch bundle picks the source: 1 is a path appended to a server base address, 2 is a local
 * file decoded here, and 3 is a URI loaded as given. The activity passes itself to showImage, and
 * onLoadingComplete centers the loaded bitmap. onTouch runs a small NONE/MOVE/ZOOM state machine
 * that rebuilds newMatrix from a snapshot taken at the start of each gesture.
 */
package com.bralator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.utils.CommonUtil;
import com.bralator.widget.RatableImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;

/**
 * 查看单张图片
 */
public class PicActivity extends BaseActivity implements View.OnTouchListener, ImageLoadingListener {

	// 不是响应的动作
	private static final int NONE = 0;
	// 对当前状态为移动的响应操作 
	private static final int MOVE = 1;
	// 放大/缩小的响应操作 
	private static final int ZOOM = 2;

	// 当前的状态 - 动作
	private int type = NONE;
	// 原始的矩阵 
	private Matrix originalMatrix = new Matrix();
	// 新的矩阵 
	private Matrix newMatrix = new Matrix();

	private RatableImageView iv;
	private String path;
	/**
	 * 1, 2 or 3 picks the image source in initView; any other value shows nothing.
	 */
	private int sign;
	/**
	 * Set only for a local file (sign 2) and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private TopBar topBar;
	private Bundle bundle;
	/**
	 * startX and startY are where the first finger went down; startDis is the finger spacing when
	 * the second finger landed.
	 */
	private float startX, startY, startDis;
	private PointF middlePoint;	

	public static final int ID_LOADING_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_pic);

		initArgs();
		initTitle();
		initView();
	}

	private void initArgs() {
		bundle = this.getBundle();
		path = bundle.getString("img_path");
		sign = bundle.getInt("img_sign");
	}

	private void initView() {
		iv = (RatableImageView) this.findViewById(R.id.single_pic_layout_iv);
		iv.setOnTouchListener(this);
		
		switch (sign) {
		case 1:
			// The base comes from the lvgg.server system property, or its default, with path
			// appended under /Upload/image/.
			iv.showImage(this,System.getProperty("lvgg.server", "http://www.travel-app.example") + "/Upload/image/" + path);
			break;
			
		case 2:
			bitmap = getLocalBitmap(path);
			// getLocalBitmap returns null when the file is missing or can't be decoded, leaving
			// the view empty.
			if(null!=bitmap){
				showInCenter(bitmap);
			}
			break;
		case 3:
			iv.showImage(this,path);
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		topBar = new TopBar(this);
		// The title always reads as image 1 of 1 through the indicator format string.
		String text = getString(R.string.viewpager_indicator, 1, 1);
		topBar.showText(text);
	}

	/**  
	 * 触碰两点间距离 
	 *  
	 * @param event 
	 * @return 
	 */
	private float getDistance(MotionEvent event) {
		// Reads pointer indices 0 and 1, so it only works while two fingers are down.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);

		return (float) Math.sqrt(x * x + y * y);
	}

	/**  
	 * 取屏幕中心点 
	 *  
	 * @param event 
	 * @return 
	 */
	private PointF mid(MotionEvent event) {
		// The event is ignored, so zoom always pivots on the screen center rather than the point
		// between the fingers.
		float x = RatableImageView.getScreenWidth(this) / 2;
		float y = RatableImageView.getScreenHeight(this) / 2;

		return new PointF(x, y);
	}

	/**
	 * Returns null when the file doesn't exist or reading it throws; the stream is closed in both
	 * cases.
	 */
	public Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		File file = new File(url);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Centers the bitmap, then scales it to fit. For example, with a 1000x1500 usable area and a
	 * 500x500 bitmap: dx=250, dy=500, the screen ratio is 1.5 and the bitmap ratio is 1, so the
	 * width fits and the scale is 1000/500=2 about the center (500, 750).
	 */
	private void showInCenter(Bitmap bmp){
		iv.setImageBitmap(bmp);
		Matrix m = iv.getImageMatrix();
		float screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The usable height excludes the space_50 dimension.
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimension(R.dimen.space_50);
		float bmpWidth = bmp.getWidth();
		float bmpHeight = bmp.getHeight();
		float dx = (screenWidth - bmpWidth) / 2;
		float dy = (screenHeight - bmpHeight) / 2;
		m.postTranslate(dx, dy);
		float scaleWidth = screenHeight / screenWidth;
		float scaleHeight = bmpHeight / bmpWidth;
		float imgScale;
		// A bitmap proportionally taller than the usable area is fitted to the height; otherwise
		// it is fitted to the width.
		if (scaleHeight > scaleWidth) {
			imgScale = screenHeight / bmpHeight;
		} else {
			imgScale = screenWidth / bmpWidth;
		}
		m.postScale(imgScale, imgScale, screenWidth / 2, screenHeight / 2);
		iv.setImageMatrix(m);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(bitmap != null){
			bitmap.recycle();
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each move rebuilds newMatrix from the snapshot in originalMatrix plus the total change
		// since the gesture began, so small errors don't add up across events.
		switch (event.getAction()) {
		// 主点按下 
		case MotionEvent.ACTION_DOWN:
			type = MOVE;
			originalMatrix.set(iv.getImageMatrix());
			newMatrix.set(originalMatrix);
			startX = event.getX();
			startY = event.getY();
			break;

			// 副点按下  
		case MotionEvent.ACTION_POINTER_2_DOWN:
			startDis = getDistance(event);
			// Fingers 10 pixels apart or closer don't start a zoom, and the gesture stays a drag.
			if (startDis > 10) {
				type = ZOOM;
				// 求出缩放的中心点位置  
				middlePoint = mid(event);
				originalMatrix.set(iv.getImageMatrix());
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			// Ending a gesture keeps the last matrix; the next ACTION_DOWN takes a new snapshot
			// from it.
			type = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (type == MOVE) {
				float dx = event.getX() - startX;
				float dy = event.getY() - startY;
				newMatrix.set(originalMatrix);
				newMatrix.postTranslate(dx, dy);
			} else if (type == ZOOM) {

				float endDis = getDistance(event);
				// Example: startDis 100 and endDis 150 give a scale of 1.5 applied to the
				// snapshot. Spacings of 10 or less are skipped to avoid extreme ratios.
				if (endDis > 10f) {
					float scale = endDis / startDis;
					newMatrix.set(originalMatrix);
					newMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
				}
			}
			break;
		}
		// Applied after every event, including down and up, which resets the view to the current
		// newMatrix.
		iv.setImageMatrix(newMatrix);
		// Consuming every event keeps the whole gesture on this listener.
		return true;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		showProgressDialog();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		dismissProgressDialog();
		CommonUtil.shortMakeText(this, R.string.img_load_failed);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		dismissProgressDialog();
		showInCenter(loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
