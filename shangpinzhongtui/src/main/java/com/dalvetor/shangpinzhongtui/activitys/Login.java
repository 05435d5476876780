/*
 * Shows the platform login page in a WebView and waits for the page's script to call
 * js_obj.userInfo. That callback stores the user id as a string under userId in the default
 * SharedPreferences, then opens MainActivity and finishes this screen so Back does not return to
 * it.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.common.MyApplication;

/**
 * 登录页
 * 平台的登录网页通过js_obj.userInfo返回登录的用户
 */
public class Login extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView loginWeb = (WebView) findViewById(R.id.web_view);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.setWebViewClient(new WebViewClient());
		// The bridge name js_obj must match what the login page calls, and JavaScript is enabled
		// above for the same reason.
		loginWeb.addJavascriptInterface(new JsOperation(), "js_obj");
		loginWeb.loadUrl(MyApplication.getInstance().getUrl()+"/login/?vl=1");
	}

	class JsOperation {

		@JavascriptInterface
		public void userInfo(int userId, String tags) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Login.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userId", userId+"");
			// commit writes synchronously, so the id is already stored when MainActivity.onStart
			// reads userId.
			editor.commit();
			// a new user: load that user's ads, drop the previous user's reminders
			MainActivity.isLoadUserAds = true;
			MainActivity.prompts.clear();
			Intent intent = new Intent(Login.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
