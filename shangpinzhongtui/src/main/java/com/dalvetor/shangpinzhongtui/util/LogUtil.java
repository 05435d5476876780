/*
 * Logs an exception under one fixed tag; a null message prints as null.
 */
package com.dalvetor.shangpinzhongtui.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "shangpinzhongtui";

	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
