/*
 * Bridges the AMap location client to a map's location layer. When the map activates it, it asks
 * for network-based ("lbs") fixes and posts itself on a Handler as a timeout that calls deactivate
 * after millSeconds (12000 ms by default). Each fix is forwarded to the map's listener, or null is
 * forwarded when the fix reports an error, and any waiting dialog is then dismissed. deactivate
 * cancels the timeout, drops the listener and destroys the proxy, so the next activate builds a
 * new one.
 */
package com.bralator.modules.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.bralator.log.RuntimeLogger;

/***
 * 定位服务
 */
@SuppressWarnings("deprecation")
public class LocationService implements LocationSource, AMapLocationListener, Runnable {
	private final RuntimeLogger logger = RuntimeLogger.getLog(LocationService.class);

	private Context context;
	/** 地图位置监听器 */
	private OnLocationChangedListener changedListener;
	/** 定位中心 */
	private LocationManagerProxy managerProxy;
	/** 超时处理Handler */
	private Handler handler = new Handler();
	/** 超时时间 毫秒mSeconds */
	private long millSeconds;
	/** dialog等待信息*/
	private ProgressDialog dialog;

	public LocationService(Context context){
		// Default timeout: 1000 * 12 = 12000 ms.
		this(context, 1000L * 12);
	}

	public LocationService(Context context, long  millSeconds){
		logger.d("LocationService.millSeconds:"+millSeconds);
		this.context = context;
		this.millSeconds = millSeconds;
	}

	@Override
	public void run() {
		logger.d("LocationService.stopLocation.run");
		deactivate();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		logger.d("LocationService.activate");
		changedListener = listener;
		// The proxy is reused across activate calls until deactivate destroys and nulls it.
		if (managerProxy == null) {
			managerProxy = LocationManagerProxy.getInstance(context);
		}
		managerProxy.setGpsEnable(false);
		managerProxy.requestLocationData("lbs", -1, 15, this);
		// Removing before posting keeps at most one pending timeout, so a repeated activate
		// restarts the 12 s count instead of stacking timers.
		handler.removeCallbacks(this);
		handler.postDelayed(this, millSeconds);
	}

	@Override
	public void deactivate() {
		logger.d("LocationService.deactivate");
		handler.removeCallbacks(this);
		changedListener = null;
		if (managerProxy != null) {
			managerProxy.removeUpdates(this);
			managerProxy.destroy();
		}
		// The proxy was destroyed above, so it is cleared to force a fresh getInstance on the next
		// activate.
		managerProxy = null;
		dismissDialog();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		logger.d("LocationService.onLocationChanged");
		// Error code 0 counts as success; any other code, or a null location, reaches the listener
		// as null so the map can clear its position.
		if (changedListener != null && amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			logger.d("LocationService.onLocationChanged.mapLocation:"+amapLocation.toString());
			changedListener.onLocationChanged(amapLocation);
		}else if (changedListener != null) {
			changedListener.onLocationChanged(null);
		}
		dismissDialog();// 清除等待对话框
	}

	@Override
	@Deprecated
	public void onLocationChanged(Location location) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	public void showDialog(){
		// Created once and reused; it stays up until a fix arrives, deactivate runs, or the user
		// presses back.
		if(dialog==null){
			dialog = new ProgressDialog(context);
		}
		logger.d("LocationService.showDialog");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(false);// 设置进度条是否不明确
		dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialog.setMessage("正在获取地址");
		dialog.show();
	}

	public void dismissDialog(){
		if(dialog!=null){
			logger.d("LocationService.dismissDialog");
			dialog.dismiss();
		}
	}
}
