/*
 * Lets a ViewPager turn off swiping. While disableScroll is true, both touch hooks return false
 * without calling the pager, so children keep their events and no page change starts.
 */
package com.dalvetor.shangpinzhongtui.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势翻页的ViewPager
 */
public class MyViewPager extends ViewPager {
	private boolean disableScroll = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableScroll(boolean disableScroll) {
		this.disableScroll = disableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short circuit skips the pager's handling entirely when disabled.
		return !disableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !disableScroll && super.onTouchEvent(ev);
	}
}
