/*
 * Shows the about page: a list headed by an app-name-and-version view, with three fixed rows for
 * the relief terms, feedback and a phone call. onCreate builds the views before it requests the
 * clause address, because the request is given the WebHandler owned by the WidgetHolder that
 * initView creates. When that request succeeds, the handler stores the returned address in webUri,
 * which the first row later passes to the web page. Row clicks are routed by list position, and
 * the phone row opens a dialog whose call button dials the number held in the phone string
 * resource.
 */
package com.bralator.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.AboutUsAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Web;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private WidgetHolder widgetHolder;
	/**
	 * Address of the relief-terms page; only WebHandler.success sets it, so it stays null until
	 * the clause request succeeds.
	 */
	private String webUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must run first, because getWebUri reads widgetHolder.webHandler and
		// widgetHolder is null until initView creates it.
		initView();
		getWebUri();
	}
	public void initView() {
		TopBar topBar = new TopBar(this);
		topBar.showText(getResources().getString(R.string.about_us));
		 View headView = inflater.inflate(R.layout.headview_for_about, null);
		 widgetHolder = new WidgetHolder(headView);
		 widgetHolder.versionTView.setText(new StringBuilder(getString(R.string.app_name)).append(" ").append(getString(R.string.version_name)).toString());
		 // Adding the header shifts the data rows down by one, so the click handler sees the three
		 // rows at positions 1 to 3.
		 widgetHolder.aboutListView.addHeaderView(headView);
		 AboutUsAdapter aboutUsAdapter = new AboutUsAdapter(this, intiLstData());
		 widgetHolder.aboutListView.setAdapter(aboutUsAdapter);
		 widgetHolder.aboutListView.setOnItemClickListener(this);
	}
	private void getWebUri() {
		Map<String, Object> urlVar = new HashMap<String, Object>();
		// The request carries no URL variables; its result reaches WebHandler.success as a Web
		// object.
		RestTask webRest = new RestTask("http://203.0.113.18/api.php/Base/clause.json", widgetHolder.webHandler);
		webRest.get(urlVar, null);
	}
	/** 初始化列表显示数据 */
	public List<Map<String, String>> intiLstData() {
		// Each row map holds the drawable id as a decimal string under itemImg and the label under
		// itemTxt; the order of the adds below fixes each row's click position.
		List<Map<String, String>> initDataList = new ArrayList<Map<String, String>>();

		Map<String, String> itemMap_1 = new HashMap<String, String>();
		itemMap_1.put("itemImg", String.valueOf(R.drawable.about_relif));
		itemMap_1.put("itemTxt", getString(R.string.about_us_relief));

		Map<String, String> itemMap_2 = new HashMap<String, String>();
		itemMap_2.put("itemImg", String.valueOf(R.drawable.about_feed));
		itemMap_2.put("itemTxt", getString(R.string.about_us_advice));

		Map<String, String> itemMap_3 = new HashMap<String, String>();
		itemMap_3.put("itemImg", String.valueOf(R.drawable.about_call));
		itemMap_3.put("itemTxt", getString(R.string.about_us_phone));

		initDataList.add(itemMap_1);
		initDataList.add(itemMap_2);
		initDataList.add(itemMap_3);
		return initDataList;
	}
	private class WidgetHolder {
		WebHandler webHandler = new WebHandler();
		ListView aboutListView;
		TextView versionTView;
	    /** 拨打电话界面  */
		RelativeLayout cancelReLayout;
		RelativeLayout callReLayout;
		public WidgetHolder(View view) {
			 // Registers the handler under the key webHandler with the activity's handler manager
			 // before any request uses it.
			 handlerManager.addHandler("webHandler", webHandler);
			 // The list is looked up in the activity layout, while the version text is looked up
			 // in the inflated header view.
			 aboutListView = (ListView) findViewById(R.id.about_listview);
			 versionTView = (TextView)view.findViewById(R.id.about_version);
		}

	}
	private void showPhoneDialog() {
		View vie = inflater.inflate(R.layout.phone_call, null);
		CustomDialog phoneBuilder = new CustomDialog(this, vie);
		// The two buttons are stored on the holder each time the dialog is built, replacing those
		// from any earlier dialog.
		widgetHolder.cancelReLayout = (RelativeLayout)vie.findViewById(R.id.phone_cancel);
		widgetHolder.cancelReLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneBuilder.cancel();
			}
		});
		widgetHolder.callReLayout = (RelativeLayout)vie.findViewById(R.id.phone_call);
		widgetHolder.callReLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the text of the about_us_phone string directly with ACTION_CALL, then
				// closes the dialog.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(new StringBuilder("tel:").append(getString(R.string.about_us_phone)).toString()));
				startActivity(intent);
				phoneBuilder.cancel();
			}
		});
		phoneBuilder.show();
	}
	// Swallow move events so the page does not scroll
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Position 0 is the header, which matches no case and does nothing; for example, a tap
			// on the second data row arrives as position 2 and opens feedback.
			switch (position) {
			
			case 1:{
				// Reuses the bundle from getBundle, adding the title and the stored webUri before
				// opening the web page.
				Bundle bundle = this.getBundle();
				bundle.putString("web_title", getString(R.string.relief_items));
				bundle.putString("web_url", webUri);
				ActivityUtil.goWeb(AboutUsActivity.this, bundle);
				break;
			}
			case 2:{
				ActivityUtil.goFeedBack(AboutUsActivity.this, null);
				break;
			}
			case 3:{
				showPhoneDialog();
				break;
			}
		 }
	}
	
	private class WebHandler extends RestHandler {

		protected WebHandler() {
			super(Web.class, AboutUsActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			// Casts the result to Web, the type given to the RestHandler constructor, and keeps
			// only its url.
			Web web = (Web)restMessage.result;
			webUri = web.getUrl();
		}
	
	}
}
