/*
 * Copies a token kept in the default shared preferences into the WebView cookie store as a _k_uid
 * cookie for the given URL. Cookies are synced before and after the write so the WebView sees the
 * new value.
 */
package com.dalvetor.duoliyun.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {

    /**
     * 同步一下cookie
     */
    public static void synCookies(Context context, String url, String cookieName) {
        // createInstance must run before CookieSyncManager.getInstance, which fails without a
        // prior instance.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A missing preference gives an empty string, so the cookie is still written, as _k_uid=
        // with no value.
        String userToken = getCookie(context, cookieName);
        cookieManager.setCookie(url, "_k_uid=" + userToken + ";path=/;domain=h5.m.cloud.example");
        Log.e("cookie", url);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取cookie
     */
    public static String getCookie(Context context, String cookieName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the default preferences file, with an empty string as the fallback for a missing
        // key.
        String tokenCookie = sharedPreferences.getString(cookieName, "");
        return tokenCookie;
    }
}
