/*
 * Edits the plan for one day in a city. The received items are split into three groups by duration
 * 1, 2 and 3 and shown in an expandable list under a static map with numbered markers. onCreate
 * must run initTitle before initData, since initTitle stores the launch bundle that initData
 * reads. It must also run init before showMarkers, which draws on the map view made there. Items
 * come back from other screens through onActivityResult: code 2 inserts one item, and code 3
 * replaces the groups with the reordered list from ScheduleOrderActivity. Complete flattens the
 * groups and returns them with result code 1, while reset empties every group.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.activity.adapter.ScheduleSetAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.SingleSchedule;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.GoogleStaticMapView;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleSetActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds three inner lists after initData, in duration 1, 2, 3 order. The adapter holds this
	 * same list, so it is changed in place.
	 */
	private List<List<SingleSchedule>> data = new ArrayList<List<SingleSchedule>>();
	private TopBar topBar;
	private ExpandableListView lv;
	private ScheduleSetAdapter adapter;
	private Bundle bundle;
	private RuntimeLogger logger = RuntimeLogger.getLog(ScheduleSetActivity.class);
	private Button btnReset;
	private Button btnComplete;
	private GoogleStaticMapView mapView;
	private int screenWidth;
	private  int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_set);
		initTitle();
		initData();
		init();
		showMarkers();
	}

	private void initTitle() {
		bundle = this.getBundle();
		String cityName=bundle.getString("cityName");
		int daySort=bundle.getInt("daySort");
		// The title resource is formatted with the city name and the day number from the launch
		// bundle.
		String titleStr = getResources().getString(R.string.schedule_set_title,cityName,daySort);
		topBar = new TopBar(this).showSort(titleStr);
		topBar.sortText.setOnClickListener(this);
	}
	
	private void initData() {
		// The items arrive wrapped in a map under the key planOneDay.
		List<SingleSchedule> origianlData = ((HashMap<String, List<SingleSchedule>>)
				bundle.getSerializable("planOneDay")).get("planOneDay");
		logger.d("接收到的数据为："+origianlData);
		List<SingleSchedule> amList = new ArrayList<SingleSchedule>();
		List<SingleSchedule> pmList = new ArrayList<SingleSchedule>();
		List<SingleSchedule> nightList = new ArrayList<SingleSchedule>();
		for(SingleSchedule singleSchedule:origianlData){
			logger.d("singleSchedule.getDuration()===="+singleSchedule.getDuration());
			// Items whose duration is not 1, 2 or 3 fall into no group and are left out of
			// everything this screen returns.
			switch(singleSchedule.getDuration()){
				case 1: amList.add(singleSchedule); break;
				case 2: pmList.add(singleSchedule); break;
				case 3: nightList.add(singleSchedule); break;
			}
		}
		
		data.clear();
		// Empty groups are still added, so the list always has three groups and group index plus
		// one equals the duration.
		data.add(amList);
		data.add(pmList);
		data.add(nightList);
	}

	//初始化参数
	private void init() {
		mapView = new GoogleStaticMapView(this);
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		mapView.setLayoutParams(lp);
		screenWidth=RatableImageView.getScreenWidth(this);
		height=RatableImageView.getRatableHeight(screenWidth, 1.5f);
		mapView.setHeight(height);
		mapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		btnReset = (Button) findViewById(R.id.btn_reset);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		btnReset.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		lv = (ExpandableListView) findViewById(R.id.schedule_set_lv);
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(mapView);
		// The adapter asks the activity to expand or collapse a group through this callback,
		// because the list view, not the adapter, holds the expansion state.
		adapter = new ScheduleSetAdapter(this,data,new ScheduleSetAdapter.OnExpandChangeCallBack() {
			
			@Override
			public void onChange(int groupPosition, boolean isExpand) {
				if(isExpand){
					lv.expandGroup(groupPosition);
				}else{
					lv.collapseGroup(groupPosition);
				}
				
			}
		});
		lv.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {// 展开所有分组
			lv.expandGroup(i);
		}
	}

	/**
	 * 根据行程数据展示地图上的标记
	 */
	private void showMarkers() {
		// Labels count up from 1 across all groups in list order.
		int sort=1;
		for(List<SingleSchedule> schedulePerDuration: data){
			for(int j=0;j<schedulePerDuration.size();j++){
				SingleSchedule ss= schedulePerDuration.get(j);
				double lat =ss.getLat();
				double lng = ss.getLng();
				LatLng latLng = new LatLng(lat, lng);
				mapView.addMarker("red", String.valueOf(sort++), latLng);
			}
		}
		
		mapView.showImage(screenWidth,height);
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Code 2 carries one item and the slot to insert it at. Its duration is set from the
		// target group index, so the item's duration matches the group it lands in.
		if(resultCode==2){
			Bundle b = intent.getExtras();
			int groupPosition = b.getInt("groupPosition");
			int childPosition = b.getInt("childPosition");
			logger.d("groupPosition======"+groupPosition+"------------childPosition ===" +childPosition);
			SingleSchedule schedule =(SingleSchedule) b.getSerializable("scheduleData");
			schedule.setDuration(groupPosition+1);
			data.get(groupPosition).add(childPosition,schedule);
			adapter.notifyDataSetChanged();
		}else if(resultCode==3){
			HashMap<String,List<List<SingleSchedule>>> map = (HashMap<String,List<List<SingleSchedule>>>)intent.getSerializableExtra("scheduleData");
			data.clear();
			data.addAll(map.get("scheduleData"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_reset : resetData(); break;
		case R.id.btn_complete : complete(); break;
		//行程排序
		case R.id.title_sort : goToOrder(); break;
		}
		
	}

	private void resetData() {
		// Each group is emptied but kept, so the group count stays at three and re-expanding
		// restores the layout.
		for(List<SingleSchedule> schedulePerDuration: data){
			schedulePerDuration.clear();
		}
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {// 展开所有分组
			lv.expandGroup(i);
		}
	}
	
	private void complete() {
		List<SingleSchedule> newData = new ArrayList<SingleSchedule>();
		// Items are flattened in group order, duration 1 first, so the caller gets them sorted by
		// period and then by their order within each period.
		for(List<SingleSchedule> schedulePerDuration: data){
			for(SingleSchedule singleSchedule:schedulePerDuration){
				newData.add(singleSchedule);
			}
		}
		HashMap<String,List<SingleSchedule>> map = new HashMap<String,List<SingleSchedule>>();
		map.put("scheduleData", newData);
		Intent intent = new Intent();   
		intent.putExtra("scheduleData", map);
		// Result code 1, with the flat list in a map under the key scheduleData.
		this.setResult(1, intent);
		this.finish();
	}
	
	private void goToOrder(){
		// The grouped list is passed in the shape ScheduleOrderActivity.getData reads: a map with
		// the key scheduleData inside a bundle.
		HashMap<String, List<List<SingleSchedule>>> map = new HashMap<String, List<List<SingleSchedule>>>();
		map.put("scheduleData", data);
		Bundle b = new Bundle();
		b.putSerializable("scheduleData", map);	
		ActivityUtil.goScheduleOrder(this, b);
	}
	
}
