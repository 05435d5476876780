/*
 * Private preferences store for the last sidebar image address and the comma-joined home image
 * list, which StartingOEM compares to spot changes.
 */
package com.dalvetor.duoliyun.homepage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录上次缓存的图片地址
 */
public class SaveImageManager {

    private final SharedPreferences sp;

    public SaveImageManager(Context context) {
        sp = context.getSharedPreferences("save_image", Context.MODE_PRIVATE);
    }

    public String getSideImage() {
        // Empty string when nothing has been saved yet.
        return sp.getString("sideImage", "");
    }

    public void saveSideImage(String url) {
        // commit writes synchronously before returning.
        sp.edit().putString("sideImage", url).commit();
    }

    public String getHomeImages() {
        return sp.getString("homeImages", "");
    }

    public void saveHomeImages(String urls) {
        sp.edit().putString("homeImages", urls).commit();
    }
}
