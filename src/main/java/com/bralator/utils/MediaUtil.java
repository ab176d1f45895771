/*
 * Starts the camera, gallery and crop activities from the caller's Activity with fixed request
 * codes. Camera and crop write into a new file, and its Uri is returned at once, so the caller
 * must keep that Uri until onActivityResult receives the matching code.
 */
package com.bralator.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册与裁剪。结果回到调用者的 onActivityResult：拍照 1，相册 2，裁剪 3。
 * 返回的都是 file:// Uri，由 IoUtil.getFile 取得文件。
 */
public final class MediaUtil {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Relative folder passed to IoUtil.getFileUri for each new photo file.
	 */
	private static final String PHOTO_PATH = "lvgg/photo/";

	private MediaUtil() {

	}

	public static Uri openCamera(Activity activity) {
		Uri photo = newPhotoUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera saves the full picture to this Uri instead of returning a thumbnail in the
		// result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return photo;
	}

	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public static Uri cropBitmap(Activity activity, Uri source, int aspectX, int aspectY) {
		Uri output = newPhotoUri();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		// With return-data off, the cropped image is expected in the output Uri rather than in the
		// result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CROP);
		return output;
	}

	private static Uri newPhotoUri() {
		// The file name is the millisecond clock value plus .jpg.
		return IoUtil.getFileUri(PHOTO_PATH, System.currentTimeMillis() + ".jpg");
	}
}
