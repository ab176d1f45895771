/*
 * Loads remote images into an ImageView through the shared Universal Image Loader instance,
 * optionally with rounded corners, and can set its own height from a width and an aspect ratio.
 * initImageLoader configures that shared loader with a disk cache, a weak memory cache and fade-in
 * default options. The show methods build a full URL from the lvgg.server system property plus a
 * size folder and pass it to displayImage. A corner radius, read from the RatableIV layout
 * attribute or set in code, switches the display options to a rounded displayer built by
 * createOptions.
 */
package com.bralator.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralator.R;
import com.bralator.log.RuntimeLogger;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class RatableImageView extends ImageView {
	private RuntimeLogger logger = RuntimeLogger.getLog(RatableImageView.class);

	public RatableImageView(Context context) {
		super(context);
	}

	public RatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public RatableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	/**
	 * Reads the radius in pixels from the first RatableIV attribute, defaulting to 0, which means
	 * no rounding; the one-argument constructor skips this, so views created in code start at 0.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatableIV);
		this.radius = ta.getDimensionPixelSize(0, 0);
		ta.recycle();
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Activity activity) {
		return (activity == null) ? 0 : activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Activity activity) {
		return (activity == null) ? 0 : activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	private int radius = 0;

	/**
	 * Captured at class load; it is the same singleton that initImageLoader configures, so
	 * initImageLoader has to run before images are shown.
	 */
	private static ImageLoader loader = ImageLoader.getInstance();

	public int getRadius() {
		return radius;
	}

	public void setRadius(int r) {
		radius = (r < 0) ? 0 : r;
	}

	public void showImageMini(String img) {
		// The three prefixing variants differ only in the upload folder (image_sm, image_md,
		// image); img is appended as a relative path to the lvgg.server base or its fallback.
		img = System.getProperty("lvgg.server", "http://www.images.example") + "/Upload/image_sm/" + img;
		showImage(img, null);
	}

	public void showImageMiddle(String img) {
		img = System.getProperty("lvgg.server", "http://www.images.example") + "/Upload/image_md/" + img;
		showImage(img, null);
	}

	public void showImage(String img) {
		img = System.getProperty("lvgg.server", "http://www.images.example") + "/Upload/image/" + img;
		showImage(img, null);
	}

	public void showImage(String img, DisplayImageOptions options) {
		// Rounding is applied only when no options are passed, so explicit options win even if a
		// radius is set; with radius 0 and no options the loader-wide defaults apply.
		if (options == null && radius != 0) {
			options = getRoundDisplayImageOptions(radius);
		}
		try {
			if (options == null)
				loader.displayImage(img, this);
			else
				loader.displayImage(img, this, options);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void showRoundLocalImg(int radius, int pic) {
		
	}

	/**
	 * A null listener falls back to showImage(String), which prefixes the server URL; with a
	 * listener, img must already be a full URL and the radius is not applied.
	 */
	public void showImage(ImageLoadingListener listener, String img) {
		if (listener == null) {
			showImage(img);
			return;
		}

		try {
			loader.displayImage(img, this, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds new options on every call; a radius of 0 or less returns null, which showImage treats
	 * as "use defaults".
	 */
	public DisplayImageOptions getRoundDisplayImageOptions(int radius) {
		if (radius <= 0)
			return null;

		DisplayImageOptions options;

		BitmapDisplayer rounedDisplayer = new RoundedBitmapDisplayer(radius);
		options = createOptions(rounedDisplayer);

		return options;
	}

	public static DisplayImageOptions getDefaultDisplayOptions() {
		DisplayImageOptions options;

		BitmapDisplayer fadeDisplayer = new FadeInBitmapDisplayer(500);
		options = createOptions(fadeDisplayer);

		return options;
	}

	/**
	 * 初始化
	 */
	public static void initImageLoader(Context context) {
		// A 20 MB LRU disk cache in the app's own cache directory is tried first; if it cannot be
		// opened, an unlimited cache in the same directory is used instead.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/lvgg/imageCache");
		DiskCache discCache;
		try {
			discCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 20 * 1024 * 1024);
		} catch (IOException e) {
			discCache = new UnlimitedDiscCache(cacheDir);
		}
		// Five loader threads at below-normal priority; LIFO processes the most recently requested
		// image first, only one decoded size per image stays in memory, and cache files are named
		// by MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(15).discCache(discCache)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(RatableImageView.getDefaultDisplayOptions()).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 创建配置选项
	 * 
	 * @param displayer
	 *            显示方式
	 */
	private static DisplayImageOptions createOptions(BitmapDisplayer displayer) {
		DisplayImageOptions options;

		// One placeholder serves for loading, empty URI and failure; images are cached in memory
		// and on disk, scaled to exactly the target size and decoded as RGB_565, two bytes per
		// pixel with no alpha.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder_small)
				.showImageForEmptyUri(R.drawable.placeholder_small).showImageOnFail(R.drawable.placeholder_small).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer).build();

		return options;
	}

	/**
	 * 设置图片高度
	 */
	public void setHeight(int imageHeight) {
		// Edits the existing layout params and reapplies them so the parent lays the view out
		// again; the view must already have layout params.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = imageHeight;
		setLayoutParams(lp);
	}
	
	public void setWidth(int imageWidth) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = imageWidth;
		setLayoutParams(lp);
	}

	/**
	 * 设置图片的比例
	 * 
	 * @param imageWidth
	 *            大图的宽度
	 * @param rate
	 *            图片的比例
	 */
	public void setRatableHeight(int imageWidth, float rate) {
		int h = getRatableHeight(imageWidth, rate);
		if (h > 0) {
			setHeight(h);
		}
	}

	/**
	 * 计算相应比例的高度
	 * 
	 * @param imageWidth
	 *            宽度
	 * @param rate
	 *            比例
	 */
	public static int getRatableHeight(int imageWidth, float rate) {
		if (imageWidth <= 0 || rate <= 0) {
			return 0;
		}
		// rate is width over height, rounded up: width 720 and rate 1.5 give 480, width 100 and
		// rate 3 give ceil(33.33) = 34; setRatableHeight ignores the 0 returned for non-positive
		// input.
		return (int) Math.ceil(imageWidth / rate);
	}
}
