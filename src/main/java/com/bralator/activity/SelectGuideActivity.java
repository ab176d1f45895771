/*
 * Collects optional guide filters (gender, car use, age, job, constellation) and returns them to
 * the caller as intent extras with result code 1. Age, job and constellation are picked on a
 * separate filter-list screen, opened with a type code (job 1, age 2, constellation 3). That
 * screen's result lands in onActivityResult, which writes the chosen name as the view's text and
 * the chosen id as its tag. select reads the radio groups and those tags, and reset returns every
 * field to its none state.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.utils.ActivityUtil;

public class SelectGuideActivity extends BaseActivity implements View.OnClickListener{
	
	private TopBar topBar;
	private WidgetHolder widgetHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_guide);
		init();
	}
	
	private void init(){
		// The reset control in the top bar is wired here, while the other clickable views get this
		// listener inside WidgetHolder.
		topBar=new TopBar(this).showReset(getString(R.string.select_guide_title));
		topBar.reset.setOnClickListener(this);
		widgetHolder=new WidgetHolder();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_submit:
			select();
			break;
			
		case R.id.tv_age:
			// The type code comes back as fliterType in the result, which is how onActivityResult
			// knows which of the three fields to fill.
			goFliterList(getString(R.string.age), 2);
			break;
			
		case R.id.tv_constellation:
			goFliterList(getString(R.string.constellation), 3);
			break;
			
		case R.id.tv_job:
			goFliterList(getString(R.string.job), 1);
			break;
			
		case R.id.title_reset:
			reset();
			break;

		default:
			break;
		}
	}
	
	private void goFliterList(String title,int fliterType){
		Bundle bundle=new Bundle();
		bundle.putString("fliterTitle", title);
		bundle.putInt("fliterType", fliterType);
		ActivityUtil.goPrivateGuideFliter(this,bundle);
	}
	
	private void select(){
		Intent data=new Intent();
		
		// If no button is checked, or the none button is checked, neither branch matches, so sex
		// is left out rather than sent as 0.
		int genderId=widgetHolder.rgGender.getCheckedRadioButtonId();
		if(genderId==R.id.select_rb_gender_male){
			data.putExtra("sex", 1);
		}
		else if(genderId==R.id.select_rb_gender_female){
			data.putExtra("sex", 2);
		}
		
		int useCarCheckedId=widgetHolder.rgUseCar.getCheckedRadioButtonId();
		if(useCarCheckedId==R.id.select_rb_use){
			data.putExtra("have_car", 1);
		}
		else if(useCarCheckedId==R.id.select_rb_no_use){
			data.putExtra("have_car", 2);
		}
		
		// Tags hold the ids set in onActivityResult and are null after reset, so an unset field
		// adds no extra; an id of 5 stored as a tag comes back as 5.
		Object ageTag=widgetHolder.tvAge.getTag();
		if(ageTag!=null){
			data.putExtra("age", Integer.valueOf(ageTag.toString()));
		}
		
		Object jobTag=widgetHolder.tvJob.getTag();
		if(jobTag!=null){
			data.putExtra("job_id", Integer.valueOf(jobTag.toString()));
		}
		
		Object constellationTag=widgetHolder.tvConstellation.getTag();
		if(constellationTag!=null){
			data.putExtra("constellation_id",Integer.valueOf(constellationTag.toString()));
		}
		
		// Result code 1 is the only success signal; leaving by back press gives the default
		// canceled result with no extras.
		setResult(1, data);
		finish();
		
	}
	
	private void reset(){
		widgetHolder.rgGender.check(R.id.select_rb_gender_none);
		widgetHolder.rgUseCar.check(R.id.select_rb_use_none);
		widgetHolder.tvAge.setText(R.string.none);
		widgetHolder.tvAge.setTag(null);
		widgetHolder.tvConstellation.setText(R.string.none);
		widgetHolder.tvConstellation.setTag(null);
		widgetHolder.tvJob.setText(R.string.none);
		widgetHolder.tvJob.setTag(null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled. A missing fliterType reads as 0 and falls to default, so
		// no field changes.
		if(resultCode==1){
			int type=data.getIntExtra("fliterType", 0);
			String name=data.getStringExtra("fliterContent");
			int id=data.getIntExtra("fliterId", 0);
			
			switch (type) {
			
			case 1:
				widgetHolder.tvJob.setText(name);
				widgetHolder.tvJob.setTag(id);
				break;
				
			case 2:
				widgetHolder.tvAge.setText(name);
				widgetHolder.tvAge.setTag(id);
				break;
				
			case 3:
				widgetHolder.tvConstellation.setText(name);
				widgetHolder.tvConstellation.setTag(id);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Views are found through the outer activity, so this must be built after setContentView, as
	 * init does.
	 */
	private class WidgetHolder{
		RadioGroup rgGender;
		RadioGroup rgUseCar;
		TextView tvAge;
		TextView tvConstellation;
		TextView tvJob;
		Button btnSubmit;
		
		public WidgetHolder() {

			rgGender=(RadioGroup)findViewById(R.id.select_rg_gender);
			rgUseCar=(RadioGroup)findViewById(R.id.select_rg_use_car);
			tvAge=(TextView)findViewById(R.id.tv_age);
			tvConstellation=(TextView)findViewById(R.id.tv_constellation);
			tvJob=(TextView)findViewById(R.id.tv_job);
			btnSubmit=(Button)findViewById(R.id.btn_submit);
			
			tvAge.setOnClickListener(SelectGuideActivity.this);
			tvConstellation.setOnClickListener(SelectGuideActivity.this);
			tvJob.setOnClickListener(SelectGuideActivity.this);
			btnSubmit.setOnClickListener(SelectGuideActivity.this);
		}
	}

}
