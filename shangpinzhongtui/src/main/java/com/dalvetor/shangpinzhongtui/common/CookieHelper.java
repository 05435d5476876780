/*
 * Copies a value saved in default SharedPreferences under a uid key into the WebView cookie store
 * as the _k_uid cookie for a given URL.
 */
package com.dalvetor.shangpinzhongtui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookie助手类
 * 增加Cookie值
 * 获取Cookie值
 */
public class CookieHelper {
	
    @SuppressWarnings("deprecation")
	public static void synCookies(Context context, String url, String uid) { 
        // Sync runs both before and after setting the cookie, through the deprecated
        // CookieSyncManager.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance(); 
        cookieManager.setAcceptCookie(true);//允许接受 cookies 
        String cookie = getCookie(context, uid);
        // Path is root and the domain is fixed, not taken from url.
        cookieManager.setCookie(url, "_k_uid="+cookie+";path=/;domain=h5.m.cloudshare.example"); 
        Log.e("cookie_sync",url);
        CookieSyncManager.getInstance().sync(); 
    }
	public static String getCookie(Context context, String uid) { 
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string when no entry exists for uid.
		String cookie = settings.getString(uid, "");
		return cookie;
    }
}
