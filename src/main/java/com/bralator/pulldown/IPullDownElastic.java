/*
 * Contract for a pull-down refresh view that reports its height and layout, switches among the
 * four state constants, and runs animations.
 */
package com.bralator.pulldown;

import android.view.View;
import android.view.animation.Animation;

/**
 * 下拉刷新view接口
 */
public interface IPullDownElastic {
	int RELEASE_To_REFRESH = 0;
	int PULL_To_REFRESH = 1;
	int REFRESHING = 2;
	int DONE = 3;
	
	int getElasticHeight();
	
	View getElasticLayout();
	
	void changeElasticState(int status, boolean isMove);

	void startAnimation(Animation animation);

	void clearAnimation();
}
