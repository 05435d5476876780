/*
 * Base activity that registers each instance with the MyApplication singleton on creation and adds
 * an exit menu item routed to MyApplication's exit. It also wraps the AsyncUtil and ToastUtil
 * helpers so subclasses can start background work or show toasts with this activity as the
 * context. The doAsync and doProgressAsync overloads only fill in defaults and delegate, and the
 * lifecycle overrides just call super.
 */
package com.dalvetor.shangpinzhongtui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvetor.shangpinzhongtui.util.AsyncUtil;
import com.dalvetor.shangpinzhongtui.util.ToastUtil;

import java.util.Date;
import java.util.concurrent.Callable;

public class BaseActivity extends FragmentActivity {
	/**
	 * Simple class name of the runtime subclass, so each subclass gets its own tag without
	 * declaring one.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Context context = this;
	protected Activity activity = this;

	/**
	 * 启动activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Registration runs before super.onCreate, so it happens for every subclass that calls
		// super.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, item ID 0, order 0; the ID must match case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// After exit the call still falls through to super; any other ID goes straight to
			// super.
			MyApplication.getInstance().exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected <T> void doAsync(Callable<T> pCallable, final AsyncUtil.Callback<T> pCallback) {

		// Defaults: no title, a fixed wait message, no exception callback, and false for the last
		// flag.
		AsyncUtil.doAsync(this, null, "正在执行操作，请稍等...", pCallable, pCallback, null, false);
	}

	protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage, Callable<T> pCallable,
							   final AsyncUtil.Callback<T> pCallback) {

		AsyncUtil.doAsync(this, pTitle, pMessage, pCallable, pCallback, null, false);
	}

	protected <T> void doAsync(final int pTitleResID, final int pMessageResID, final Callable<T> pCallable,
							   final AsyncUtil.Callback<T> pCallback) {
		// Passes a null exception callback through to the five-argument overload.
		this.doAsync(pTitleResID, pMessageResID, pCallable, pCallback, null);
	}

	protected <T> void doAsync(final int pTitleResID, final int pMessageResID, final Callable<T> pCallable,
							   final AsyncUtil.Callback<T> pCallback, final AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doAsync(this, pTitleResID, pMessageResID, pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doProgressAsync(final int pTitleResID, final AsyncUtil.ProgressCallable<T> pCallable,
									   final AsyncUtil.Callback<T> pCallback) {
		// Same defaulting as above: a null exception callback goes to the four-argument overload.
		this.doProgressAsync(pTitleResID, pCallable, pCallback, null);
	}

	protected <T> void doProgressAsync(final int pTitleResID, final AsyncUtil.ProgressCallable<T> pCallable,
									   final AsyncUtil.Callback<T> pCallback, final AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doProgressAsync(this, pTitleResID, pCallable, pCallback, pExceptionCallback);
	}

	protected <T> void doAsync(final int pTitleResID, final int pMessageResID, final AsyncUtil.AsyncCallable<T> pAsyncCallable,
							   final AsyncUtil.Callback<T> pCallback, final AsyncUtil.Callback<Exception> pExceptionCallback) {
		AsyncUtil.doAsync(this, pTitleResID, pMessageResID, pAsyncCallable, pCallback, pExceptionCallback);
	}

	protected void showToast(int message) {
		ToastUtil.showToast(this, message);
	}

	protected void showToast(CharSequence message) {
		ToastUtil.showToast(this, message);
	}

/**
 * 设置日期范围
 */
	public void setDateRange(Date beginDate, Date endDate) {

	}

/**
 * activity处于激活状态
 */
	public void startOnResume() {

	}

	public void setListCountAndPage(Activity activity, int count,
									int totalCount, int page, int totalPage) {
		// Prints the four paging values to standard output; the activity argument is not used.
		System.out.println("count:" + count);
		System.out.println("totalCount:" + totalCount);
		System.out.println("page:" + page);
		System.out.println("totalPage:" + totalPage);
	}

}
