/*
 * Runs work on a new background thread while a progress dialog is showing. It then closes the
 * dialog on the main thread and hands the result or the exception to the caller's callbacks. Every
 * public entry point shows its dialog and goes through execute, which takes the work as an
 * AsyncCallable; the Callable and ProgressCallable forms are wrapped into that shape. Progress
 * updates are also posted to the main looper, so the dialog is only touched from the main thread.
 * The entry points create and show dialogs, so they must be called on the main thread.
 */
package com.dalvetor.shangpinzhongtui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 异步工具类
 * 耗时操作在后台线程执行，执行期间显示进度框，结果回到主线程
 */
public class AsyncUtil {
	/**
	 * Bound to the main looper, so every callback and dialog change posted through it runs on the
	 * UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
			final Callable<T> pCallable, Callback<T> pCallback,
			Callback<Exception> pExceptionCallback, boolean pCancelable) {
		// An indeterminate spinner; pCancelable decides whether the user may close it, which does
		// not stop the background work.
		ProgressDialog progressDialog = ProgressDialog.show(pContext, pTitle, pMessage, true, pCancelable);
		execute(progressDialog, new AsyncCallable<T>() {
			@Override
			public void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception {
				// A throwing Callable lands in execute's catch and so reaches the exception
				// callback.
				pCallback.onCallback(pCallable.call());
			}
		}, pCallback, pExceptionCallback);
	}

	public static <T> void doAsync(Context pContext, int pTitleResID, int pMessageResID,
			Callable<T> pCallable, Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
		// This overload is never cancelable.
		doAsync(pContext, pContext.getString(pTitleResID), pContext.getString(pMessageResID),
				pCallable, pCallback, pExceptionCallback, false);
	}

	public static <T> void doProgressAsync(Context pContext, int pTitleResID,
			final ProgressCallable<T> pCallable, Callback<T> pCallback,
			Callback<Exception> pExceptionCallback) {
		final ProgressDialog progressDialog = new ProgressDialog(pContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(pTitleResID);
		// Progress uses a 0 to 100 scale; for example, reporting 50 fills half the bar.
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		execute(progressDialog, new AsyncCallable<T>() {
			@Override
			public void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception {
				// The callable gets a progress callback it may call from the background thread;
				// each value is posted to the main thread.
				pCallback.onCallback(pCallable.call(new Callback<Integer>() {
					@Override
					public void onCallback(final Integer pProgress) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(pProgress);
							}
						});
					}
				}));
			}
		}, pCallback, pExceptionCallback);
	}

	public static <T> void doAsync(Context pContext, int pTitleResID, int pMessageResID,
			AsyncCallable<T> pAsyncCallable, Callback<T> pCallback,
			Callback<Exception> pExceptionCallback) {
		ProgressDialog progressDialog = ProgressDialog.show(pContext, pContext.getString(pTitleResID),
				pContext.getString(pMessageResID), true, false);
		// The AsyncCallable decides itself when to report, possibly from another thread, because
		// both callbacks post to the main thread.
		execute(progressDialog, pAsyncCallable, pCallback, pExceptionCallback);
	}

	/**
	 * 后台线程执行，结果或异常交给主线程的回调，然后关闭进度框
	 */
	private static <T> void execute(final ProgressDialog pDialog, final AsyncCallable<T> pAsyncCallable,
			final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The result callback may be called from any thread; posting keeps dismiss and
					// the user's callback on the main thread.
					pAsyncCallable.call(new Callback<T>() {
						@Override
						public void onCallback(final T pResult) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// The dialog is closed first; with a null result callback,
									// closing it is all that happens.
									pDialog.dismiss();
									if (pCallback != null) {
										pCallback.onCallback(pResult);
									}
								}
							});
						}
					}, new Callback<Exception>() {
						@Override
						public void onCallback(Exception pException) {
							// An AsyncCallable may report failure through this callback instead of
							// throwing; both routes end in onException.
							onException(pDialog, pException, pExceptionCallback);
						}
					});
				} catch (Exception e) {
					// Catches exceptions thrown directly out of call.
					onException(pDialog, e, pExceptionCallback);
				}
			}
		}.start();
	}

	private static void onException(final ProgressDialog pDialog, final Exception pException,
			final Callback<Exception> pExceptionCallback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				pDialog.dismiss();
				if (pExceptionCallback != null) {
					pExceptionCallback.onCallback(pException);
				}else{
					// Without an exception callback, the error is only logged.
					LogUtil.e(pException);
				}
			}
		});
	}

	public interface Callback<T> {
		void onCallback(T pCallbackValue);
	}

	/**
	 * 可报告进度(0-100)的耗时操作
	 */
	public interface ProgressCallable<T> {
		/**
		 * Reports progress through pProgressCallback, returns the result, and throws to report
		 * failure.
		 */
		T call(Callback<Integer> pProgressCallback) throws Exception;
	}

	/**
	 * 完成时自己回调的耗时操作
	 */
	public interface AsyncCallable<T> {
		/**
		 * Must call one of the two callbacks, or throw, when done; otherwise the dialog stays
		 * open.
		 */
		void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception;
	}
}
