/*
 * Lets the user reorder one day's schedule items by dragging them within and between period
 * groups, with a static map above the list showing one numbered marker per item. onCreate builds
 * the title, then the views and adapter, then loads the grouped data from the launch bundle, then
 * draws markers; getData and showMarkers rely on the adapter, list and map made in init. A drop
 * reaches change through the list's exchange listener, which turns flat list positions into group
 * and child indexes, moves the item and redraws. Pressing finish returns the grouped list with
 * result code 3.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.bralator.R;
import com.bralator.activity.adapter.ScheduleOrderAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.SingleSchedule;
import com.bralator.widget.DragExpandableLV;
import com.bralator.widget.GoogleStaticMapView;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleOrderActivity extends BaseActivity {
	/**
	 * Grouped schedule items, one inner list per period. The same list object is handed to the
	 * adapter, so it is refilled in place rather than reassigned, and every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<List<SingleSchedule>> data = new ArrayList<List<SingleSchedule>>();
	private TopBar topBar;
	private DragExpandableLV lv;
	private ScheduleOrderAdapter adapter;
	private GoogleStaticMapView mapView;
	private int screenWidth;
	private  int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_order);
		initTitle();
		init();
		getData();
		showMarkers();
	}

	private void initTitle() {
		topBar=new TopBar(this).showFinish(getString(R.string.schedule_order_title));
		topBar.finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps the grouped list in a map under the key scheduleData. Result code 3 is the
				// branch ScheduleSetActivity.onActivityResult reads to replace its own groups.
				Intent intent = new Intent();   
				HashMap<String, List<List<SingleSchedule>>> map = new HashMap<String, List<List<SingleSchedule>>>();
				map.put("scheduleData", data);
				Bundle b = new Bundle();
				b.putSerializable("scheduleData", map);
				intent.putExtras(b);					//添加包裹
				setResult(3, intent);
				ScheduleOrderActivity.this.finish();
				
			}
		});
		
	}
	
	
	//初始化参数
	private void init() {
		
		mapView = new GoogleStaticMapView(this);
		AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		mapView.setLayoutParams(lp);
		screenWidth=RatableImageView.getScreenWidth(this);
		// Height comes from the screen width and a 1.5 ratio. Both values are kept so showMarkers
		// can request a map image of the same size.
		height=RatableImageView.getRatableHeight(screenWidth, 1.5f);
		mapView.setHeight(height);
		mapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		lv = (DragExpandableLV) findViewById(R.id.schedule_order_lv);
		adapter = new ScheduleOrderAdapter(this,data);
		// The map is a list header, so flat list positions are shifted by the header count, which
		// getPosition accounts for.
		lv.addHeaderView(mapView);
		lv.setAdapter(adapter);
		
		lv.setExchangeDataListener(new DragExpandableLV.ExchangeDataListener() {
			
			@Override
			public void setExchangeData(int fromPosition, int toPosition) {
				change(fromPosition, toPosition);
			}
		});
	}
	
	/**
	 * Expects the launch bundle to hold a map with the key scheduleData. Every group is expanded
	 * because getPosition counts every child row as visible.
	 */
	private void getData() {
		HashMap<String,List<List<SingleSchedule>>> map = (HashMap<String,List<List<SingleSchedule>>>)
				this.getBundle().getSerializable("scheduleData");
		data.clear();
		data.addAll(map.get("scheduleData"));
		adapter.notifyDataSetChanged();
		for(int i=0;i<data.size();i++){
			lv.expandGroup(i);
		}
	}
	/**
	 * 根据行程数据展示地图上的标记
	 */
	private void showMarkers() {
		// Markers are cleared first because this runs again after every drop. Numbering continues
		// across groups: two items in the first group and one in the second get labels 1, 2 and 3.
		mapView.clearMarkers();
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
	
	/**
	 * 交换数据
	 */
	private void change(int fromPosition,int toPosition) {
		// Both positions are resolved before the list is modified, so the target child index
		// refers to the layout as it was before the item is removed.
		Position position_1 = getPosition(fromPosition);
		Position position_2 = getPosition(toPosition);
			
		List<SingleSchedule> fromChildlist = data.get(position_1.groupIndex);
			
		SingleSchedule src = fromChildlist.get(position_1.childIndex);
		// Group index 0, 1 or 2 becomes duration 1, 2 or 3. These are the same values
		// ScheduleSetActivity uses to sort items into groups.
		src.setDuration(position_2.groupIndex+1);
		fromChildlist.remove(src);
			
		data.get(position_2.groupIndex).add(position_2.childIndex,src);
		adapter.notifyDataSetChanged();
		showMarkers();
		
	}
		
		
	/**
	 * 根据 listView的position 获取 childPosition、groupPosition
	 */
	private Position getPosition(int position) {
		Position p = new Position();
		// temp tracks the flat position of the current group's header row. With one map header and
		// groups of sizes 2 and 1, the rows are 0 for the map, 1 for group 0, 2 and 3 for its
		// children, 4 for group 1 and 5 for its child. Position 3 gives group 0, child 1; position
		// 4 gives child index -1, which becomes 0. A position beyond every group leaves both
		// indexes at 0.
		int temp=lv.getHeaderViewsCount()-1;
		for(int i=0;i<data.size();i++){
			temp++;
			List<SingleSchedule> child = data.get(i);
			if(child.size()+temp>=position){
				p.groupIndex=i;
				p.childIndex=position-temp-1;
				break;
			}else{
				temp = temp + child.size();
			}
		}
		// A drop on a group header row yields -1 here, and it is treated as the group's first
		// slot.
		if(p.childIndex<0){//分组的第一个位置
			p.childIndex=0;
		}
		if(p.groupIndex<lv.getHeaderViewsCount()){
			p.groupIndex=0;
		}
		return p;
	}
	
	class Position {
		int groupIndex;
		int childIndex;
	}
}
