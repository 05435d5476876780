/*
 * Shows a page in a WebView with JavaScript and DOM storage enabled. It loads the posturl extra
 * or, when that is absent, the url extra. The back key steps through page history before closing
 * the activity.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.common.CookieHelper;

/**
 * 网页
 * 打开"posturl"(推送为"url")，先同步用户的cookie
 */
public class KSYCoreWebViewActivity extends BaseActivity {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String posturl = getIntent().getStringExtra("posturl");
		if (posturl == null) {
			posturl = getIntent().getStringExtra("url");
		}
		load(posturl);
	}

	protected void load(String url) {
		// The userId cookie is synced before loadUrl, so the first request already carries it.
		CookieHelper.synCookies(this, url, "userId");
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
