/*
 * Gives the ad-editing screens shared pager, adapter and dot-indicator fields, which subclasses
 * assign after loading their ads.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.support.v4.app.FragmentActivity;

import com.dalvetor.shangpinzhongtui.customView.MyViewPager;

/**
 * 广告编辑页基类
 * 分页、页面适配器、圆点指示器
 */
public class BaseSampleActivity extends FragmentActivity {
	protected TestFragmentAdapter mAdapter;
	protected MyViewPager mPager;
	protected CirclePageIndicator mIndicator;
}
