/*
 * Launch screen: asks the server for the brand's home images and keeps up to six image addresses
 * and their links in static fields. It downloads the images to the cache folder when the list
 * differs from the stored one. MainActivity opens once the request ends, whether it succeeded,
 * failed or returned bad JSON. The downloads run in the background and may finish later.
 */
package com.dalvetor.duoliyun.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalvetor.duoliyun.activitys.Common;
import com.dalvetor.duoliyun.activitys.MainActivity;
import com.dalvetor.duoliyun.common.BaseActivity;
import com.dalvetor.duoliyun.common.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：取得品牌首页图片（最多6张）与链接，缓存图片后进入首页
 */
public class StartingOEM extends BaseActivity {

    public static final int MAX_IMAGES = 6;
    // 首页图片地址
    public static List<String> homePageImages = new ArrayList<String>();
    // 首页图片缓存的文件名 image0.jpg ...
    public static String[] saveImageList = new String[0];
    // 首页图片与上次不同
    public static boolean isHomePageChange = false;

    private String api = "http://api.m.sample.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        new AsyncHttpClient().get(api + "/api/oem/home_images/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Any other status leaves the static fields unchanged.
                    if (object.getInt("status") == 200) {
                        setHomePage(object.getJSONArray("data"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "home images", e);
                }
                // Also reached after a JSON error, so launch never stops here.
                openMain();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure leaves the static image fields as they were and still opens the main
                // screen.
                Log.e(TAG, "home images", error);
                openMain();
            }
        });
    }

    private void setHomePage(JSONArray data) throws JSONException {
        String original_url = MyApplication.getInstance().getUrl();
        List<String> images = new ArrayList<String>();
        List<String> links = new ArrayList<String>();
        // Capped at MAX_IMAGES, so 8 entries keep the first 6.
        for (int i = 0; i < data.length() && i < MAX_IMAGES; i++) {
            String image = data.getJSONObject(i).getString("image");
            // Addresses without "http" get the app's H5 address in front.
            images.add(image.contains("http") ? image : original_url + image);
            links.add(data.getJSONObject(i).getString("link"));
        }
        // Assigned only after the loop, so a missing "image" or "link" key throws before any
        // static field changes.
        homePageImages = images;
        MainActivity.homePageImageURLs = links;
        saveImageList = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            // Index i maps to the file imagei.jpg, so the third image becomes image2.jpg.
            saveImageList[i] = "image" + i + ".jpg";
        }
        SaveImageManager saveImageManager = new SaveImageManager(this);
        String joined = TextUtils.join(",", images);
        // Order matters: the same addresses in another order count as a change.
        isHomePageChange = !joined.equals(saveImageManager.getHomeImages());
        if (isHomePageChange) {
            // Saved before the downloads, so a failed download is not retried on a later launch
            // unless the list changes.
            saveImageManager.saveHomeImages(joined);
            for (int i = 0; i < images.size(); i++) {
                saveImage(images.get(i), saveImageList[i]);
            }
        }
    }

    // 下载图片到 Common.HUANCUN_PATH
    private void saveImage(String url, final String fileName) {
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Creates the cache folder if it is missing; file names are appended to
                // Common.HUANCUN_PATH as they are.
                new File(Common.HUANCUN_PATH).mkdirs();
                try {
                    FileOutputStream out = new FileOutputStream(Common.HUANCUN_PATH + fileName);
                    out.write(responseBody);
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, fileName, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, fileName, error);
            }
        });
    }

    private void openMain() {
        // finish removes this screen, so Back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
