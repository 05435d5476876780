/*
 * Pager adapter with one page per ad plus an extra last page that gets a null ad. setAdData swaps
 * the list and refreshes the pager.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvetor.duoliyun.bean.AdsBean;

import java.util.ArrayList;

/**
 * 每个广告一页，最后一页用于添加广告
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

    /**
     * Stores the caller's list object, not a copy.
     */
    public void setAdData(ArrayList<AdsBean.Ads> adData, long nowSeconds) {
        this.adData = adData;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        AdPageFragment page = new AdPageFragment();
        page.setAd(position < adData.size() ? adData.get(position) : null);
        return page;
    }

    // 以广告id区分页面，列表变化后不会沿用别的广告的页面
    @Override
    public long getItemId(int position) {
        // The extra last page always gets id 0; for example, with 2 ads, position 2 returns 0.
        return position < adData.size() ? adData.get(position).getAdvertising_id() : 0;
    }

    @Override
    public int getCount() {
        // For example, 3 ads give 4 pages: positions 0 to 2 hold the ads and position 3 is the
        // extra page.
        return adData.size() + 1;
    }
}
