/*
 * Holds the parsed link-fetch result; its nested article exposes only the numeric post id.
 */
package com.dalvetor.shangpinzhongtui.bean;

/**
 * 链接抓取的结果 /api/url/fetch/
 */
public class ArticleBean {
	private Article article;

	public Article getArticle() {
		return article;
	}

	public static class Article {
		private int post_id;

		public int getPost_id() {
			return post_id;
		}
	}
}
