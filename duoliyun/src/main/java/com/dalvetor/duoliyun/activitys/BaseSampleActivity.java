/*
 * Holds the adapter, pager and indicator that KSYEditUserAdActivity rebuilds each time its ad list
 * loads.
 */
package com.dalvetor.duoliyun.activitys;

import android.support.v4.app.FragmentActivity;

import com.dalvetor.duoliyun.customView.MyViewPager;

/**
 * 广告编辑页的基类：分页、页面适配器和圆点指示
 */
public class BaseSampleActivity extends FragmentActivity {

    protected TestFragmentAdapter mAdapter;

    protected MyViewPager mPager;

    protected CirclePageIndicator mIndicator;
}
