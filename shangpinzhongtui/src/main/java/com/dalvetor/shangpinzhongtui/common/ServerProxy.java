/*
 * Sends a blocking form POST encoded as UTF-8 and returns the body only for status 200. Any other
 * status or any exception is logged and yields null. Because it blocks on the network, Android
 * requires it to run off the main thread.
 */
package com.dalvetor.shangpinzhongtui.common;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 服务端同步请求
 */
public class ServerProxy {

	/**
	 * 表单POST，返回响应内容，失败返回null
	 */
	public static String invokes(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new client on every call shares no cookies or connections with earlier calls.
			HttpResponse response = new DefaultHttpClient().execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			Log.e("ServerProxy", url+" status:"+code);
		} catch (Exception e) {
			Log.e("ServerProxy", url, e);
		}
		return null;
	}
}
