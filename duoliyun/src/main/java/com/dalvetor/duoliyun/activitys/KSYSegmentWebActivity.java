/*
 * Adds two tabs to the web screen, titled from "sideName" and "name2". The first starts selected
 * and shows the page the parent loaded from "url", as the sidebar sends no "posturl"; a tab click
 * marks only that tab selected and loads "url" or "url2" through load, so cookies are synced
 * again.
 */
package com.dalvetor.duoliyun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.duoliyun.R;

/**
 * 两个标签（sideName/url 与 name2/url2）共用一个网页
 */
public class KSYSegmentWebActivity extends KSYCoreWebViewActivity implements View.OnClickListener {

    private TextView tabFirst;
    private TextView tabSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.segment_tabs).setVisibility(View.VISIBLE);
        tabFirst = (TextView) findViewById(R.id.tab_first);
        tabSecond = (TextView) findViewById(R.id.tab_second);
        tabFirst.setText(getIntent().getStringExtra("sideName"));
        tabSecond.setText(getIntent().getStringExtra("name2"));
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabFirst.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        tabFirst.setSelected(v == tabFirst);
        tabSecond.setSelected(v == tabSecond);
        load(getIntent().getStringExtra(v == tabFirst ? "url" : "url2"));
    }
}
