/*
 * Serves as the launch screen. onCreate asks the API for the brand's home images and, on success
 * or failure alike, starts MainActivity and finishes. A good response fills the static lists
 * shared with MainActivity: up to six image urls, made absolute against the H5 base address, and
 * their links. The joined url string is compared with the one saved last time. Only when it
 * differs is it saved and each image downloaded to the cache folder as image0.jpg, image1.jpg and
 * so on. Downloads run asynchronously and may finish after MainActivity has started.
 */
package com.dalvetor.shangpinzhongtui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalvetor.shangpinzhongtui.activitys.Common;
import com.dalvetor.shangpinzhongtui.activitys.MainActivity;
import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.common.MyApplication;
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
 * 启动页
 * 获取首页图片(最多6张)和链接，缓存图片后打开首页
 */
public class StartingOEM extends BaseActivity {
	/**
	 * Caps how many entries are read from the response; further entries are ignored.
	 */
	public static final int MAX_IMAGES = 6;
	/**
	 * 首页图片地址
	 */
	public static List<String> homePageImages = new ArrayList<String>();
	/**
	 * 首页图片缓存的文件名 image0.jpg ...
	 */
	public static String[] saveImageList = new String[0];
	/**
	 * 首页图片和上次不同
	 */
	public static boolean isHomePageChange = false;
	private String api = "http://api.m.appserver.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		client.get(api+"/api/oem/home_images/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// A status other than 200 inside the body leaves the previous lists untouched
					// but still opens the main page.
					if (jsonObject.getInt("status") == 200) {
						setHomePage(jsonObject.getJSONArray("data"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "home images", e);
				}
				// Sits after the try block, so a parse error still leads on to the main page.
				startMain();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, "home images", error);
				startMain();
			}
		});
	}

	private void setHomePage(JSONArray jsonArray) throws JSONException {
		String original_url = MyApplication.getInstance().getUrl();
		List<String> imageUrls = new ArrayList<String>();
		List<String> linkUrls = new ArrayList<String>();
		// Example: eight entries in data yield only the first six.
		for (int i = 0; i < jsonArray.length() && i < MAX_IMAGES; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			String image = item.getString("image");
			if (image.contains("http")) {
				imageUrls.add(image);
			} else {
				imageUrls.add(original_url + image);
			}
			linkUrls.add(item.getString("link"));
		}
		// The lists are assigned only after the loop, so a JSONException partway through leaves
		// the old lists in place.
		homePageImages = imageUrls;
		MainActivity.homePageImageURLs = linkUrls;
		saveImageList = new String[imageUrls.size()];
		for (int i = 0; i < imageUrls.size(); i++) {
			saveImageList[i] = "image"+i+".jpg";
		}
		SaveImageManager saveImageManager = new SaveImageManager(this);
		String images = TextUtils.join(",", imageUrls);
		// Compared as the exact joined string, so the same images in a new order also count as a
		// change. With no images and nothing saved, both strings are empty and nothing is
		// downloaded.
		isHomePageChange = !images.equals(saveImageManager.getHomeImages());
		if (isHomePageChange) {
			// The new list is saved before any download finishes, so a download that fails is not
			// tried again on the next launch while the list stays the same.
			saveImageManager.saveHomeImages(images);
			for (int i = 0; i < imageUrls.size(); i++) {
				saveImageToSD(imageUrls.get(i), saveImageList[i]);
			}
		}
	}

	/**
	 * 图片保存到Common.HUANCUN_PATH
	 */
	private void saveImageToSD(String url, final String image_ip) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// mkdirs creates any missing parent folders and does nothing if the folder already
				// exists.
				new File(Common.HUANCUN_PATH).mkdirs();
				try {
					// Opening the stream truncates an existing file, which is how an older
					// image0.jpg gets replaced.
					FileOutputStream outStream = new FileOutputStream(Common.HUANCUN_PATH + image_ip);
					outStream.write(responseBody);
					outStream.close();
				} catch (IOException e) {
					Log.e(TAG, image_ip, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, image_ip, error);
			}
		});
	}

	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the launch screen, so going back does not return to it.
		finish();
	}
}
