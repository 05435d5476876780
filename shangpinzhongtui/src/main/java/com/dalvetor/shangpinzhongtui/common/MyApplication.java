/*
 * Keeps process-wide state, reached through the static instance set in onCreate. That state is the
 * whitelist read by LinkJudge, the brand name and domain, the bottom-ad edit flag, and the
 * activities to close on exit. getInstance returns null until onCreate has run. The H5 base
 * address and the brand mark are fixed strings.
 */
package com.dalvetor.shangpinzhongtui.common;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Application
 * 保存品牌信息、链接白名单以及打开的Activity
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	/**
	 * 打开过的Activity，退出时逐个关闭
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * 可跳转的链接(LinkJudge使用)，服务端返回前为空
	 */
	private ArrayList<String> urlJudge = new ArrayList<String>();
	private String appName;
	private String domain;
	/**
	 * 1 makes BottomAD show its edit button; any other value hides it.
	 */
	private int bottom_ad_edit = 0;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		// Only exit empties this list.
		activityList.add(activity);
	}

	/**
	 * 关闭所有Activity，结束应用
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// Killing the process after finishing each activity ends the app even if other components
		// are still running.
		Process.killProcess(Process.myPid());
	}

	/**
	 * H5地址
	 */
	public String getUrl() {
		return "http://h5.m.appserver.example";
	}

	/**
	 * OEM标识
	 */
	public String getMark() {
		return "shangpinzhongtui";
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ArrayList<String> getUrlJudge() {
		return urlJudge;
	}

	public void setUrlJudge(ArrayList<String> urlJudge) {
		// Replaces the reference; a list fetched earlier through getUrlJudge keeps its old
		// entries.
		this.urlJudge = urlJudge;
	}

	public int getBottom_ad_edit() {
		return bottom_ad_edit;
	}

	public void setBottom_ad_edit(int bottom_ad_edit) {
		this.bottom_ad_edit = bottom_ad_edit;
	}
}
