/*
 * Reuses EditTopAdActivity's pick-and-upload flow with its own endpoint, and on success broadcasts
 * the action that makes MainActivity reload its bottom ads.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Intent;

/**
 * 选择一张图片添加为图片广告，随后通知首页刷新底部广告
 */
public class AddImageActivity extends EditTopAdActivity {

    @Override
    protected String uploadPath() {
        return "/api/ad/image/add/";
    }

    @Override
    protected void onUploaded() {
        sendBroadcast(new Intent("updata_bottom_ad"));
        finish();
    }
}
