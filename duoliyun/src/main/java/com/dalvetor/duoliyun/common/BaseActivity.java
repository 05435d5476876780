/*
 * Base activity for the app's screens. On creation each instance registers itself with the
 * application singleton. It adds an exit menu item wired to the application's exit, and offers
 * protected shortcuts that pass a background Callable and a result callback to AsyncUtil with this
 * activity as host. It also has toast helpers and public hooks for date range, reload and paging,
 * which are empty or print-only here so subclasses can override them.
 */
package com.dalvetor.duoliyun.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvetor.duoliyun.util.AsyncUtil;
import com.dalvetor.duoliyun.util.ToastUtil;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Activity的基类
 * 
 *
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 日志TAG，即当前类名
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * context上下文，其实就是当前类本身
     */
    protected Context context = this;

    /**
     * activity其实就是当前类本身
     */
    protected Activity activity = this;

    /**
     * 初始化调用
     *
     * @param savedInstanceState
     *            标识的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registration happens before super.onCreate, so the application has this activity even if
        // framework setup later fails.
        MyApplication.getInstance().addActivity(BaseActivity.this);

        super.onCreate(savedInstanceState);
    }

    /**
     * The lifecycle overrides below only call super; subclasses that override them should still
     * call super, as Android requires.
     */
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

        // Group 0, item id 0, order 0; id 0 is the value onOptionsItemSelected tests for, so
        // changing one means changing the other.
        menu.add(0, 0, 0, "退出");

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 处理菜单点击行为。。。
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 0 is the exit item added in onCreateOptionsMenu; any other id falls through to
            // the superclass unchanged.
            case 0:
                MyApplication.getInstance().exit();
                break;
        }
        // Even after exit, the superclass result is returned rather than true, so the click is not
        // reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 异步回调执行
     *
     * 使用示例：
     * doAsync(new Callable<Boolean>() {
     *          @Override
     *          public Boolean call() throws Exception {
     *              return 执行耗时操作;
     *          }
     *       }, new Callback<Boolean>() {
     *          @Override
     *          public void callback(Boolean result) {
     *              更新 UI
     *          }
     *       });
     *
     */
    protected <T> void doAsync(Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
        // Passes no title, a fixed waiting message, no exception callback and false as the last
        // flag to AsyncUtil.
        AsyncUtil.doAsync(activity, null, "正在执行操作，请稍等...", pCallable, pCallback, null, false);
    }

    protected <T> void doAsync(CharSequence pTitle, CharSequence pMessage,
                               Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
        AsyncUtil.doAsync(activity, pTitle, pMessage, pCallable, pCallback, null, false);
    }

    protected <T> void doAsync(int pTitleResID, int pMessageResID,
                               Callable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
        // Same as the five-argument overload with a null exception callback.
        doAsync(pTitleResID, pMessageResID, pCallable, pCallback, null);
    }

    protected <T> void doAsync(int pTitleResID, int pMessageResID,
                               Callable<T> pCallable, AsyncUtil.Callback<T> pCallback,
                               AsyncUtil.Callback<Exception> pExceptionCallback) {
        // Resource ids are forwarded, not resolved here; AsyncUtil receives the activity to look
        // them up.
        AsyncUtil.doAsync(activity, pTitleResID, pMessageResID, pCallable, pCallback, pExceptionCallback);
    }

    protected <T> void doProgressAsync(int pTitleResID,
                                       AsyncUtil.ProgressCallable<T> pCallable, AsyncUtil.Callback<T> pCallback) {
        // Delegates with a null exception callback; the callable is a ProgressCallable, so
        // AsyncUtil's progress variant is used.
        doProgressAsync(pTitleResID, pCallable, pCallback, null);
    }

    protected <T> void doProgressAsync(int pTitleResID,
                                       AsyncUtil.ProgressCallable<T> pCallable, AsyncUtil.Callback<T> pCallback,
                                       AsyncUtil.Callback<Exception> pExceptionCallback) {
        AsyncUtil.doProgressAsync(activity, pTitleResID, pCallable, pCallback, pExceptionCallback);
    }

    protected <T> void doAsync(int pTitleResID, int pMessageResID,
                               AsyncUtil.AsyncCallable<T> pAsyncCallable, AsyncUtil.Callback<T> pCallback,
                               AsyncUtil.Callback<Exception> pExceptionCallback) {
        // Java chooses this overload over the Callable one by the static type of the callable
        // argument, an AsyncCallable here.
        AsyncUtil.doAsync(activity, pTitleResID, pMessageResID, pAsyncCallable, pCallback, pExceptionCallback);
    }

    /**
     * The int overload is chosen for an int message, which AsyncUtil's ToastUtil counterpart
     * receives as is.
     */
    protected void showToast(int message) {
        ToastUtil.showToast(activity, message);
    }

    protected void showToast(CharSequence message) {
        ToastUtil.showToast(activity, message);
    }

    // 设置日期范围方法
    public void setDateRange(Date beginDate, Date endDate) {
    }

    // 重新读取所有数据
    public void startOnResume() {
    }

    // 设置总数页码等信息
    public void setListCountAndPage(Activity activity, int count, int totalCount, int page, int totalPage) {
        // Only writes the four values to standard output; subclasses that show paging must
        // override this.
        System.out.println("count:" + count);
        System.out.println("totalCount:" + totalCount);
        System.out.println("page:" + page);
        System.out.println("totalPage:" + totalPage);
    }
}
