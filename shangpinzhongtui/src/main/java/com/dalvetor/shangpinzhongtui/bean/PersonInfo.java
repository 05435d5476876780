/*
 * Holds the user side-bar response: a status code plus a message with the user's mobile, name,
 * portrait, title and link. It also holds the list of side-bar actions this user may not use.
 * Every field is read through getters only, and none can be set here.
 */
package com.dalvetor.shangpinzhongtui.bean;

import java.util.List;

/**
 * 用户信息 /api/user/sideBar/
 */
public class PersonInfo {
	private int status;
	private Msg msg;

	public int getStatus() {
		return status;
	}

	public Msg getMsg() {
		return msg;
	}

	public static class Msg {
		private String mobile;
		private String name;
		private String portrait;
		private String title;
		/**
		 * 用户不能使用的侧边栏action
		 */
		private List<String> action;
		private String link;

		public String getMobile() {
			return mobile;
		}

		public String getName() {
			return name;
		}

		public String getPortrait() {
			return portrait;
		}

		public String getTitle() {
			return title;
		}

		public List<String> getAction() {
			return action;
		}

		public String getLink() {
			return link;
		}
	}
}
