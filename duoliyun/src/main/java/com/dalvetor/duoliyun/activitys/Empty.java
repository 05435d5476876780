/*
 * Only forwards: opens the login page with an empty "register" extra and finishes at once, so Back
 * does not return here; MainActivity starts it when no user id is stored.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.duoliyun.common.BaseActivity;

/**
 * 未登录时转到登录页
 */
public class Empty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent login = new Intent(this, Login.class);
        login.putExtra("register", "");
        startActivity(login);
        finish();
    }
}
