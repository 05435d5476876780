/*
 * Wraps the post id of an article link, kept in a field named msg.
 */
package com.dalvetor.shangpinzhongtui.bean;

/**
 * 文章链接的post_id /api/post/id/
 */
public class PostBean {
	private int msg;

	public int getMsg() {
		return msg;
	}
}
