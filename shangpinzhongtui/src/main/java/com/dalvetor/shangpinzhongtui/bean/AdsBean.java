/*
 * Holds ad data in the nested Ads class, a plain value object with one getter and setter per field
 * and no checks on any value. advertising_id is what the pager adapter uses as each ad page's item
 * id. pageIndex records where the ad sits in the editing pager.
 */
package com.dalvetor.shangpinzhongtui.bean;

/**
 * 用户广告 /api/ad/models/
 */
public class AdsBean {

	/**
	 * Fields start at Java defaults, with strings null and ints 0, so an Ads whose id was never
	 * set has id 0, the same id the adapter gives its extra page.
	 */
	public static class Ads {
		private String title;
		private String link_to;
		private String show_image;
		private String mobile;
		private String name;
		/**
		 * Only an int is held here, and this class defines no named values for the type.
		 */
		private int advertising_type;
		private String address;
		private String description;
		private int advertising_id;
		/**
		 * The amount is kept as text, and nothing here parses or checks it as a number.
		 */
		private String amount;
		/**
		 * 编辑页中的位置
		 */
		private int pageIndex;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLink_to() {
			return link_to;
		}

		public void setLink_to(String link_to) {
			this.link_to = link_to;
		}

		public String getShow_image() {
			return show_image;
		}

		public void setShow_image(String show_image) {
			this.show_image = show_image;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAdvertising_type() {
			return advertising_type;
		}

		public void setAdvertising_type(int advertising_type) {
			this.advertising_type = advertising_type;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getAdvertising_id() {
			return advertising_id;
		}

		public void setAdvertising_id(int advertising_id) {
			this.advertising_id = advertising_id;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		/**
		 * Any int is accepted, with no range check against the number of pages.
		 */
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
	}
}
