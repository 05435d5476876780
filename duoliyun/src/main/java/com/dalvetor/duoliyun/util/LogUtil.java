/*
 * Logs an exception with its stack trace at error level under one tag.
 */
package com.dalvetor.duoliyun.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "duoliyun";

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
