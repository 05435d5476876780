/*
 * Starts the app through Harness against a freshly reset server, waits until the home screen has
 * loaded, and prints a plain-text report of what it shows. Every wait goes through
 * Harness.waitFor, which idles the main looper until its condition holds or fails after 15
 * seconds. The report reads the views and also the static lists the app fills:
 * StartingOEM.homePageImages, MainActivity.homePageImageURLs and BottomAD.adData.
 */
package com.dalvetor.shangpinzhongtui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.shangpinzhongtui.activitys.MainActivity;
import com.dalvetor.shangpinzhongtui.bean.AdsBean;
import com.dalvetor.shangpinzhongtui.bottomAD.BottomAD;
import com.dalvetor.shangpinzhongtui.homepage.StartingOEM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app from its launcher under Robolectric against the stub
 * server and prints what the home screen shows. -Duid=N starts as that stored user (default 3),
 * -Duid= as a first start with nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void start() throws Exception {
		Harness.server();
		// A missing property falls back to "3", but an empty value means no stored user, and
		// startApp then gets null.
		String uid = System.getProperty("uid", "3");
		final MainActivity main = Harness.startApp(uid.isEmpty() ? null : uid);
		final ViewGroup bottom = main.findViewById(R.id.layoyt_bottom_id);
		Harness.waitFor("the bottom ads", () -> bottom.getChildCount() > 0);
		// Only a stored user gets a name, a title and a top ad; with no user the login page opens
		// instead, so this wait would time out.
		if (!uid.isEmpty()) {
			Harness.waitFor("the user", () -> text(main, R.id.name).length() > 0 && text(main, R.id.index_top_center).length() > 0
				&& main.<ImageView>findViewById(R.id.top_ads).getDrawable() != null);
		}
		StringBuilder out = new StringBuilder("\n=== shangpinzhongtui home screen ===\n");
		out.append("brand: ").append(text(main, R.id.appName)).append(' ').append(text(main, R.id.appVersion)).append('\n');
		int[] images = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
		// Home image i goes into the i-th of the six image views and is paired by index with
		// MainActivity.homePageImageURLs, so the three lists are read in step.
		for (int i = 0; i < StartingOEM.homePageImages.size(); i++) {
			final ImageView image = main.findViewById(images[i]);
			Harness.waitFor("home image " + (i + 1), () -> image.getDrawable() != null);
			out.append("home image ").append(i + 1).append(": ").append(StartingOEM.homePageImages.get(i))
					.append(" -> ").append(MainActivity.homePageImageURLs.get(i)).append(" (shown)\n");
		}
		out.append("user: ").append(uid.isEmpty() ? "nobody logged in (the login page opens)"
				: text(main, R.id.name) + " " + text(main, R.id.mobile)).append('\n');
		out.append("title: ").append(text(main, R.id.index_top_center)).append('\n');
		out.append("top ad: ").append(main.findViewById(R.id.top_ads).getVisibility() == View.VISIBLE ? "shown" : "none")
				.append(main.findViewById(R.id.top_text).getVisibility() == View.VISIBLE ? ", hint: " + text(main, R.id.top_text) : "").append('\n');
		out.append("reminder: ").append(text(main, R.id.text_scroll)).append('\n');
		for (AdsBean.Ads ad : BottomAD.adData) {
			out.append("bottom ad: ").append(ad.getTitle()).append(" -> ").append(ad.getLink_to()).append('\n');
		}
		// When the server gave no bottom ads the loop above prints nothing, so this line keeps the
		// section in the report.
		if (BottomAD.adData.isEmpty()) {
			out.append("bottom ads: none\n");
		}
		System.out.println(out);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
