/*
 * Adds a two-tab strip on top of the inherited web screen. The tab labels come from the intent
 * extras sideName and name2. Tapping a tab highlights it and loads its URL, url or url2, into the
 * same page through the inherited load method.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.shangpinzhongtui.R;

/**
 * 两个标签(sideName/url和name2/url2)共用一个网页
 */
public class KSYSegmentWebActivity extends KSYCoreWebViewActivity implements View.OnClickListener {
	private TextView firstTab;
	private TextView secondTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.segment_tabs).setVisibility(View.VISIBLE);
		firstTab = (TextView) findViewById(R.id.tab_first);
		secondTab = (TextView) findViewById(R.id.tab_second);
		firstTab.setText(getIntent().getStringExtra("sideName"));
		secondTab.setText(getIntent().getStringExtra("name2"));
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		firstTab.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		firstTab.setSelected(v == firstTab);
		secondTab.setSelected(v == secondTab);
		// Any clicked view other than firstTab takes the url2 branch; only the two tabs register
		// this listener here.
		if (v == firstTab) {
			load(getIntent().getStringExtra("url"));
		}else{
			load(getIntent().getStringExtra("url2"));
		}
	}
}
