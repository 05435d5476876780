/*
 * Carries a rename response: a status code and the resulting user name.
 */
package com.dalvetor.shangpinzhongtui.bean;

/**
 * 修改用户名 /api/user/changeName/
 */
public class ChangeName {
	private int status;
	private String name;

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}
}
