/*
 * Shows a caller-supplied view as a dialog's content, by default with the CustomProgressDialog
 * theme. The size defaults to wrap content and is fixed when onCreate first runs, so setWidth and
 * setHeight must come before the first show. getContentView hands the view back so callers can
 * update it.
 */
package com.bralator.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.R;

public class CustomProgressDialog extends Dialog {

	private Context context;

	private View view;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	private ViewGroup.LayoutParams layoutParams;

	public CustomProgressDialog(Context context, View view, int theme) {
		super(context, theme);
		this.context = context;
		this.view = view;
	}

	public CustomProgressDialog(Context context, View view) {
		this(context, view, R.style.CustomProgressDialog);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built only on first creation, so width and height changed later are ignored.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(width, height);
		}
		setContentView(view, layoutParams);
	}

	public View getContentView() {
		return view;
	}
}
