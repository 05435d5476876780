/*
 * Loads the platform login page with JavaScript on and exposes JsOperation to it as "js_obj". When
 * the page calls userInfo, the id is stored as "userId" in default preferences, the home screen's
 * static state is reset for the new user, and MainActivity starts while this screen finishes.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.common.BaseActivity;
import com.dalvetor.duoliyun.common.MyApplication;

/**
 * 登录：平台的登录网页通过 js_obj.userInfo 告知登录的用户
 */
public class Login extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsOperation(), "js_obj");
        webView.loadUrl(MyApplication.getInstance().getUrl() + "/login/?vl=1");
    }

    class JsOperation {

        @JavascriptInterface
        public void userInfo(int userId, String tags) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
            // commit writes synchronously, so MainActivity's onStart already finds the new id.
            editor.putString("userId", userId + "");
            editor.commit();
            // a new user: load that user's ads, drop the previous user's reminders
            MainActivity.isLoadUserAds = true;
            MainActivity.prompts.clear();
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
        }
    }
}
