/*
 * Robolectric tests of the ad features against the stub PlatformServer: rotating bottom ads and
 * their links, the rights that reveal edit controls, the ad editor's save, delete, add and paging
 * rules, uploading a picked top-ad image, and an image ad added through the page's JavaScript
 * bridge. Each test gets a fresh server from Harness first and lets Harness settle afterwards. The
 * helpers answer the image picker with generated PNG bytes, open the editor the way the page
 * bridge does, and find a page's fields through the tag FragmentPagerAdapter gives each page.
 */
package com.dalvetor.duoliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.duoliyun.activitys.EditTopAdActivity;
import com.dalvetor.duoliyun.activitys.KSYCoreWebViewActivity;
import com.dalvetor.duoliyun.activitys.KSYEditUserAdActivity;
import com.dalvetor.duoliyun.activitys.MainActivity;
import com.dalvetor.duoliyun.bottomAD.BottomAD;
import com.dalvetor.duoliyun.customView.MyViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import stubserver.PlatformServer;

/** Bottom ads, the ad editor, the top ad and image ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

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
    public void bottomAdsShowInTurnAndOpenTheirLink() throws Exception {
        MainActivity main = Harness.startWithRights("1");
        final TextView title = bottomAd(main).findViewById(R.id.bottom_ad_title);
        assertEquals("春季新品上市", title.getText().toString());
        final ImageView image = bottomAd(main).findViewById(R.id.bottom_ad_image);
        Harness.waitFor("the ad's image", () -> image.getDrawable() != null);
        // With no grant on the stub server, the bottom ad's edit button stays hidden.
        assertEquals(View.GONE, bottomAd(main).findViewById(R.id.bottom_ad_edit_id).getVisibility());
        title.performClick();
        // An allowed link opens the web view activity with the link in its "posturl" extra.
        assertEquals("http://h5.m.sample.example/ad/1/?vl=1", Harness.next(KSYCoreWebViewActivity.class).getStringExtra("posturl"));
        // Four seconds of main-looper time let the bottom ad move on to the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("会员专享", title.getText().toString());
        // its link is outside the whitelist
        title.performClick();
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
    }

    @Test
    public void editRightShowsTheButtonThatOpensTheEditor() throws Exception {
        // Granting bottom_ad_edit to user 1 on the stub server is what makes the edit button
        // visible; opened from there, the editor gets an empty "adID".
        server.grant(1, "bottom_ad_edit");
        MainActivity main = Harness.startWithRights("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View edit = bottomAd(main).findViewById(R.id.bottom_ad_edit_id);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertEquals("", Harness.next(KSYEditUserAdActivity.class).getStringExtra("adID"));
    }

    @Test
    public void editorSavesTheAdOfItsPageAndCloses() throws Exception {
        final KSYEditUserAdActivity editor = openEditor("2");
        MyViewPager pager = editor.findViewById(R.id.pager);
        // Opened with id 2, the editor holds three pages, and the page found with 2 shows that
        // ad's title.
        assertEquals(3, pager.getAdapter().getCount());
        EditText title = field(editor, 2, R.id.ad_title);
        assertEquals("会员专享", title.getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_saveAd).getVisibility());
        title.setText("会员八折");
        // The flag is cleared first so the check below proves the save set it.
        MainActivity.isLoadUserAds = false;
        editor.findViewById(R.id.btn_saveAd).performClick();
        Harness.waitFor("the editor to close", editor::isFinishing);
        assertEquals("true", shadowOf(editor).getResultIntent().getStringExtra("flag"));
        assertTrue(MainActivity.isLoadUserAds);
        // Reading the server's ad list shows the new title reached the server, not just the
        // screen.
        assertTrue(Harness.get("http://api.m.sample.example/api/ad/models/?uid=1").contains("\"title\":\"会员八折\""));
    }

    @Test
    public void editorDeletesAndAddsAdsAndReloads() throws Exception {
        final KSYEditUserAdActivity editor = openEditor("");
        final MyViewPager pager = editor.findViewById(R.id.pager);
        editor.findViewById(R.id.ad_delete).performClick();
        Harness.waitFor("the list without the ad", () -> pager.getAdapter().getCount() == 2);
        assertEquals("会员专享", field(editor, 2, R.id.ad_title).getText().toString());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // setCurrentItem without smooth scrolling plus an idle finish the page change before the
        // save button's visibility is read; at position 1 it is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_saveAd).getVisibility());
        editor.findViewById(R.id.ad_add_button).performClick();
        Harness.waitFor("the list with the new ad", () -> pager.getAdapter().getCount() == 3);
    }

    @Test
    public void editorWithNoAdsSavesNothing() throws Exception {
        // User 2, opened with an empty id, gets the add page; pressing save there leaves the
        // editor open.
        Harness.startApp("2");
        KSYEditUserAdActivity editor = Harness.open(new Intent(Harness.app(), KSYEditUserAdActivity.class).putExtra("adID", ""));
        Harness.waitFor("the add page", () -> editor.<MyViewPager>findViewById(R.id.pager).getAdapter() != null);
        editor.findViewById(R.id.btn_saveAd).performClick();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editingAFieldStopsPagingUntilDone() throws Exception {
        KSYEditUserAdActivity editor = openEditor("");
        MyViewPager pager = editor.findViewById(R.id.pager);
        EditText title = field(editor, 1, R.id.ad_title);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        title.requestFocusFromTouch();
        shadowOf(Looper.getMainLooper()).idle();
        // While the title field has focus the pager refuses touches, so onTouchEvent returns
        // false; IME Done releases it and touches are taken again.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        title.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // Back still finishes with RESULT_OK; only the "false" flag sets it apart from a save,
        // which sends "true".
        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("false", shadowOf(editor).getResultIntent().getStringExtra("flag"));
    }

    @Test
    public void topAdRightSendsAPickedImageAsTheTopAd() throws Exception {
        server.grant(1, "top_ad_edit");
        MainActivity main = Harness.startWithRights("1");
        main.findViewById(R.id.top_edit).performClick();
        // The top edit button starts EditTopAdActivity for a result, so the test opens that intent
        // itself and later feeds the result back to main.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditTopAdActivity editor = Harness.open(edit);
        // The picked PNG is 120 wide, which later identifies it as the top ad image on the home
        // screen.
        pick(editor, ProfilePhotoTest.png(120, 30));
        Harness.waitFor("the upload", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric delivers no result on its own, so main is handed RESULT_OK here before the
        // new top ad is awaited.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        // The server must now list the uploaded file as user 1's top ad.
        assertTrue(Harness.get("http://api.m.sample.example/api/user/top_ad/?uid=1").contains("/upload/1.jpg"));
        final ImageView top = main.findViewById(R.id.top_ads);
        Harness.waitFor("the new top ad", () -> top.getDrawable() != null && top.getDrawable().getIntrinsicWidth() == 120);
    }

    @Test
    public void companyMemberWithoutTheRightIsToldTheAdIsLocked() throws Exception {
        MainActivity main = Harness.startWithRights("2");
        main.findViewById(R.id.top_edit).performClick();
        // Without the top_ad_edit grant, user 2's click only shows the locked toast and starts
        // nothing.
        assertEquals("您的广告已被企业主锁定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
    }

    @Test
    public void imageAdFromThePageBridgeShowsInTheBottomAds() throws Exception {
        MainActivity main = Harness.startWithRights("1");
        // Calling imageAdAction through the preload web view's bridge starts an activity that asks
        // for an image; the 50x20 PNG picked there becomes a third bottom ad titled 图片广告, and that
        // activity finishes.
        Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "imageAdAction");
        Activity adder = Harness.open(shadowOf(Harness.app()).getNextStartedActivity());
        pick(adder, ProfilePhotoTest.png(50, 20));
        Harness.waitFor("the image ad", () -> BottomAD.adData.size() == 3 && BottomAD.adData.get(2).getTitle().equals("图片广告"));
        assertTrue(adder.isFinishing());
    }

    /** Answers the image picker the activity opened with a picked image. */
    private static void pick(Activity activity, byte[] image) {
        // The shadow resolver serves the given bytes for this content URI, and the result Intent
        // carries it as data.
        Uri picked = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The activity must have launched a chooser for a result; the picked image is delivered
        // straight back with RESULT_OK.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The editor as the page bridge's clickAd opens it, once its pages are there. */
    private static KSYEditUserAdActivity openEditor(String adId) throws Exception {
        MainActivity main = Harness.startApp("1");
        // clickAd reaches main as a page call would, and main starts the editor for a result,
        // which the test opens itself.
        Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "clickAd", adId);
        final KSYEditUserAdActivity editor = Harness.open(shadowOf(main).getNextStartedActivityForResult().intent);
        // The pages are fragments attached after the activity starts, so the wait ends once the
        // first title field exists.
        Harness.waitFor("the ad pages", () -> editor.findViewById(R.id.ad_title) != null);
        return editor;
    }

    /** A field of the page of that ad. */
    private static EditText field(KSYEditUserAdActivity editor, int adId, int id) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", so a page
        // is found without the adapter; it must already exist or the lookup returns null.
        Fragment page = editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + adId);
        return (EditText) page.getView().findViewById(id);
    }

    private static View bottomAd(MainActivity main) {
        final ViewGroup bottom = main.findViewById(R.id.layoyt_bottom_id);
        // Each call waits again for at least one ad view and returns the first one.
        Harness.waitFor("the bottom ads", () -> bottom.getChildCount() > 0);
        return bottom.getChildAt(0);
    }
}
