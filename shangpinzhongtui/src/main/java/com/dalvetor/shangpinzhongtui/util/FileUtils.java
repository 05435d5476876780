/*
 * Returns the external cache folder path with a trailing slash, or the internal one when no
 * external folder is available, creating it if needed.
 */
package com.dalvetor.shangpinzhongtui.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
	private final Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * 创建应用缓存目录，返回路径
	 */
	public String makeAppDir() {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath()+"/";
	}
}
