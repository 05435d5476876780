/*
 * Global mutable display metrics, image width and cache path; they stay zero or empty until
 * assigned.
 */
package com.dalvetor.duoliyun.common;

public class Constant {
	
	public static int displayWidth = 0;

	public static int displayHeight = 0;
	
	public static int statusBarHeight = 0;
	
	public static float scale = 0f;
	
	public static int IMAGEWIDTH = 640;
	
	public static String CACHEPATH  = "";
}
