/*
 * Blocking form POST helper: each call builds a new HTTP client, sends UTF-8 form parameters and
 * returns the body only on status 200. It must be called off the main thread, where Android
 * forbids network access.
 */
package com.dalvetor.duoliyun.common;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * 与服务端的同步请求
 */
public class ServerProxy {

    // 以表单POST，返回响应内容，失败返回null
    public static String invokes(String url, List<NameValuePair> params) {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            // Any other status, even another 2xx, is logged and yields null, and so does any
            // exception.
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            Log.e("ServerProxy", url + " status:" + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            Log.e("ServerProxy", url, e);
        }
        return null;
    }
}
