/*
 * Holds mutable static values shared across the app: display size, status bar height, scale, image
 * width and cache path.
 */
package com.dalvetor.shangpinzhongtui.common;

/**
 * 常量类
 */
public class Constant {
	/**
	 * 窗口宽度
	 */
	public static int displayWidth = 0;
	/**
	 * 窗口高度
	 */
	public static int displayHeight = 0;
	public static int statusBarHeight = 0;
	public static float scale = 0;
	public static int IMAGEWIDTH = 640;
	/**
	 * 缓存图片路径
	 */
	public static String CACHEPATH = "";

}
