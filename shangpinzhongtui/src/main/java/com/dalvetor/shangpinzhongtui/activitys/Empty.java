/*
 * Immediately hands off to the login screen with a register extra, then finishes so it does not
 * stay in the back stack.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.shangpinzhongtui.common.BaseActivity;

/**
 * 未登录，转到登录页
 */
public class Empty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("register", "");
		startActivity(intent);
		finish();
	}
}
