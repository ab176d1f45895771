/*
 * Shows the nearby screen. Once the activity exists it sets the title and fills infoList with the
 * categories from a locally cached home-data response. It then starts a location lookup, whose
 * listener writes country, province and city into tvLocation and keeps the fix in aMapLocation.
 * Last, it posts a handler message that animates the categories in the around view. Tapping the
 * around layout, for a logged-in user, copies the last fix's latitude and longitude into the
 * shared bundle and opens the around screen.
 */
package com.bralator.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;
import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.app.TopBar;
import com.bralator.dto.Category;
import com.bralator.dto.HomeData;
import com.bralator.entity.NetCache;
import com.bralator.exception.SQLException;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.modules.json.JsonWrapper;
import com.bralator.modules.map.LocationService;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.ArroundViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment {

	/**
	 * Obtained in getData and used only there, to read the cached home-data row.
	 */
	private EntityTemplate<NetCache> entityTemplate;
	private LinearLayout layoutArround;
	private ArroundViewGroup avg;
	/**
	 * Filled by getData before the handler message is posted, and read by ShowHandler when that
	 * message arrives.
	 */
	private List<Category> infoList = new ArrayList<Category>();
	/**
	 * Stays null until the listener reports a non-null location; the click handler adds
	 * coordinates only when it is set.
	 */
	private AMapLocation aMapLocation = null;
	/**
	 * Set true by every location callback, whether it succeeds or fails; isLocationSuccess records
	 * which.
	 */
	private boolean isLocationComplete = false;
	private boolean isLocationSuccess = false;
	private ShowHandler showHandler;
	private TextView tvLocation;
	private AlertDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_near, container, false);
		tvLocation = (TextView) view.findViewById(R.id.near_tv_location);
		avg = (ArroundViewGroup) view.findViewById(R.id.near_avg);
		layoutArround = (LinearLayout) view
				.findViewById(R.id.near_layout_arround);
		layoutArround.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The around screen opens only when checkNotLogin returns false; otherwise the tap
				// does nothing here.
				if (!activity.checkNotLogin()) {

					// Before any fix arrives, lat and lng are not put here, so the bundle goes out
					// without fresh coordinates.
					if (aMapLocation != null) {

						bundle.putDouble("lat", aMapLocation.getLatitude());
						bundle.putDouble("lng", aMapLocation.getLongitude());
					}
					/**
					 * 附近
					 */
					UMStatisticUtil.onEvent(activity, "Near",
							"附近",
							"附近的人");
					ActivityUtil.goArround(activity, bundle);
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();
		initTitle();
		// getData runs synchronously, so infoList is already filled when the handler message
		// posted below is handled.
		getData();
		getAddress();

		showHandler = new ShowHandler();
		// Even a 1 ms delay routes the call through the main thread's queue, so the animation
		// starts after onActivityCreated has returned rather than inside it.
		showHandler.sendEmptyMessageDelayed(0, 1);
	}

	private void initTitle() {
		new TopBar(activity).showSingleText(getString(R.string.near_title));
	}

	private void getAddress() {
		// 获取地址位置
		LocationService ls = new LocationService(activity);
		ls.activate(new LocationSource.OnLocationChangedListener() {

			@Override
			public void onLocationChanged(Location location) {
				isLocationComplete = true;
				// A null location counts as a finished but failed lookup and shows the failure
				// text.
				if (location == null) {
					isLocationSuccess = false;
					tvLocation.setText(R.string.get_location_failed);
				} else {
					isLocationSuccess = true;
					AMapLocation aml = (AMapLocation) location;
					// Parts are joined with spaces in country, province, city order, and null
					// parts are skipped. For example China, Guangdong and Shenzhen give "China
					// Guangdong Shenzhen", while a null country leaves a leading space.
					StringBuilder address = new StringBuilder();
					String country = aml.getCountry();
					if (country != null) {
						address.append(country);
					}
					String province = aml.getProvince();
					if (province != null) {
						address.append(" " + province);
					}
					String city = aml.getCity();
					if (city != null) {
						address.append(" " + city);
					}
					// When all three parts are null, the text view keeps whatever it showed
					// before.
					if (!TextUtils.isEmpty(address))
						tvLocation.setText(address);
					aMapLocation = (AMapLocation) location;
				}
			}
		});

	}

	private void getData() {
		entityTemplate = EntityTemplate.getInstance(activity, NetCache.class);

		try {
			// Reads the row whose url column matches the home-data endpoint, so the data comes
			// from the local cache, not the network.
			NetCache netCache = entityTemplate.select("url = ?", "http://203.0.113.18/api.php/Base/home.json");

			JsonWrapper jsonWrapper = new JsonWrapper();

			HomeData homeData = jsonWrapper.decode(netCache.getResult(),
					HomeData.class);

			// Clearing first stops repeated calls from duplicating categories; on SQLException the
			// list keeps its previous contents.
			infoList.clear();
			infoList.addAll(homeData.getInfoList());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true flag picks the out-of-range message, false the location-failed message.
	 */
	private void showAlertDialog(boolean isSuccess) {
		String msg = getString(isSuccess ? R.string.location_out_of_range
				: R.string.get_location_failed);

		// The dialog is built once and reused, so later calls only swap its message.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.dialog_title).setMessage(msg)
					.setPositiveButton(R.string.check_all,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setNegativeButton(R.string.cancel_button, null)
					.create();
		}

		// A dialog already on screen is left as it is, so the new message applies only the next
		// time it is shown.
		if (!dialog.isShowing()) {
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	private class ShowHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// With no cached categories, the animation is skipped.
			if (infoList.size() != 0)
				avg.showAnim(activity, infoList);
		}
	}
}
