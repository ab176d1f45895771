/*
 * Drives the guide menu screen, whose rotating wheel picks one of the guide entries. Each wheel
 * switch goes through a private HandlerManager as a message to SwitchHandler, which updates the
 * title and brief and slides the number icon. The chosen index is sent to the detail screen as
 * "detailIndex"; the order button opens the mini-guide screen only for a logged-in user. onDestroy
 * recycles the icon array and unregisters the handler.
 */
package com.bralator.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.async.HandlerManager;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.RotateView;

@SuppressLint("HandlerLeak")
public class DonkeyGuideActivity extends BaseActivity implements View.OnClickListener {
	
	private static final RuntimeLogger log = RuntimeLogger.getLog(DonkeyGuideActivity.class);
	
	/**
	 * A manager owned by this activity and kept apart from the base class's one; it carries wheel
	 * switches to SwitchHandler.
	 */
	private HandlerManager hm = new HandlerManager();
	private static final String HANDLER_KEY_SWITCH = "switchHandler";
	private static final int MESSAGE_SWITCH = 1;
	private SwitchHandler handler = new SwitchHandler();
	
	private ImageView ivBack;
	private ImageView ivOrder;
	private TextView tvDetail;
	private TextView tvTitle;
	private TextView tvBrief;
	private ImageView ivNumberIcon;
	private RotateView rv;
	private int currentIndex;
	private TypedArray iconArray;
	private String[] titleArray;
	private String[] briefArray;
	/**
	 * Slot the icon was last moved to, in multiples of its own width; each animation starts here
	 * so the icon continues from where it stopped.
	 */
	private int originalIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donkey_guide);
		
		init();
	}
	
	private void init() {
		Resources res = getResources();
		titleArray = res.getStringArray(R.array.dguide_title_array);
		briefArray = res.getStringArray(R.array.dguide_brief_array);
		iconArray = res.obtainTypedArray(R.array.dguide_icon_array);
		hm.addHandler(HANDLER_KEY_SWITCH, handler);
		
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(this);
		ivOrder = (ImageView) findViewById(R.id.dguide_iv_order);
		ivOrder.setOnClickListener(this);
		tvDetail = (TextView) findViewById(R.id.dguide_tv_detail);
		tvDetail.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.dguide_tv_title);
		// Starts on entry 0, matching currentIndex's default before any switch.
		tvTitle.setText(titleArray[0]);
		tvBrief = (TextView) findViewById(R.id.dguide_tv_brief);
		tvBrief.setText(briefArray[0]);
		ivNumberIcon = (ImageView) findViewById(R.id.dguide_iv_icon);
		rv = (RotateView) findViewById(R.id.dguide_rotate_view);
		rv.setOnSwitch(new RotateView.SwitchCallBack() {
			public void onSwitch(int index) {
				// Routes the index through a message so the UI update runs in
				// SwitchHandler.handleMessage.
				hm.sendMessage(HANDLER_KEY_SWITCH, MESSAGE_SWITCH, index);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconArray.recycle();
		hm.removeHandler(HANDLER_KEY_SWITCH);
	}
	
	private void moveIcon(int targetIndex) {
		// RELATIVE_TO_SELF values are multiples of the icon's own width, so moving from slot 2 to
		// slot 5 shifts it from 2 to 5 widths along x.
		Animation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, originalIndex,
				TranslateAnimation.RELATIVE_TO_SELF, targetIndex, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(500);
		// Keeps the icon at its end position after the animation, since its layout position never
		// changes.
		anim.setFillAfter(true);
		ivNumberIcon.setAnimation(anim);
		originalIndex = targetIndex;
		// The drawable shown matches the slot index, not the wheel index.
		ivNumberIcon.setImageDrawable(iconArray.getDrawable(originalIndex));
	}
	
	class SwitchHandler extends Handler {
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_SWITCH) {
				currentIndex = (Integer) msg.obj;
				tvTitle.setText(titleArray[currentIndex]);
				tvBrief.setText(briefArray[currentIndex]);
				// Mirrors the wheel index onto eight slots: 0 stays 0, 3 becomes 5, and 7 becomes
				// 1. The title and brief arrays must have an entry at currentIndex.
				int targetIndex = (8 - currentIndex) % 8;
				moveIcon(targetIndex);
			}
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.dguide_tv_detail:
				UMStatisticUtil.onEvent(this, "DonkeyGuide", "驴导游详情介绍");
				Bundle b = getBundle();
				b.putInt("detailIndex", currentIndex);
				ActivityUtil.goDGuideDetail(this, b);
				break;
			case R.id.dguide_iv_order:
				// Opens the mini-guide only when checkNotLogin returns false.
				if(!checkNotLogin()) {
					ActivityUtil.goMiniGuide(this);
				}
				break;
		}
	}
}
