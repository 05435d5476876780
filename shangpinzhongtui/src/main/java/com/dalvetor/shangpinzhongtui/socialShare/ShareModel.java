/*
 * Carries what a share sends: an image url, text, title, target url and a share type number.
 * SharePopupWindow reads each of these into the platform parameter map.
 */
package com.dalvetor.shangpinzhongtui.socialShare;

/**
 * 分享的内容
 */
public class ShareModel {
	private String imageUrl;
	private String text;
	private String title;
	private String url;
	private int shareType;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
