/*
 * Shows a caller-supplied view as the dialog's content, by default with the CustomDialog theme.
 * The content size defaults to wrap content. setWidth and setHeight take effect only if called
 * before onCreate builds the layout params, normally before the first show.
 */
package com.bralator.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.R;

public class CustomDialog extends Dialog {

	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

	private Context context;

	private View view;
	private ViewGroup.LayoutParams layoutParams;

	public CustomDialog(Context context, View view, int theme) {
		super(context, theme);
		this.context = context;
		this.view = view;
	}

	public CustomDialog(Context context, View view) {
		this(context, view, R.style.CustomDialog);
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
		// Params are built once, so size changes made after the first creation are not applied.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(width, height);
		}
		setContentView(view, layoutParams);
	}
}
