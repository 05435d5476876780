/*
 * Both methods pass the URL and view to the shared ImageLoader singleton, which must already be
 * initialised; top_show first makes the view visible so a hidden ad slot can show the image.
 */
package com.dalvetor.duoliyun.util;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用 Universal Image Loader 显示网络图片
 */
public class showImage {

    public static void show(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    // 顶部广告：显示图片并让广告位可见
    public static void top_show(String url, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
