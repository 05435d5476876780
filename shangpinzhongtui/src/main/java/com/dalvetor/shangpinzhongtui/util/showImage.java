/*
 * Loads a url into an ImageView through the shared Universal Image Loader instance, which must be
 * initialized first. top_show also makes the view visible before loading.
 */
package com.dalvetor.shangpinzhongtui.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示网络图片(Universal Image Loader)
 */
public class showImage {

	public static void show(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 顶部广告：显示广告位和图片
	 */
	public static void top_show(String url, ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
