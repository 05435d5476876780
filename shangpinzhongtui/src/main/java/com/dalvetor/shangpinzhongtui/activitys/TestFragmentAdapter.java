/*
 * Gives the pager one page per ad plus one extra trailing page, whose fragment gets a null ad.
 * Page ids come from ad ids, and setAdData replaces the list and tells the pager to rebuild its
 * pages.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvetor.shangpinzhongtui.bean.AdsBean;

import java.util.ArrayList;

/**
 * 广告编辑页适配器
 * 每个广告一页，最后一页添加广告
 */
public class TestFragmentAdapter extends FragmentPagerAdapter {
	private Context context;
	private ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();

	public TestFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAdData(ArrayList<AdsBean.Ads> adData, long nowSeconds) {
		// The caller's list is stored as the same reference, so it is shared with the caller after
		// this call.
		this.adData = adData;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		AdPageFragment fragment = new AdPageFragment();
		// Positions 0 to size-1 map to ads and position size is the extra page, e.g. with 3 ads
		// positions 0 to 2 get ads and position 3 gets null.
		if (position < adData.size()) {
			fragment.setAd(adData.get(position));
		}else{
			fragment.setAd(null);
		}
		return fragment;
	}

	/**
	 * 用广告id区分页面，列表变化后不会用到别的广告的页面
	 */
	@Override
	public long getItemId(int position) {
		if (position < adData.size()) {
			return adData.get(position).getAdvertising_id();
		}
		// The extra page always gets id 0.
		return 0;
	}

	@Override
	public int getCount() {
		// The extra page is counted too, so an empty list still gives one page.
		return adData.size()+1;
	}
}
