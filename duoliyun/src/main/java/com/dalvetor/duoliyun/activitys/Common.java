/*
 * Holds the external-storage folder that MainActivity writes cached home and sidebar images into
 * and displays them from.
 */
package com.dalvetor.duoliyun.activitys;

import android.os.Environment;

public class Common {

    // 首页与侧边栏图片的缓存目录
    public static final String HUANCUN_PATH = Environment.getExternalStorageDirectory() + "/duoliyun/huancun/";
}
