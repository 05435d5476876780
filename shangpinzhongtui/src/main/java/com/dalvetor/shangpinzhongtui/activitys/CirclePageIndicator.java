/*
 * Draws one circle per adapter page of the attached ViewPager, filling the current page's circle
 * and outlining the rest. Each pager callback is forwarded to an optional extra listener after the
 * indicator updates its own state.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器
 * 每页一个圆点，当前页实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		mPaint.setStrokeWidth(2);
	}

	/**
	 * Reads the pager's current item when attached, then redraws. The indicator itself is the
	 * listener added to the pager.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		// The radius is a quarter of the view height, and centres sit 3 radii apart: a diameter
		// plus a one-radius gap. The row therefore spans (3·count−1)·radius, and left is the first
		// centre of that row, centred in the view. Example: height 40, width 200 and three pages
		// give radius 10, span 80, and centres at 70, 100 and 130.
		float left = (getWidth() - (count*3 - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			if (i == mCurrentPage) {
				mPaint.setStyle(Paint.Style.FILL);
			}else{
				mPaint.setStyle(Paint.Style.STROKE);
			}
			canvas.drawCircle(left + i*3*radius, getHeight() / 2f, radius, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
