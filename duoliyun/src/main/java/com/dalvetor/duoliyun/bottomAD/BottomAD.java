/*
 * Footer banner that cycles through the shared static ad list every four seconds, showing each
 * ad's title and image. Tapping the image or title opens the current ad's link in
 * KSYCoreWebViewActivity when LinkJudge allows it. The edit button follows MyApplication's flag,
 * and its clicks go to the hosting context.
 */
package com.dalvetor.duoliyun.bottomAD;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.activitys.KSYCoreWebViewActivity;
import com.dalvetor.duoliyun.bean.AdsBean;
import com.dalvetor.duoliyun.common.LinkJudge;
import com.dalvetor.duoliyun.common.MyApplication;
import com.dalvetor.duoliyun.util.showImage;

import java.util.ArrayList;

/**
 * 首页底部广告：轮流显示用户的广告，点击打开广告链接
 */
public class BottomAD extends LinearLayout implements View.OnClickListener {

    private static final long SHOW_TIME = 4000;

    /**
     * Shared by every instance and read on each tick, so replacing it changes the next ad shown.
     */
    public static ArrayList<AdsBean.Ads> adData = new ArrayList<AdsBean.Ads>();

    private final ImageView image;
    private final TextView title;
    private final View edit;
    private int index = 0;

    /**
     * index grows without wrapping; showAd maps it into range with index % size, so index 5 with 3
     * ads shows ad 2.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index++;
            showAd();
        }
    };

    public BottomAD(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bottom_ad, this, true);
        image = (ImageView) findViewById(R.id.bottom_ad_image);
        title = (TextView) findViewById(R.id.bottom_ad_title);
        image.setOnClickListener(this);
        title.setOnClickListener(this);
        // 编辑按钮交给首页处理
        edit = findViewById(R.id.bottom_ad_edit_id);
        // The context must implement OnClickListener, or this cast throws ClassCastException.
        edit.setOnClickListener((OnClickListener) context);
        showAd();
    }

    // 显示当前广告，编辑按钮随用户权限显示
    private void showAd() {
        // Removing first keeps only one pending tick, so calling showAd again does not speed up
        // the rotation.
        removeCallbacks(next);
        edit.setVisibility(MyApplication.getInstance().getBottom_ad_edit() == 1 ? VISIBLE : GONE);
        if (!adData.isEmpty()) {
            AdsBean.Ads ad = adData.get(index % adData.size());
            title.setText(ad.getTitle());
            showImage.show(fullUrl(ad.getShow_image()), image);
        }
        // Posted even when the list is empty, so ads added later appear on a later tick.
        postDelayed(next, SHOW_TIME);
    }

    @Override
    public void onClick(View v) {
        if (adData.isEmpty()) {
            return;
        }
        String url = fullUrl(adData.get(index % adData.size()).getLink_to());
        if (LinkJudge.judge(url)) {
            Intent intent = new Intent(getContext(), KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", url);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private String fullUrl(String url) {
        return url.contains("http") ? url : MyApplication.getInstance().getUrl() + url;
    }
}
