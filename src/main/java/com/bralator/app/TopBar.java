/*
 * Sets up the activity's title bar by finding views already in its layout, making the requested
 * ones visible and attaching click handlers. Each public show method creates a new Build and calls
 * a fixed series of its setters, which store the found views in TopBar's public fields for callers
 * to use afterwards. TopBar is itself the click listener for the back, logo, search, register,
 * publish, country and order views, and routes each click by view id to an ActivityUtil navigation
 * or to opening a popup. CountryView and OrderView build full-screen popups. In the country popup,
 * checking a country radio button fills the city list, and tapping a city updates the current area
 * and notifies a listener. A field stays null until its show method has run.
 */
package com.bralator.app;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.activity.JointPublishActivity;
import com.bralator.dto.Area;
import com.bralator.listener.OnAreaChangeListener;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.AreaUtil;
import com.bralator.widget.LinearListView;
import com.bralator.widget.RatableImageView;

import java.util.List;

/**
 * 页面主体顶部菜单栏
 *
 */
public class TopBar implements View.OnClickListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Supplies the layout the title views are found in, and serves as the context for inflating
     * views and for navigation.
     */
    private final BaseActivity activity;
    /**
     * The inflater and resources are taken once from the activity and reused by the CountryView
     * and OrderView popups.
     */
    private final LayoutInflater inflater;
    private final Resources resources;
    /**
     * Public view fields are assigned only by the Build setters, so each is null until a show
     * method that includes it has been called.
     */
    public AutoCompleteTextView searchEdit;
    public LinearLayout searchEditLayout;
    public LinearLayout searchTextLayout;
    public ImageView back;
    public TextView text;
    public ImageView searchBtn;
    public TextView register;
    /**
     * Created only by showOrder; onClick dereferences it for title_order clicks.
     */
    public OrderView orderView;
    public ImageView shareBtn;
    public TextView sortText;
    public RatableImageView logo;
    public Button doSearch;
    /**
     * Created only by showSearchText; onClick and onCheckedChanged dereference it for the country
     * views.
     */
    public CountryView countryView;
    public TextView saveText;
    public TextView publish;
    public TextView finish;
    public TextView select;
    public TextView reset;
    public TextView report;
    public TextView groupInfo;
    
    /**
     * 使用构造器传入activity对象
     * 
     * @param activity activity对象
     */
    public TopBar(BaseActivity activity){
    	// No views are touched here; the Build setters call findViewById later, so the activity's
    	// content view must be set before any show method runs.
    	this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        resources = this.activity.getResources();
    }
    
    /**
     * 显示搜索栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSearchText(){
    	// The logo and the search text both route to this.onClick, which goes to login and search
    	// respectively; setCountry receives this as both its click and checked-change listener.
    	Build b = new Build();
    	b.setLogo(this);
    	b.setSearchText(this);
    	b.setCountry(this, this);
    	return this;
    }
    
    /**
     * 显示搜索栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSearchEdit(){
    	// The search edit and the do-search button get no listener here; callers attach their own
    	// through the searchEdit and doSearch fields.
    	Build b = new Build();
    	b.setBack(this);
    	b.setSearchEdit();
    	b.setDoSearch();
    	return this;
    }
    
    /**
     * 显示返回注册栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showRegister(String text){
        // The register click reaches onClick, which calls ActivityUtil.goRegister.
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        b.setRegister(this);
        return this;
    }
    
    /**
     * 显示返回查询栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSearchBtn(String text){
        // The search icon leads to the same goSearch navigation as the search text in
        // showSearchText.
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        b.setSearchBtn(this);
        return this;
    }
    
    /**
     * 显示标题栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSingleText(String text){
        // No back button is shown; only the title is made visible.
        Build b = new Build();
        b.setText(text);
        return this;
    }
    
    /**
     * 显示返回标题栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showText(String text){
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        return this;
    }
    
    /**
     * 显示返回分享栏
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showShare(String text){
        // The share icon is only made visible; its click handler must be set on shareBtn
        // afterwards, as the deprecated overload does.
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        b.setShare();
        return this;
    }
    
    /**
     * 显示分类排序
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSort(String text){
    	// Like share, the sort, save, finish, select, reset and report variants only show their
    	// view and attach no listener.
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	b.setSort();
        return this;
    }
    
    /**
     * 显示保存
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSave(String text){
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	b.setSave();
        return this;
    }
    
    /**
     * 显示发布
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showPublish(String text){
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	// The publish click reaches onClick, which opens JointPublishActivity for a result only
    	// when checkNotLogin returns false.
    	b.setPublish(this);
    	return this;
    }
    
    /**
     * 显示完成
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showFinish(String text){
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	b.setFinish();
        return this;
    }
    
    /**
     * 显示选择
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showSelect(String text){
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	b.setSelect();
        return this;
    }
    
    /**
     * 显示重置
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showReset(String text){
    	Build b = new Build();
    	b.setBack(this);
    	b.setText(text);
    	b.setReset();
        return this;
    }
    
    /**
     * 显示举报
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showReport(String text){
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        b.setReport();
        return this;
    }
    
    @Deprecated
    public TopBar showShare(String text, View.OnClickListener l){
    	// The show call must come first, because it assigns shareBtn; setting the listener before
    	// it would dereference a null field the first time.
    	this.showShare(text);
        shareBtn.setOnClickListener(l);
        return this;
    }
    
    @Deprecated
    public TopBar showSort(String text, View.OnClickListener l){
    	this.showSort(text);
        sortText.setOnClickListener(l);
        return this;
    }
    
    @Deprecated
    public TopBar showSave(String text, View.OnClickListener l){
    	this.showSave(text);
    	saveText.setOnClickListener(l);
        return this;
    }
    
    @Deprecated
    public TopBar showFinish(String text, View.OnClickListener l){
    	this.showFinish(text);
        finish.setOnClickListener(l);
        return this;
    }
    
    @Deprecated
    public TopBar showSelect(String text, View.OnClickListener l){
    	this.showSelect(text);
        select.setOnClickListener(l);
        return this;
    }
    
    @Deprecated
    public TopBar showReset(String text, View.OnClickListener l){
    	this.showReset(text);
    	reset.setOnClickListener(l);
        return this;
    }
    
    /**
     * 显示排序
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showOrder(){
        // No title is set; the order layout is shown, and clicking it opens the order popup
        // through onClick.
        Build b = new Build();
        b.setBack(this);
        b.setOrder(this);
        return this;
    }
    
    /**
     * 显示取群信息按钮
     * 
     * @return 顶部菜单栏对象
     */
    public TopBar showGroupInfo(String text, View.OnClickListener l){
        // The caller's listener is attached directly to the group info view, bypassing
        // TopBar.onClick.
        Build b = new Build();
        b.setBack(this);
        b.setText(text);
        b.setGroupInfo(l);
        return this;
    }
    
    /** 构造器 */
    public final class Build {
    	
    	/**
    	 * 设置返回按钮
    	 * 
    	 * @param l 返回响应事件
    	 */
    	public void setBack(View.OnClickListener l){
    		// Each setter looks the view up again and only ever makes it visible, so calling two
    		// show methods on one TopBar leaves the views of both visible.
    		back = (ImageView)activity.findViewById(R.id.title_back);
    		back.setVisibility(View.VISIBLE);
    		// A null listener leaves whatever click listener the view already had.
    		if(l != null){
    			back.setOnClickListener(l);
    		}
    	}
    	
    	/**
    	 * 设置logo
    	 * 
    	 * @param l Logo响应事件
    	 */
    	public void setLogo(View.OnClickListener l){
    		logo = (RatableImageView)activity.findViewById(R.id.title_logo);
    		logo.setVisibility(View.VISIBLE);
    		if(l != null){
    			logo.setOnClickListener(l);
    		}
    	}
    	
    	/**
    	 * 设置搜索
    	 * 
    	 * @param l 搜索按钮响应事件
    	 */
    	public void setSearchText(View.OnClickListener l){
    		searchTextLayout = (LinearLayout)activity.findViewById(R.id.title_search_txt);
    		searchTextLayout.setVisibility(View.VISIBLE);
    		if(l != null){
    			searchTextLayout.setOnClickListener(l);
    		}
    	}
    	
    	/**
    	 * 设置搜索输入框
    	 */
    	public void setSearchEdit(){
    		searchEditLayout = (LinearLayout)activity.findViewById(R.id.title_search_edit);
    		// The edit box is found in the activity layout; only its container's visibility is
    		// changed.
    		searchEdit = (AutoCompleteTextView) activity.findViewById(R.id.search_edit);
    		searchEditLayout.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置标题
    	 * 
    	 * @param str 标题 
    	 */
    	public void setText(String str){
    		text = (TextView)activity.findViewById(R.id.title_txt);
    		text.setText(str);
    		text.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置注册按钮
    	 * 
    	 * @param l 注册按钮的响应事件
    	 */
    	public void setRegister(View.OnClickListener l){
    		register = (TextView)activity.findViewById(R.id.title_register);
    		register.setVisibility(View.VISIBLE);
    		if(l != null){
    			register.setOnClickListener(l);
    		}
    	}
    	
    	/**
    	 * 设置搜索按钮
    	 */
    	public void setDoSearch(){
    		doSearch = (Button)activity.findViewById(R.id.title_dosearch);
    		doSearch.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置查询按钮
    	 * 
    	 * @param l 搜索按钮响应事件
    	 */
    	public void setSearchBtn(View.OnClickListener l){
    		searchBtn = (ImageView)activity.findViewById(R.id.title_search);
    		searchBtn.setVisibility(View.VISIBLE);
    		if(l != null){
    			searchBtn.setOnClickListener(l);
    		}
    	}
    	
    	/**
    	 * The layout click opens the popup through the click listener, and the checked-change
    	 * listener loads the city list. The dismiss listener re-enables the arrow icon, which
    	 * onClick disables while the popup is open.
    	 */
    	public void setCountry(View.OnClickListener l, RadioGroup.OnCheckedChangeListener o) {
    		countryView = new CountryView();
			countryView.countryLayout.setOnClickListener(l);
			countryView.countryList.setOnCheckedChangeListener(o);
			countryView.switchCountry.setOnDismissListener(new PopupWindow.OnDismissListener() {  
	            @Override
	            public void onDismiss() {  
	            	countryView.country.setEnabled(true);
	            }  
	        }); 
			// Runs last so the default area's name is shown once the popup and radio buttons
			// exist.
			countryView.setDefault();
		}
    	
    	/**
    	 * 设置分享图标
    	 */
    	public void setShare(){
    		shareBtn = (ImageView)activity.findViewById(R.id.title_share);
    		shareBtn.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置分类排序
    	 */
    	public void setSort(){
    		sortText = (TextView)activity.findViewById(R.id.title_sort);
    		sortText.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置保存
    	 */
    	public void setSave(){
    		saveText = (TextView)activity.findViewById(R.id.title_save);
    		saveText.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置发布
    	 * 
    	 * @param listener 点击事件监听
    	 */
    	public void setPublish(View.OnClickListener listener){
    		publish = (TextView)activity.findViewById(R.id.title_publish);
    		publish.setVisibility(View.VISIBLE);
    		publish.setOnClickListener(listener);
    	}
    	
    	/**
    	 * 设置完成
    	 */
    	public void setFinish(){
    		finish = (TextView)activity.findViewById(R.id.title_finish);
    		finish.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置选择
    	 */
    	public void setSelect(){
    		select = (TextView)activity.findViewById(R.id.title_select);
    		select.setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 设置重置
    	 */
    	public void setReset(){
    		reset = (TextView)activity.findViewById(R.id.title_reset);
    		reset.setVisibility(View.VISIBLE);
    	}
    	
    	/**
         * 设置举报
         */
        public void setReport(){
            report = (TextView)activity.findViewById(R.id.title_report);
            report.setVisibility(View.VISIBLE);
        }
    	
    	/**
    	 * 设置排序
    	 * 
    	 * @param listener 点击事件监听
    	 */
    	public void setOrder(View.OnClickListener listener) {
    		// Unlike CountryView, the order layout is made visible here rather than in the view's
    		// constructor; the dismiss listener re-enables the order icon that onClick disables.
    		orderView = new OrderView();
    		orderView.orderLayout.setVisibility(View.VISIBLE);
			orderView.orderLayout.setOnClickListener(listener);
			orderView.switchOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {  
	            @Override
	            public void onDismiss() {  
	            	orderView.order.setEnabled(true);
	            }  
	        }); 
		}
    	
    	/**
         * 设置取群信息按钮
         * 
         * @param l 点击响应事件
         */
        public void setGroupInfo(View.OnClickListener l){
        	// The listener is set even when null, unlike the setters that check for null.
        	groupInfo = (TextView)activity.findViewById(R.id.title_group_info);
        	groupInfo.setVisibility(View.VISIBLE);
            groupInfo.setOnClickListener(l);
        }
    }
    
    /**
     * Holds the country selector in the title bar and its popup of country radio buttons and city
     * items, and remembers the current country in countryId.
     */
    public final class CountryView implements View.OnClickListener {
    	private OnAreaChangeListener areaChangeListener;
    	public LinearLayout countryLayout;
    	public ImageView country;
    	public TextView countryText;
    	/**
    	 * Holds the parent id of the current area, that is its country. It stays 0 until
    	 * setDefault or a city click sets it, and setCurrent uses it to pre-check a radio button.
    	 */
    	public int countryId = 0;
    	public PopupWindow switchCountry;
    	public RadioGroup countryList;
    	public LinearListView cityList;
    	
    	public CountryView() {
    		countryLayout = (LinearLayout) activity.findViewById(R.id.title_country);
			country = (ImageView) activity.findViewById(R.id.choose_country);
			countryText = (TextView) activity.findViewById(R.id.country_txt);
			countryLayout.setVisibility(View.VISIBLE);
			// switch country
			View view = inflater.inflate(R.layout.switch_country, null);
        	// The popup fills the screen over a translucent gray background, and being focusable
        	// it receives key input such as back while open.
        	switchCountry = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	switchCountry.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.tran99_gray)));
        	switchCountry.setFocusable(true);
        	switchCountry.setContentView(view);
        	
        	countryList = (RadioGroup) view.findViewById(R.id.country_list);
        	cityList = (LinearListView) view.findViewById(R.id.city_list);
        	
        	// Country radio buttons are added once, when the view is constructed.
        	getCountryList();
		}
    	
    	public void setAreaChangeListener(OnAreaChangeListener l){
			areaChangeListener = l;
		}
    	
		@Override
		public void onClick(View v) {
			// City item view ids are area ids set in getCityList, so vid names the tapped city.
			// When AreaUtil.setCurrent returns null, nothing changes and the popup stays open.
			int vid = v.getId();
			Area area = AreaUtil.setCurrent(activity, vid);
			if(area != null){
				setText(area);
				if(areaChangeListener != null){
					// The listener receives the country (parent id) first, then the city's own id.
					areaChangeListener.onAreaChange(area.getParent_id(), area.getId());
				}
				dismissSwitch();
			}
		}
		
		public void dismissSwitch(){
			if(switchCountry != null && switchCountry.isShowing()){
	        	switchCountry.dismiss();
	        }
		}
		
		/**
		 * Each radio button's id is its area id, so the checkedId passed to onCheckedChanged is a
		 * country id that can go straight to getCityList. AreaUtil.parse must return a non-null
		 * list.
		 */
		private void getCountryList() {
			List<Area> areaList = AreaUtil.parse(activity);
			if (!areaList.isEmpty()) {
				for (Area area : areaList) {
					RadioButton view = (RadioButton) inflater.inflate(R.layout.item_country, countryList, false);
					view.setText(area.getName());
					view.setId(area.getId());
					countryList.addView(view);
				}
			}
		}
		
		private void getCityList(int cid) {
			// Cleared first so that switching countries replaces the cities instead of appending
			// to them.
			cityList.removeAllViews();
			Area area = AreaUtil.searchCountry(activity, cid);
			if(area != null){
				List<Area> cs = area.getChildren();
				for(Area c : cs){
					// Null children are skipped; each item gets the city's id as its view id and
					// this CountryView as its click listener.
					if(c != null){
						View view = inflater.inflate(R.layout.item_country_city, cityList, false);
						TextView tv = (TextView) view.findViewById(R.id.city_name);
						tv.setText(c.getName());
						view.setId(c.getId());
						view.setOnClickListener(this);
						cityList.addView(view);
					}
				}
			}
		}
		
		/**
		 * Shows the default area if AreaUtil has one; otherwise the text and countryId keep their
		 * earlier values.
		 */
		private void setDefault(){
			Area area = AreaUtil.getDefault(activity);
			if(area != null){
				setText(area);
			}
		}
		
		/**
		 * Stores the parent id, not the area's own id. For example, a city with id 12 and parent
		 * id 3 shows its city name and sets countryId to 3, so the radio button with id 3 is
		 * checked when the popup next opens.
		 */
		private void setText(Area area){
			countryText.setText(area.getName());
			countryId = area.getParent_id();
		}
		
		/**
		 * Checking the button makes the group fire onCheckedChanged, which reloads the cities for
		 * that country. If the button is already checked, no callback runs and the loaded list
		 * stays.
		 */
		private void setCurrent(){
			RadioButton rb = (RadioButton) countryList.findViewById(countryId);
			if(rb != null){
				rb.setChecked(true);
			}
		}
    }
    
    
    /**
     * Builds the order popup listing the OrderType texts. No item click listener is set here, so
     * callers attach one to orderTypeList; its text field is separate from TopBar.text.
     */
    public final class OrderView {
		public LinearLayout orderLayout;
		public TextView text;
    	public ImageView order;
    	public PopupWindow switchOrder;
    	public ListView orderTypeList;
    	
    	public OrderView() {
    		orderLayout = (LinearLayout) activity.findViewById(R.id.title_order);
    		text = (TextView) activity.findViewById(R.id.order_txt);
			order = (ImageView) activity.findViewById(R.id.choose_order);
			View view = inflater.inflate(R.layout.switch_order, null);
        	switchOrder = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	switchOrder.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.tran99_gray)));
        	switchOrder.setFocusable(true);
			switchOrder.setOutsideTouchable(true);
        	switchOrder.setContentView(view);
        	
        	orderTypeList = (ListView) view.findViewById(R.id.order_type_list);
        	final String[] otl = OrderType.getTexts(resources);
        	// Each row uses the item_order_type layout and shows its string in order_type_name;
        	// row positions match indexes in otl.
        	ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, R.layout.item_order_type, R.id.order_type_name, otl);
        	orderTypeList.setAdapter(aa);
		}
    	
    	public void dismissSwitch(){
			if(switchOrder != null && switchOrder.isShowing()){
	        	switchOrder.dismiss();
	        }
		}
    }

	/**
	 * Handles only the ids listed; clicks on views routed here from other ids are ignored, as are
	 * null views.
	 */
	@Override
	public void onClick(View v) {
		if(v != null){
			int vid = v.getId();
			switch(vid){
			case R.id.title_back:
				ActivityUtil.onTopBack(activity);
				break;
			case R.id.title_logo:
				ActivityUtil.goLogin(activity);
				break;
			case R.id.title_search_txt:
				ActivityUtil.goSearch(activity);
				break;
			case R.id.title_country:
				// The arrow icon is disabled while the popup is shown below the tapped view;
				// setCurrent then pre-checks the current country, which loads its cities.
				countryView.country.setEnabled(false);
				countryView.switchCountry.showAsDropDown(v);
				countryView.setCurrent();
				break;
			case R.id.title_order:
				orderView.order.setEnabled(false);
				orderView.switchOrder.showAsDropDown(v);
				break;
			case R.id.title_register:
				ActivityUtil.goRegister(activity);
				break;
			case R.id.title_search:
				ActivityUtil.goSearch(activity);
				break;
			case R.id.title_publish:
				// When checkNotLogin returns true, nothing further happens here.
				if(!activity.checkNotLogin()){
			    	ActivityUtil.goToActivityForResult(activity, JointPublishActivity.class, null);
			    }
				break;
			}
		}
	}
	
	/**
	 * Does nothing; popup dismissal is handled by the anonymous listeners attached in setCountry
	 * and setOrder.
	 */
	@Override
	public void onDismiss() {
	}


	/**
	 * Only the country radio group is handled; checkedId is the checked button's id, which
	 * getCountryList set to a country's area id.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group != null){
			int gid = group.getId();
			switch(gid){
			case R.id.country_list:
				countryView.getCityList(checkedId);
				break;
			}
		}
	}

}
