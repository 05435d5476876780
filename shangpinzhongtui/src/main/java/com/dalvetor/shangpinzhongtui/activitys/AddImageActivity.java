/*
 * Reuses the parent's pick-and-upload flow, posting to the image-ad path and, on success,
 * broadcasting updata_bottom_ad before finishing.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Intent;

/**
 * 添加图片广告
 * 选择一张图片添加为图片广告，然后通知首页刷新底部广告
 */
public class AddImageActivity extends EditTopAdActivity {

	@Override
	protected String uploadPath() {
		return "/api/ad/image/add/";
	}

	@Override
	protected void onUploaded() {
		Intent intent = new Intent("updata_bottom_ad");
		sendBroadcast(intent);
		finish();
	}
}
