/*
 * Adds nothing to VerticalScrollTextView and only gives the home page's top scrolling title its
 * own class.
 */
package com.dalvetor.shangpinzhongtui.homepage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页顶部滚动标题
 */
public class indexTopScrollTextView extends VerticalScrollTextView {

	public indexTopScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
