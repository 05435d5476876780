/*
 * Holds a pushed pass-through message: a title, a content text and a url.
 */
package com.dalvetor.shangpinzhongtui.bean;

/**
 * 推送的透传内容
 */
public class PushMessageBean {
	private String title;
	private String content;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
