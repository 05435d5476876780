package com.dalvetor.shangpinzhongtui.activitys;

/**
 * 文章网页，同KSYCoreWebViewActivity
 */
public class WebActivity extends KSYCoreWebViewActivity {
}
