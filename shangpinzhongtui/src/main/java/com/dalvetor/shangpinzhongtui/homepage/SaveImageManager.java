/*
 * Stores the last side-bar image url and the comma-joined home image urls in a private preferences
 * file. Either getter returns an empty string when nothing was saved. commit writes synchronously,
 * blocking the caller until the write is done.
 */
package com.dalvetor.shangpinzhongtui.homepage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次缓存的图片地址
 */
public class SaveImageManager {
	private final SharedPreferences preferences;

	public SaveImageManager(Context context) {
		preferences = context.getSharedPreferences("save_image", Context.MODE_PRIVATE);
	}

	public String getSideImage() {
		return preferences.getString("sideImage", "");
	}

	public void saveSideImage(String url) {
		preferences.edit().putString("sideImage", url).commit();
	}

	public String getHomeImages() {
		return preferences.getString("homeImages", "");
	}

	public void saveHomeImages(String urls) {
		preferences.edit().putString("homeImages", urls).commit();
	}
}
