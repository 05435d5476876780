/*
 * Tests three ways into MainActivity: Getui push broadcasts, the page bridge's userInfo call, and
 * sharing through the popup that the page bridge opens. A push is sent as a broadcast, and the
 * main looper is drained afterwards, so receivers and anything they post run before the
 * assertions. Tags and push feedback are read back from the stub PushManager singleton. The share
 * popup is read from MainActivity's private field share by reflection, so each read gives whatever
 * popup that field holds at that moment.
 */
package com.dalvetor.shangpinzhongtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvetor.shangpinzhongtui.activitys.MainActivity;
import com.dalvetor.shangpinzhongtui.activitys.PushNewsActivity;
import com.dalvetor.shangpinzhongtui.receiver.PushMessageReceiver;
import com.dalvetor.shangpinzhongtui.socialShare.SharePopupWindow;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Push messages, the page bridge's user info, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class PushAndShareTest {

	/**
	 * Every push carries this payload. The dialog's title and message and the url extras of the
	 * news screen are compared with its fields.
	 */
	private static final String PAYLOAD = "{\"title\":\"新活动\",\"content\":\"点击查看详情\",\"url\":\"http://h5.m.appserver.example/news/3?vl=1\"}";

	@Before
	public void server() throws Exception {
		Harness.server();
	}

	@After
	public void settle() throws Exception {
		Harness.settle();
	}

	@Test
	public void pushInFrontShowsADialogThatOpensTheNews() throws Exception {
		Harness.startApp("3");
		push(10001, "task-1");
		assertTrue(PushMessageReceiver.payloadData.toString().contains(PAYLOAD));
		// The entry joins task id, message id and action id with colons, the way the stub's
		// sendFeedbackMessage records them.
		assertTrue(PushManager.getInstance().getFeedback().contains("task-1:msg-1:90001"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新活动", shadowOf(dialog).getTitle().toString());
		assertEquals("点击查看详情", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so the looper is drained before the next
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://h5.m.appserver.example/news/3?vl=1", Harness.next(PushNewsActivity.class).getStringExtra("url"));
	}

	@Test
	public void pushInBackgroundPostsANotificationAndClientIdShowsNothing() throws Exception {
		MainActivity main = Harness.startApp("3");
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "Home");
		// The activity manager now reports another app's activity on top, so MainActivity is no
		// longer in front.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// Action 10002 must post no notification; only the 10001 push below does, and because the
		// app is in the background it posts a notification instead of a dialog.
		push(10002, "task-2");
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		push(10001, "task-3");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("新活动", notification.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification must open PushNewsActivity with the payload's url.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushNewsActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://h5.m.appserver.example/news/3?vl=1", tap.getStringExtra("url"));
	}

	@Test
	public void pageBridgeUserInfoStoresTheUserAndSetsItsTags() throws Exception {
		MainActivity main = Harness.startApp("3");
		WebView page = main.findViewById(R.id.preloadweb);
		// userInfo with uid 4 and a comma-separated list: the id must be stored as the string "4"
		// and the tags set in their given order.
		Harness.js(page, "js_obj", "userInfo", 4, "shangpinzhongtui,vip");
		assertEquals("4", PreferenceManager.getDefaultSharedPreferences(main).getString("userId", ""));
		assertEquals(Arrays.asList("shangpinzhongtui", "vip"), PushManager.getInstance().getTags());
		assertTrue(logged("settagResult:设置标签成功"));
		// Joining 201 copies of "x" with ",t" behind a leading "t" gives "tx,tx,…", that is 201
		// tags, one more than MAX_TAGS (200). The stub's setTag then returns 20001, and the app
		// must log the failure.
		Harness.js(page, "js_obj", "userInfo", 4, "t" + String.join(",t", Collections.nCopies(PushManager.MAX_TAGS + 1, "x")));
		assertTrue(logged("settagResult:设置标签失败，tag数量过大"));
	}

	@Test
	public void shareToMomentsReportsSuccessAndClosesThePopup() throws Exception {
		MainActivity main = Harness.startApp("3");
		Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "shareAritcle",
				"http://h5.m.appserver.example/index/3?vl=1", "标题", "描述", "http://h5.m.appserver.example/static/ad.png");
		SharePopupWindow share = share(main);
		assertTrue(share.isShowing());
		// Copy must put the shared url on the clipboard and close the popup.
		share.getContentView().findViewById(R.id.share_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://h5.m.appserver.example/index/3?vl=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(share.isShowing());

		Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "shareAritcle",
				"http://h5.m.appserver.example/index/3?vl=1", "标题", "描述", "http://h5.m.appserver.example/static/ad.png");
		share = share(main);
		share.getContentView().findViewById(R.id.share_moments).performClick();
		// The main looper is drained so that anything the share callback posted runs before the
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());
		// back from the share, the progress goes away
		assertTrue(share.isloading);
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		assertFalse(share.isloading);
	}

	@Test
	public void shareErrorAndFriendsAndDirectShare() throws Exception {
		MainActivity main = Harness.startApp("3");
		WebView page = main.findViewById(R.id.preloadweb);
		// With an empty url, the stub Platform calls onError, and the app must show the failure
		// toast.
		Harness.js(page, "js_obj", "shareUrl", "", "标题", "描述", "");
		share(main).getContentView().findViewById(R.id.share_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// The toasts are cleared so the null check below sees only toasts from the next share.
		ShadowToast.reset();
		Harness.js(page, "js_obj", "shareUrl", "http://h5.m.appserver.example/", "标题", "描述", "");
		share(main).getContentView().findViewById(R.id.share_wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A WeChat friends share with a url must close the popup and show no toast.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(share(main).isShowing());

		// shareDirectAritcle shares without showing the popup and reports success.
		Harness.js(page, "js_obj", "shareDirectAritcle", "http://h5.m.appserver.example/", "标题", "描述", "");
		assertFalse(share(main).isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		Harness.js(page, "js_obj", "shareUrl", "http://h5.m.appserver.example/", "标题", "描述", "");
		assertTrue(share(main).isShowing());
		// Pausing the activity must close a popup that is open.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		assertFalse(share(main).isShowing());
	}

	/** Sends a push the way the SDK does. */
	private static void push(int action, String taskId) {
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		intent.putExtra("action", action);
		// The payload is sent as bytes; pushes reach the app as this broadcast.
		intent.putExtra("payload", PAYLOAD.getBytes());
		intent.putExtra("taskid", taskId);
		intent.putExtra("messageid", "msg-1");
		intent.putExtra("clientid", "cid-1");
		Harness.app().sendBroadcast(intent);
		// sendBroadcast only queues the broadcast, so the main looper is drained to deliver it to
		// the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharePopupWindow share(MainActivity main) throws Exception {
		// share is private in MainActivity, so it is reached by reflection each time this helper
		// is called.
		Field share = MainActivity.class.getDeclaredField("share");
		share.setAccessible(true);
		return (SharePopupWindow) share.get(main);
	}

	private static boolean logged(String message) {
		// Only log entries under tag "userInfo" count, and only on an exact match of the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("userInfo")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
