/*
 * Tests app start: how the home screen is filled, what is started next, and how LinkJudge depends
 * on the server's answer. After startApp(null), the home screen must carry the brand's name,
 * version and home images, and Empty must be started next; after startApp("3"), no activity may
 * follow. LinkJudge must reject every link until the app has started and received the server's
 * whitelist.
 */
package com.dalvetor.shangpinzhongtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.shangpinzhongtui.activitys.Empty;
import com.dalvetor.shangpinzhongtui.activitys.MainActivity;
import com.dalvetor.shangpinzhongtui.common.LinkJudge;
import com.dalvetor.shangpinzhongtui.homepage.StartingOEM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() throws Exception {
		Harness.server();
	}

	@After
	public void settle() throws Exception {
		Harness.settle();
	}

	@Test
	public void launcherOpensHomeScreenFilledFromServer() throws Exception {
		MainActivity main = Harness.startApp(null);
		assertEquals("商品中推", ((TextView) main.findViewById(R.id.appName)).getText().toString());
		assertEquals("(3.0.2)", ((TextView) main.findViewById(R.id.appVersion)).getText().toString());
		// The server's home_images answer for the brand gives 4 images. The first image address is
		// absolute, while its link is a relative path.
		assertEquals(4, StartingOEM.homePageImages.size());
		assertEquals("http://h5.m.appserver.example/static/home.png", StartingOEM.homePageImages.get(0));
		assertEquals("/index/?vl=1", MainActivity.homePageImageURLs.get(0));
		final ImageView image = main.findViewById(R.id.image1);
		// The first image only shows up some time after start, so the test polls for it.
		Harness.waitFor("the first home image", () -> image.getDrawable() != null);
	}

	@Test
	public void onStartHandsOverToLoginOnlyWhileNoUserIsStored() throws Exception {
		MainActivity main = Harness.startApp(null);
		Harness.next(Empty.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.top_ads).getVisibility());

		Harness.startApp("3");
		assertNull(shadowOf(Harness.app()).getNextStartedActivity());
	}

	@Test
	public void linkJudgeAllowsOnlyTheServersWhitelist() throws Exception {
		// Called before any app start, judge must say false even for a host that will later be on
		// the whitelist.
		assertFalse("nothing is allowed before the server answers", LinkJudge.judge("http://h5.m.appserver.example/vip/?vl=1"));
		Harness.startApp(null);
		assertTrue(LinkJudge.judge("http://h5.m.appserver.example/vip/?vl=1"));
		assertTrue(LinkJudge.judge("http://api.m.appserver.example/api/x/#top"));
		assertFalse(LinkJudge.judge("http://elsewhere.example/page"));
		// Only the host is matched against the whitelist: a whitelisted name in the query or path
		// does not let a link through, and a blocked host stays blocked even when a whitelisted
		// name follows it.
		assertFalse("the query is not looked at", LinkJudge.judge("http://elsewhere.example/?u=h5.m.appserver.example"));
		assertFalse("nor the path", LinkJudge.judge("http://elsewhere.example/h5.m.appserver.example/"));
		assertFalse("the blocked host wins over a later entry",
				LinkJudge.judge("http://wap.zjtoolbarc60.10086.cn/api.m.appserver.example/"));
	}
}
