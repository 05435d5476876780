/*
 * Runs work on a new background thread behind a progress dialog, then on the main thread dismisses
 * the dialog and hands the result or exception to callbacks. doAsync with a Callable returns its
 * value as the result, doProgressAsync lets a ProgressCallable drive a 0-100 horizontal bar, and
 * the AsyncCallable form leaves the task to report completion itself; each wraps its work as an
 * AsyncCallable for run. run owns the thread and fail handles errors, and both reach callbacks
 * only through the shared main-looper Handler.
 */
package com.dalvetor.duoliyun.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 后台执行耗时操作，执行时显示进度框，结果回到主线程
 */
public class AsyncUtil {

    /**
     * Posting through this handler puts dialog and callback work on the UI thread whichever thread
     * posts.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The dialog is shown before the thread starts, so this must be called from a thread that can
     * show a dialog.
     */
    public static <T> void doAsync(Context pContext, CharSequence pTitle, CharSequence pMessage,
                                   final Callable<T> pCallable, Callback<T> pCallback,
                                   Callback<Exception> pExceptionCallback, boolean pCancelable) {
        ProgressDialog dialog = ProgressDialog.show(pContext, pTitle, pMessage, true, pCancelable);
        run(dialog, new AsyncCallable<T>() {
            @Override
            public void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception {
                // The Callable's value goes straight to the success callback; an exception it
                // throws escapes to run's catch.
                pCallback.onCallback(pCallable.call());
            }
        }, pCallback, pExceptionCallback);
    }

    public static <T> void doAsync(Context pContext, int pTitleResID, int pMessageResID,
                                   Callable<T> pCallable, Callback<T> pCallback,
                                   Callback<Exception> pExceptionCallback) {
        // Resource ids are resolved to strings here, and this form is never cancelable.
        doAsync(pContext, pContext.getString(pTitleResID), pContext.getString(pMessageResID),
                pCallable, pCallback, pExceptionCallback, false);
    }

    public static <T> void doProgressAsync(Context pContext, int pTitleResID,
                                           final ProgressCallable<T> pCallable, Callback<T> pCallback,
                                           Callback<Exception> pExceptionCallback) {
        // Built by hand instead of with show() because the bar style and maximum must be set
        // before it appears; a report of 45 fills the bar to 45 of 100.
        final ProgressDialog dialog = new ProgressDialog(pContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(pTitleResID);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        run(dialog, new AsyncCallable<T>() {
            @Override
            public void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception {
                pCallback.onCallback(pCallable.call(new Callback<Integer>() {
                    @Override
                    public void onCallback(final Integer pProgress) {
                        // Reports come from the worker thread, so each is posted to the main
                        // thread before it touches the dialog.
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(pProgress);
                            }
                        });
                    }
                }));
            }
        }, pCallback, pExceptionCallback);
    }

    /**
     * The task itself must call the success or exception callback it is given; if it returns
     * without doing so, the dialog is never dismissed.
     */
    public static <T> void doAsync(Context pContext, int pTitleResID, int pMessageResID,
                                   AsyncCallable<T> pAsyncCallable, Callback<T> pCallback,
                                   Callback<Exception> pExceptionCallback) {
        run(ProgressDialog.show(pContext, pContext.getString(pTitleResID), pContext.getString(pMessageResID), true, false),
                pAsyncCallable, pCallback, pExceptionCallback);
    }

    // 在后台线程执行，结果或异常交给主线程的回调，随后关闭进度框
    private static <T> void run(final ProgressDialog pDialog, final AsyncCallable<T> pAsyncCallable,
                                final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The success callback only posts, so the task may call it from any thread.
                    pAsyncCallable.call(new Callback<T>() {
                        @Override
                        public void onCallback(final T pResult) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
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
                            fail(pDialog, pException, pExceptionCallback);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by the task land here and take the same path as ones it
                    // reports through the exception callback.
                    fail(pDialog, e, pExceptionCallback);
                }
            }
        }.start();
    }

    /**
     * With no exception callback the error is only logged, still after the dialog is dismissed.
     */
    private static void fail(final ProgressDialog pDialog, final Exception pException,
                             final Callback<Exception> pExceptionCallback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                if (pExceptionCallback != null) {
                    pExceptionCallback.onCallback(pException);
                } else {
                    LogUtil.e(pException);
                }
            }
        });
    }

    public interface Callback<T> {
        void onCallback(T pCallbackValue);
    }

    // 可报告进度(0-100)的耗时操作
    public interface ProgressCallable<T> {
        T call(Callback<Integer> pProgressCallback) throws Exception;
    }

    // 自行在完成时回调的耗时操作
    public interface AsyncCallable<T> {
        void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback) throws Exception;
    }
}
