/*
 * Picks the external cache directory, or the internal one when that is null, creates it if missing
 * and returns its path with a trailing slash.
 */
package com.dalvetor.duoliyun.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    // 创建并返回应用的缓存目录
    public String makeAppDir() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
