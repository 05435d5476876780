/*
 * Drives the app under Robolectric against the stub server, which is reset to its seed data before
 * each test. It covers logging in through the login page's bridge, filling the home screen, the
 * side menu and its two-tab screen, the home images, renaming, invite and log-out, the two ways to
 * quit, and the standalone web screens. Most tests begin with Harness.startApp, either with a
 * stored user id or with none. They then tap views or play the page's bridge calls through
 * Harness.js. Harness.next reads and checks the activity the app asked to start, and Harness.open
 * then opens it. Server answers arrive on the main looper, so any check that depends on one goes
 * through Harness.waitFor.
 */
package com.dalvetor.duoliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.duoliyun.activitys.Empty;
import com.dalvetor.duoliyun.activitys.KSYCoreWebViewActivity;
import com.dalvetor.duoliyun.activitys.KSYSegmentWebActivity;
import com.dalvetor.duoliyun.activitys.Login;
import com.dalvetor.duoliyun.activitys.MainActivity;
import com.dalvetor.duoliyun.activitys.PushNewsActivity;
import com.dalvetor.duoliyun.activitys.SlideMenu;
import com.dalvetor.duoliyun.activitys.WebActivity;
import com.dalvetor.duoliyun.bottomAD.BottomAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** Log in, the logged-in home screen, the side menu and the web screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndHomeTest {

    /**
     * Puts the stub server back to its seed data so that a rename, a log-in or a cookie from an
     * earlier test cannot change what this test reads.
     */
    @Before
    public void server() throws Exception {
        Harness.server();
    }

    /**
     * Lets pending answers and image loads arrive, then detaches every screen opened through
     * Harness, so late callbacks cannot reach the next test's views.
     */
    @After
    public void settle() throws Exception {
        Harness.settle();
    }

    @Test
    public void loginPageReportsTheUserWhoThenSeesTheHomeScreen() throws Exception {
        // startApp has already opened the home screen. With no stored user id, that screen starts
        // Empty, which in turn starts Login, and each next call checks the class of the activity
        // started so far.
        Harness.startApp(null);
        Harness.open(Harness.next(Empty.class));
        Login login = Harness.open(Harness.next(Login.class));
        WebView web = login.findViewById(R.id.web_view);
        assertEquals("http://h5.m.sample.example/login/?vl=1", shadowOf(web).getLastLoadedUrl());
        // The served login page must contain a call to js_obj.userInfo; the next steps stand in
        // for that call.
        assertTrue(Harness.get(shadowOf(web).getLastLoadedUrl()).contains("window.js_obj.userInfo("));
        // the page's part: it logs in on the server and reports the user
        JSONObject user = new JSONObject(Harness.get("http://h5.m.sample.example/api/user/login/?mobile=13800000001&password=123456"));
        // Passes the uid and tags from the login API to the bridge, as the page would; the app
        // must store the uid as userId and finish the login screen.
        Harness.js(web, "js_obj", "userInfo", user.getInt("uid"), user.getString("tags"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(login).getString("userId", ""));
        assertTrue(login.isFinishing());
        // The login screen starts a fresh home screen for the stored user, and its name only
        // appears once the server answers, hence the wait.
        final MainActivity main = Harness.open(Harness.next(MainActivity.class));
        Harness.waitFor("the user's name", () -> text(main, R.id.name).equals("王小明"));
    }

    @Test
    public void homeScreenFillsFromTheServerForTheStoredUser() throws Exception {
        final MainActivity main = Harness.startApp("1");
        // The side menu is filled from a server answer, so a row count above zero means the user's
        // data has arrived.
        Harness.waitFor("the side menu", () -> ((ListView) main.findViewById(R.id.sidebar_list)).getCount() > 0);
        // The mobile number and the title come from seed user 1; the title shows the brand until
        // it scrolls on.
        assertEquals("13800000001", text(main, R.id.mobile));
        assertEquals("多利云的推广平台", text(main, R.id.index_top_center));
        final ImageView head = main.findViewById(R.id.head);
        final ImageView top = main.findViewById(R.id.top_ads);
        // The portrait must decode into a BitmapDrawable and the top ad must have some drawable;
        // both come through the image loader.
        Harness.waitFor("the portrait and the top ad",
                () -> head.getDrawable() instanceof BitmapDrawable && top.getDrawable() != null);
        assertEquals(View.VISIBLE, top.getVisibility());
        // With a top ad image present, the text in its place is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.top_text).getVisibility());
        Harness.waitFor("the reminder", () -> text(main, R.id.text_scroll).equals("您的会员将于3天后到期，请及时续费"));
        // the title scrolls on to the view count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time, the title has switched from the brand to the view
        // count, which is 37 for user 1 in the seed data.
        assertEquals("浏览量 37", text(main, R.id.index_top_center));
        // unpaid: editing the top ad leads to the pay page
        main.findViewById(R.id.top_edit).performClick();
        // Seed user 1 has not paid, so the edit button starts the pay page, and its address
        // travels in the posturl extra.
        assertEquals("http://h5.m.sample.example/alipay/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
    }

    @Test
    public void sideMenuLeavesOutBlockedActionsAndJoinsSubRows() throws Exception {
        final MainActivity main = Harness.startApp("1");
        final ListView list = main.findViewById(R.id.sidebar_list);
        Harness.waitFor("the side menu", () -> list.getCount() > 0);
        // user 1 may not use action 4 (会员中心); 草稿箱 is the sub-row of 我的文章
        assertEquals(3, list.getCount());
        // The first row is the main row. Clicking it opens the two-tab screen with the main
        // address in url and the joined sub-row's name and address in name2 and url2.
        assertEquals("我的文章", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.side_title)).getText());
        shadowOf(list).performItemClick(0);
        Intent segment = Harness.next(KSYSegmentWebActivity.class);
        assertEquals("http://h5.m.sample.example/my_article/?vl=1", segment.getStringExtra("url"));
        assertEquals("草稿箱", segment.getStringExtra("name2"));
        assertEquals("http://h5.m.sample.example/draft/?vl=1", segment.getStringExtra("url2"));
        // action 1 takes the user's own link
        shadowOf(list).performItemClick(1);
        assertEquals("http://h5.m.sample.example/agent/1/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        // a link outside the whitelist opens nothing
        shadowOf(list).performItemClick(2);
        // Row 2's link is outside the whitelist, so no activity was started and the queue is
        // empty.
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());

        // Opening the two-tab screen from the same intent first loads url; tapping the second tab
        // loads url2 into the same web view and moves the selection.
        KSYSegmentWebActivity tabs = Harness.open(segment);
        WebView web = tabs.findViewById(R.id.web_view);
        assertEquals("http://h5.m.sample.example/my_article/?vl=1", shadowOf(web).getLastLoadedUrl());
        tabs.findViewById(R.id.tab_second).performClick();
        assertEquals("http://h5.m.sample.example/draft/?vl=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(tabs.findViewById(R.id.tab_second).isSelected());
        assertFalse(tabs.findViewById(R.id.tab_first).isSelected());
    }

    @Test
    public void userWithNoBlockedActionsSeesEveryRow() throws Exception {
        final MainActivity main = Harness.startApp("2");
        final ListView list = main.findViewById(R.id.sidebar_list);
        Harness.waitFor("the side menu", () -> list.getCount() > 0);
        // User 2 has no blocked actions, so all four rows show, against the three shown for user
        // 1.
        assertEquals(4, list.getCount());
    }

    @Test
    public void menuButtonOpensAndClosesTheSideMenu() throws Exception {
        MainActivity main = Harness.startApp("1");
        SlideMenu menu = main.findViewById(R.id.slide_menu);
        // The menu button toggles the slide menu, and the home button closes it.
        main.findViewById(R.id.sidebar_id).performClick();
        assertFalse(menu.isMainScreenShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_menu).getVisibility());
        main.findViewById(R.id.index_button).performClick();
        assertTrue(menu.isMainScreenShowing());
        main.findViewById(R.id.sidebar_id).performClick();
        // Two taps in a row cancel out, so the main screen shows again.
        main.findViewById(R.id.sidebar_id).performClick();
        assertTrue(menu.isMainScreenShowing());
    }

    @Test
    public void homeImagesOpenTheirLinksInsideTheWhitelist() throws Exception {
        MainActivity main = Harness.startApp("1");
        // Each home image opens its link in the core web view screen only when the link is inside
        // the whitelist; image6's link is not, so nothing starts.
        main.findViewById(R.id.image1).performClick();
        assertEquals("http://h5.m.sample.example/index/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        main.findViewById(R.id.image4).performClick();
        assertEquals("http://h5.m.sample.example/vip/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        main.findViewById(R.id.image6).performClick();
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
    }

    @Test
    public void renamingSendsTheNameAndShowsWhatTheServerStored() throws Exception {
        final MainActivity main = Harness.startApp("1");
        final EditText name = main.findViewById(R.id.name);
        Harness.waitFor("the user's name", () -> name.getText().toString().equals("王小明"));
        // The name field stays disabled until the edit button is tapped.
        assertFalse(name.isEnabled());
        main.findViewById(R.id.writeName).performClick();
        assertTrue(name.isEnabled());
        // Pressing Done disables the field again and sends the name; the field then shows what the
        // server stored, which comes back without the surrounding spaces.
        name.setText("  小明  ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(name.isEnabled());
        Harness.waitFor("the stored name", () -> name.getText().toString().equals("小明"));
    }

    @Test
    public void inviteOpensTheInvitePageAndExitLogsOut() throws Exception {
        MainActivity main = Harness.startApp("1");
        main.findViewById(R.id.invite_id).performClick();
        assertEquals("http://h5.m.sample.example/invite_friend/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        // Stands for the session cookie a page would leave for user 1; logging out must remove it.
        CookieManager.getInstance().setCookie("http://h5.m.sample.example/", "_k_uid=1");
        // Waits until user 1's reminder and two bottom ads are loaded, so that logging out has
        // user 1's state to clear.
        Harness.waitFor("user 1's reminder and bottom ads",
                () -> text(main, R.id.text_scroll).length() > 0 && BottomAD.adData.size() == 2);
        // Exit asks for confirmation first. The positive button stores an empty userId, drops the
        // cookie and starts Login.
        main.findViewById(R.id.ksy_exit).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认退出当前账号吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted before the stored id and the cookie are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("userId", ""));
        assertNull(CookieManager.getInstance().getCookie("http://h5.m.sample.example/"));
        Login login = Harness.open(Harness.next(Login.class));
        // On this path the register extra is the empty string, not absent.
        assertEquals("", login.getIntent().getStringExtra("register"));
        // another user logs in: that user's own bottom ads and reminder (none), not user 1's
        Harness.js(login.findViewById(R.id.web_view), "js_obj", "userInfo", 2, "duoliyun");
        final MainActivity next = Harness.open(Harness.next(MainActivity.class));
        final ViewGroup bottom = next.findViewById(R.id.layoyt_bottom_id);
        // Bottom ad views appearing shows that the new home screen has its answer. After that, the
        // static BottomAD.adData must be empty and the reminder blank, so nothing of user 1's is
        // kept.
        Harness.waitFor("the new user's bottom ads", () -> bottom.getChildCount() > 0);
        assertTrue(BottomAD.adData.isEmpty());
        assertEquals("", text(next, R.id.text_scroll));
    }

    @Test
    public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
        MainActivity main = Harness.startApp("1");
        // The first back press does not kill the process; the second, sent at once, finishes the
        // home screen and kills the process, as ShadowProcess records.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitMenuItemEndsTheApp() throws Exception {
        MainActivity main = Harness.startApp("1");
        // RoboMenu takes the place of the system's options menu; the app puts the quit item first.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("退出", menu.getItem(0).getTitle());
        main.onOptionsItemSelected(menu.getItem(0));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void webScreensLoadTheirPageWithTheUsersCookie() throws Exception {
        // Opens the web screens directly, without the launcher. The stored userId is what the core
        // web view screen writes into the _k_uid cookie for the page's address.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().putString("userId", "1").commit();
        Intent post = new Intent(Harness.app(), KSYCoreWebViewActivity.class).putExtra("posturl", "http://h5.m.sample.example/index/5?vl=1");
        WebView web = Harness.<KSYCoreWebViewActivity>open(post).findViewById(R.id.web_view);
        assertEquals("http://h5.m.sample.example/index/5?vl=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("http://h5.m.sample.example/index/5?vl=1").contains("_k_uid=1"));
        // PushNewsActivity takes its address in the url extra, whereas the other two take posturl.
        Intent push = new Intent(Harness.app(), PushNewsActivity.class).putExtra("url", "http://h5.m.sample.example/news/?vl=1");
        web = Harness.<PushNewsActivity>open(push).findViewById(R.id.web_view);
        assertEquals("http://h5.m.sample.example/news/?vl=1", shadowOf(web).getLastLoadedUrl());
        Intent article = new Intent(Harness.app(), WebActivity.class).putExtra("posturl", "http://h5.m.sample.example/index/6?vl=1");
        web = Harness.<WebActivity>open(article).findViewById(R.id.web_view);
        assertEquals("http://h5.m.sample.example/index/6?vl=1", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reads any TextView on the home screen as a String; EditText fields such as the name work
     * too, since EditText extends TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
