/*
 * Shows a rotating bottom ad strip built from the shared static adData list. The strip holds an
 * image and a title. Every four seconds the posted runnable advances index and redraws, and each
 * redraw also shows or hides the edit button by the app-wide bottom_ad_edit flag. Clicking the
 * image or title makes the current ad's link absolute against the H5 base address, and opens it in
 * the web view activity only when LinkJudge accepts it.
 */
package com.dalvetor.shangpinzhongtui.bottomAD;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.activitys.KSYCoreWebViewActivity;
import com.dalvetor.shangpinzhongtui.bean.AdsBean;
import com.dalvetor.shangpinzhongtui.common.LinkJudge;
import com.dalvetor.shangpinzhongtui.common.MyApplication;
import com.dalvetor.shangpinzhongtui.util.showImage;

import java.util.ArrayList;

/**
 * 首页底部广告
 * 轮流显示用户的广告，点击打开广告链接
 */
public class BottomAD extends LinearLayout implements View.OnClickListener {
	private static final long SHOW_TIME = 4000;
	/**
	 * Shared by every instance and filled from outside; positions are taken modulo its size, so
	 * the list may change between ticks.
	 */
	public static ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();
	private final ImageView adImage;
	private final TextView adTitle;
	private final View editButton;
	private int index = 0;

	private final Runnable nextAd = new Runnable() {
		@Override
		public void run() {
			index++;
			showAd();
		}
	};

	public BottomAD(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bottom_ad, this, true);
		adImage = (ImageView) findViewById(R.id.bottom_ad_image);
		adTitle = (TextView) findViewById(R.id.bottom_ad_title);
		adImage.setOnClickListener(this);
		adTitle.setOnClickListener(this);
		/**
		 * 编辑按钮由首页处理
		 */
		editButton = findViewById(R.id.bottom_ad_edit_id);
		// The cast throws ClassCastException unless the hosting context implements
		// OnClickListener.
		editButton.setOnClickListener((OnClickListener) context);
		showAd();
	}

	/**
	 * 显示当前的广告，有权限时显示编辑按钮
	 */
	private void showAd() {
		// Drops any pending tick, so an early call never leaves two rotations queued.
		removeCallbacks(nextAd);
		if (MyApplication.getInstance().getBottom_ad_edit() == 1) {
			editButton.setVisibility(VISIBLE);
		}else{
			editButton.setVisibility(GONE);
		}
		if (!adData.isEmpty()) {
			// Example: index 7 with 3 ads shows the ad at position 1.
			AdsBean.Ads ad = adData.get(index % adData.size());
			adTitle.setText(ad.getTitle());
			showImage.show(getFullUrl(ad.getShow_image()), adImage);
		}
		// Reschedules even when the list is empty, so ads added later appear within one interval.
		postDelayed(nextAd, SHOW_TIME);
	}

	@Override
	public void onClick(View v) {
		if (adData.isEmpty()) {
			return;
		}
		String url = getFullUrl(adData.get(index % adData.size()).getLink_to());
		if (LinkJudge.judge(url)) {
			Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
			intent.putExtra("posturl", url);
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the rotation so the runnable stops redrawing once the view leaves the window.
		removeCallbacks(nextAd);
		super.onDetachedFromWindow();
	}

	private String getFullUrl(String url) {
		// Any url containing http anywhere is taken as absolute; otherwise the H5 base address is
		// put in front of it.
		if (url.contains("http")) {
			return url;
		}
		return MyApplication.getInstance().getUrl()+url;
	}
}
