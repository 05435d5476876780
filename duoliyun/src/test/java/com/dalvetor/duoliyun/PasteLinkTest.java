/*
 * Exercises the paste-a-link flow on the home screen against the stub server, which is reset
 * before each test and granted rights per test through server.grant. A tap on the paste button, or
 * the bridge's copyUrl, reads the clipboard. Without can_paste_link, the button leads to the pay
 * page. A foreign link is loaded into the fetch web view, its html returns through the local_obj
 * bridge, and the server stores it as a new article that the app then opens. A platform post link
 * opens that post directly. Failures show FetchArticleDialog and bring back the paste button in
 * place of the progress bar.
 */
package com.dalvetor.duoliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dalvetor.duoliyun.activitys.KSYCoreWebViewActivity;
import com.dalvetor.duoliyun.activitys.MainActivity;
import com.dalvetor.duoliyun.homepage.FetchArticleDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformServer;

/** Paste a link to make an article. */
@RunWith(RobolectricTestRunner.class)
public class PasteLinkTest {

    /**
     * Kept so that tests can grant rights before the app starts and read the stored articles
     * afterwards.
     */
    private PlatformServer server;

    @Before
    public void server() throws Exception {
        server = Harness.server();
    }

    @After
    public void settle() throws Exception {
        Harness.settle();
    }

    @Test
    public void unpaidUserGetsThePayPage() throws Exception {
        // startWithRights returns only once the rights answer has set the top edit listener, so
        // the paste tap below sees this user's rights.
        MainActivity main = Harness.startWithRights("1");
        main.findViewById(R.id.paste_id).performClick();
        assertEquals("http://h5.m.sample.example/alipay/?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
    }

    @Test
    public void otherLinkIsFetchedIntoANewArticle() throws Exception {
        // The grant must come before the app starts, so that the rights answer the app reads
        // includes it.
        server.grant(1, "can_paste_link");
        MainActivity main = Harness.startWithRights("1");
        clip(main, "http://news.example/a/7");
        main.findViewById(R.id.paste_id).performClick();
        // The foreign link is loaded into the fetch web view while the progress bar layout shows.
        Harness.waitFor("the link in the fetch view", () -> "http://news.example/a/7".equals(lastUrl(main, R.id.fetchweb)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarLayoutID).getVisibility());
        // the page's part: it finishes and hands its html to local_obj
        WebView fetch = main.findViewById(R.id.fetchweb);
        // Stands in for the page finishing loading; the app's client then loads a javascript:
        // address that hands the page's html to local_obj.showSource.
        shadowOf(fetch).getWebViewClient().onPageFinished(fetch, "http://news.example/a/7");
        assertTrue(lastUrl(main, R.id.fetchweb).startsWith("javascript:window.local_obj.showSource("));
        // Html with a title element, passed to showSource, is posted to the server as article 1.
        // The app then opens it and loads its image fetch address in the preload view.
        Harness.js(fetch, "local_obj", "showSource", "<head><title>新闻</title></head><body>正文</body>");
        Harness.waitFor("the article", () -> shadowOf(Harness.app()).peekNextStartedActivity() != null);
        assertEquals("http://h5.m.sample.example/index/1?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        assertEquals("http://api.m.sample.example/api/post/image/fetch/?post_id=1", lastUrl(main, R.id.preloadweb));
        // The stored title is taken from the html's title element.
        assertEquals("新闻", server.articles().get(0).get("title").getAsString());
    }

    @Test
    public void platformPostLinkOpensThatPost() throws Exception {
        server.grant(1, "can_paste_link");
        MainActivity main = Harness.startWithRights("1");
        // a post fetched earlier on the platform
        HttpURLConnection post = (HttpURLConnection) new URL("http://api.m.sample.example/api/url/fetch/").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("url=http%3A%2F%2Fnews.example%2Fa%2F8&content=%3Chead%3E%3C%2Fhead%3E&user_id=2".getBytes());
        assertEquals(200, post.getResponseCode());
        // Text around the link is allowed. The post link is picked out of the clipboard text and
        // opens post 1's index page, with the paste button shown again.
        clip(main, "好文 http://h5.m.sample.example/post/1");
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the post", () -> shadowOf(Harness.app()).peekNextStartedActivity() != null);
        assertEquals("http://h5.m.sample.example/index/1?vl=1",
                Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pasteLayoutID).getVisibility());
    }

    @Test
    public void pageBridgeCopyUrlStartsTheSameFlow() throws Exception {
        MainActivity main = Harness.startWithRights("1");
        clip(main, "http://news.example/a/9");
        // The bridge's copyUrl reads the clipboard and loads the link into the fetch view just as
        // the button does.
        Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "copyUrl");
        Harness.waitFor("the link in the fetch view", () -> "http://news.example/a/9".equals(lastUrl(main, R.id.fetchweb)));
    }

    @Test
    public void emptyOrShortClipboardAndUnreadableAnswerShowTheDialog() throws Exception {
        server.grant(1, "can_paste_link");
        MainActivity main = Harness.startWithRights("1");
        // Four failures in turn, each checked by failureShown: an empty clipboard, a two-character
        // text, a page that hands back empty html, and a post id the server does not know.
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the dialog for an empty clipboard", () -> failureShown(main));

        // Clears the latest dialog so that each wait sees the dialog raised by its own case, not
        // the previous one.
        ShadowDialog.reset();
        clip(main, "ab");
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the dialog for a short text", () -> failureShown(main));

        ShadowDialog.reset();
        clip(main, "http://news.example/empty");
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the link in the fetch view", () -> "http://news.example/empty".equals(lastUrl(main, R.id.fetchweb)));
        Harness.js((WebView) main.findViewById(R.id.fetchweb), "local_obj", "showSource", "");
        Harness.waitFor("the dialog for an answer with no article", () -> failureShown(main));

        ShadowDialog.reset();
        clip(main, "http://h5.m.sample.example/post/99");
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the dialog for an unknown post", () -> failureShown(main));
    }

    @Test
    public void noPageWithinTenSecondsBringsThePasteButtonBack() throws Exception {
        server.grant(1, "can_paste_link");
        MainActivity main = Harness.startWithRights("1");
        // This page never finishes loading. The app gives up after ten seconds, within the fifteen
        // seconds Harness.waitFor allows, hides the progress bar and shows the paste button again.
        clip(main, "http://news.example/never");
        main.findViewById(R.id.paste_id).performClick();
        Harness.waitFor("the fetch", () -> main.findViewById(R.id.progressBarLayoutID).getVisibility() == View.VISIBLE);
        Harness.waitFor("the time-out", () -> main.findViewById(R.id.pasteLayoutID).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBarLayoutID).getVisibility());
    }

    /**
     * Puts plain text on the system clipboard, where the paste button reads it.
     */
    private static void clip(MainActivity main, String text) {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * The last address loaded into the given web view, or null if none was loaded.
     */
    private static String lastUrl(MainActivity main, int id) {
        return shadowOf((WebView) main.findViewById(id)).getLastLoadedUrl();
    }

    /** The fetch-failed dialog shows and the paste button is back. */
    private static boolean failureShown(MainActivity main) {
        // Only the latest dialog counts, and only while it is showing; the paste layout must also
        // be visible and the progress bar layout invisible.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof FetchArticleDialog && dialog.isShowing()
                && main.findViewById(R.id.pasteLayoutID).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.progressBarLayoutID).getVisibility() == View.INVISIBLE;
    }
}
