/*
 * Turns emoticon codes in text into images by looking each code up as a drawable name in the app's
 * own resources.
 */
package com.bralator.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把消息里的表情代码 [ee_N] 换成 drawable ee_N 的图片
 */
public final class SmileUtils {

	private static final Pattern SMILE = Pattern.compile("\\[(ee_\\d+)\\]");

	private SmileUtils() {

	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = SMILE.matcher(text);
		while (matcher.find()) {
			// group(1) is the code without its brackets, so [ee_3] looks up drawable ee_3;
			// getIdentifier returns 0 when there is no such drawable.
			int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			// When no drawable is found, the code stays as plain text.
			if (id != 0) {
				// The span covers the brackets too, so the whole code is drawn as one picture.
				spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
