/*
 * Models the brand-info response. It holds a status code, a message with the brand's domain, name,
 * logo, version, side-bar image and menu entries, and a data list of whitelisted links. Menu
 * entries form a two-level tree: each Sidebar names its parent through sidebar_id, which is zero
 * at the top level, and type gives the level. Grouping entries into that tree is left to the code
 * that reads them.
 */
package com.dalvetor.shangpinzhongtui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌信息和侧边栏 /api/oem/total_info/
 */
public class SideMenu {
	private int status;
	private Msg msg;
	/**
	 * 链接白名单
	 */
	private ArrayList<String> data;

	public int getStatus() {
		return status;
	}

	public Msg getMsg() {
		return msg;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here too.
	 */
	public ArrayList<String> getData() {
		return data;
	}

	public static class Msg {
		private String domain;
		private String name;
		private String logo;
		private String version;
		private String sidebar_img;
		private List<Sidebar> sidebar;

		public String getDomain() {
			return domain;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public String getVersion() {
			return version;
		}

		public String getSidebar_img() {
			return sidebar_img;
		}

		public List<Sidebar> getSidebar() {
			return sidebar;
		}
	}

	public static class Sidebar {
		private int id;
		/**
		 * 上级菜单id，一级菜单为0
		 */
		private int sidebar_id;
		private String name;
		private String icon;
		private String link;
		private int action;
		/**
		 * 1：一级菜单，2：二级菜单
		 */
		private int type;

		public int getId() {
			return id;
		}

		public int getSidebar_id() {
			return sidebar_id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getLink() {
			return link;
		}

		public int getAction() {
			return action;
		}

		public int getType() {
			return type;
		}
	}
}
