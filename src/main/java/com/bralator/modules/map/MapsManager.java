/*
 * Wraps an AMap MapView for a host screen. The host forwards its lifecycle calls here, and
 * onCreate must come first because it stores the MapView and fetches the AMap that every other
 * method uses. The remaining methods move the camera, add markers, tune the UI controls and
 * install a LocationService as the map's location source. onPause also deactivates that source,
 * which stops location updates and cancels its timeout.
 */
package com.bralator.modules.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.bralator.R;

/****
 * 地图操作类
 */
public class MapsManager {
	private Context context;
	private MapView mapView;
	private AMap map;
	private LocationSource locationSource;

	public MapsManager(Context context){
		this.context = context;
	}

	/**
	 * Until this runs, mapView and map are null, so any other method throws NullPointerException.
	 */
	public void onCreate(MapView mapView, Bundle savedInstanceState){
		this.mapView = mapView;
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		map = mapView.getMap();
	}

	public void onResume(){
		mapView.onResume();
	}

	public void onPause(){
		mapView.onPause();
		// locationSource is only set by setLocation, so without it there is nothing to stop.
		if(locationSource!=null){
			locationSource.deactivate();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	public void onDestroy(){
		mapView.onDestroy();
	}

	public void setZoom(LatLng latlng){
		// The zoom level is fixed at 17, a street-level view centred on latlng.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));// 17  11东西南北全部可以看见
	}

	public void setMarker(LatLng latLng){
		setMarker(latLng,false);
	}

	public void setMarker(LatLng latLng, boolean draggable){
		setMarker(latLng,R.drawable.ic_location_searched,draggable);
	}

	public void setMarker(LatLng latLng, int resIcon){
		setMarker(latLng,resIcon,false);
	}

	/**
	 * Each call adds another marker; markers are not kept or removed here.
	 */
	public void setMarker(LatLng latLng, int resIcon, boolean draggable){
		MarkerOptions mo = new MarkerOptions();
		mo.position(latLng);
		mo.draggable(draggable);// 是否可拖拽
		mo.icon(BitmapDescriptorFactory.fromResource(resIcon));
		map.addMarker(mo);
	}

	/**
	 * Every point is added to the bounds, and the camera fits them with 10 px padding, e.g. two
	 * points frame both corners of their rectangle.
	 */
	public void setBounds(LatLng... latLng){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng latlng : latLng) {
			builder.include(latlng);
		}
		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
		map.moveCamera(update);
	}

	public void setLocation(){
		setLocation(R.drawable.ic_location_current);
	}

	/**
	 * Each call builds a new LocationService and replaces the stored one, which onPause will later
	 * deactivate.
	 */
	public void setLocation(int resId){
		locationSource = new LocationService(context);
		map.setLocationSource(locationSource);// 点击左下方位置箭头按钮后处理
		MyLocationStyle style = getLocationStyle(resId);
		if (style != null) {
			map.setMyLocationStyle(style);
		}
	}

	public void setLocationEnabled(boolean enabled){
		// Turning the layer on makes the map call activate on the source from setLocation, and
		// turning it off calls deactivate.
		map.setMyLocationEnabled(enabled);// 启动时处理
	}

	public void setLoadedListener(AMap.OnMapLoadedListener listener){
		map.setOnMapLoadedListener(listener);
	}

	public void setTouchListener(AMap.OnMapTouchListener listener){
		map.setOnMapTouchListener(listener);
	}

	@SuppressWarnings("deprecation")
	public void setLocationChangeListener(AMap.OnMyLocationChangeListener listener){
		map.setOnMyLocationChangeListener(listener);//已弃用deprecated，可使用改进方式
	}

	public UiSettings getUiSettings(){
		// The same fixed options are applied on every call, and the settings object is returned
		// for further changes.
		UiSettings settings = map.getUiSettings();
		settings.setLogoPosition(0);
		settings.setScaleControlsEnabled(true);//比例尺
		settings.setZoomControlsEnabled(true);//缩放按钮
		settings.setCompassEnabled(true);//指南针
		settings.setMyLocationButtonEnabled(true);//定位按钮
		settings.setScrollGesturesEnabled(true);//滚动手势
		settings.setZoomGesturesEnabled(true);//缩放手势
		return settings;
	}

	private MyLocationStyle getLocationStyle(int resId){
		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory.fromResource(resId));
		style.strokeColor(Color.TRANSPARENT);
		// Alpha 50 of 255 gives a faint blue accuracy circle, and the transparent stroke hides its
		// outline.
		style.radiusFillColor(Color.argb(50, 0, 0, 180));
		style.strokeWidth(1);
		return style;
	}
}
