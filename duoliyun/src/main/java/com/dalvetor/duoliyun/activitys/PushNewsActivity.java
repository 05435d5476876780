package com.dalvetor.duoliyun.activitys;

/**
 * 推送消息的网页（"url"），与 KSYCoreWebViewActivity 相同
 */
public class PushNewsActivity extends KSYCoreWebViewActivity {
}
