/*
 * Process-wide singleton holding brand constants, the whitelist, the bottom-ad edit flag and each
 * added Activity. getInstance returns the object set in onCreate. exit finishes the added
 * Activities and then kills the process.
 */
package com.dalvetor.duoliyun.common;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用全局：品牌信息、白名单和打开的Activity
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MyApplication instance;

    // 打开过的Activity，退出时逐个关闭
    private final List<Activity> activityList = new LinkedList<Activity>();

    // LinkJudge 读取的可跳转链接，服务端回答前为空
    private ArrayList<String> urlJudge = new ArrayList<String>();

    private String appName;

    private String domain;

    private int bottom_ad_edit = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Entries are never removed, so finished Activities stay in the list until exit.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 关闭所有Activity并结束应用
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        // Kills this process, so no code after exit runs.
        Process.killProcess(Process.myPid());
    }

    // 品牌的H5地址
    public String getUrl() {
        return "http://h5.m.sample.example";
    }

    // 品牌的OEM标识
    public String getMark() {
        return "duoliyun";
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

    /**
     * Replaces the list reference; LinkJudge fetches the list on each call, so it sees the new one
     * at once.
     */
    public void setUrlJudge(ArrayList<String> urlJudge) {
        this.urlJudge = urlJudge;
    }

    /**
     * A value of 1 makes BottomAD show its edit button; any other value, including the default 0,
     * hides it.
     */
    public int getBottom_ad_edit() {
        return bottom_ad_edit;
    }

    public void setBottom_ad_edit(int bottom_ad_edit) {
        this.bottom_ad_edit = bottom_ad_edit;
    }
}
