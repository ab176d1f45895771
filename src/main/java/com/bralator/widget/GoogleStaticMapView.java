/*
 * Builds a static map image request from accumulated query parameters and shows it through
 * RatableImageView. Callers set zoom and add markers, then call showImage with a size, which adds
 * the size and an API key from resources and loads the URL. Markers accumulate across calls until
 * clearMarkers removes them all.
 */
package com.bralator.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleStaticMapView extends RatableImageView {
	/**
	 * The lvgg.server system property, when set, replaces the default host.
	 */
	private final String url = System.getProperty("lvgg.server", "http://203.0.113.18:8080") + "/lvgg/mirror/maps.do";

	private Context context;
	/**
	 * Query parameters. A value is either a single object or a List of strings for a key that
	 * repeats, as markers does.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();

	public GoogleStaticMapView(Context context) {
		super(context);
		this.context = context;
	}

	public GoogleStaticMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GoogleStaticMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Adds a red marker labelled M alongside any existing markers, without replacing them.
	 */
	public void setLocation(LatLng latLng) {
		addMarker("red", "M", latLng);
	}

	public void setZoom(int zoom) {
		params.put("zoom", zoom);
	}

	public void clearMarkers() {
		params.remove("markers");
	}

	@SuppressWarnings("unchecked")
	public void addMarker(String color, String label, LatLng latLng) {
		if (latLng != null) {
			List<String> markers = (List<String>)params.get("markers");
			if (markers == null) {
				markers = new ArrayList<String>();
			}
			StringBuilder ms = new StringBuilder();
			if (StringUtil.isNotEmpty(color)) {
				ms.append("color:").append(color).append("|");
			}
			if (StringUtil.isNotEmpty(label)) {
				ms.append("label:").append(label).append("|");
			}
			String ll = new StringBuilder().append(latLng.latitude).append(",").append(latLng.longitude).toString();
			ms.append(ll);
			markers.add(ms.toString());
			params.put("markers", markers);
		}
	}

	public void showImage(int w, int h) {
		// For example, 400 and 300 give size=400x300, overwriting any earlier size.
		params.put("size", new StringBuilder().append(w).append("x").append(h).toString());
		super.showImage(url + "?" + parseParams(), null);
	}

	@SuppressWarnings("unchecked")
	private String parseParams() {
		StringBuilder param = new StringBuilder();
		Set<Map.Entry<String, Object>> ps = params.entrySet();
		for (Map.Entry<String, Object> p : ps) {
			String key = p.getKey();
			Object value = p.getValue();
			if (value instanceof List) {
				List<String> vl = (List<String>)value;
				for (String val : vl) {
					param.append(key)
						.append("=")
						.append(val)
						.append("&");
				}
			} else {
				param.append(key)
					.append("=")
					.append(value)
					.append("&");
			}
		}
		String key = context.getString(R.string.gm_api_key);
		param.append("key=").append(key);
		return param.toString();
	}
}
