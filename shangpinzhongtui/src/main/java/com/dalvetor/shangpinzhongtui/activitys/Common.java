/*
 * Holds the image cache directory, built under external storage when the class loads.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.os.Environment;

public class Common {
	/**
	 * 首页和侧边栏图片的缓存目录
	 */
	public static final String HUANCUN_PATH = Environment.getExternalStorageDirectory()+"/shangpinzhongtui/huancun/";
}
