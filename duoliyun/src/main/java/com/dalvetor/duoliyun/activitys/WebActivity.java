package com.dalvetor.duoliyun.activitys;

/**
 * 文章网页，与 KSYCoreWebViewActivity 相同
 */
public class WebActivity extends KSYCoreWebViewActivity {
}
