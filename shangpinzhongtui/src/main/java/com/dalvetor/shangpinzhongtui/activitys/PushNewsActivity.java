package com.dalvetor.shangpinzhongtui.activitys;

/**
 * 推送消息网页("url")，同KSYCoreWebViewActivity
 */
public class PushNewsActivity extends KSYCoreWebViewActivity {
}
