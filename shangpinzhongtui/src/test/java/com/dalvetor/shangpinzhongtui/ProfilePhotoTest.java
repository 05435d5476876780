/*
 * Tests the profile photo flow under Robolectric, from a tap on the head view to the stored
 * portrait. The tap opens a two-item source dialog, the chosen picker's answer goes back to
 * MainActivity, MainActivity starts KSYCropPhotoActivity, and the crop screen's result returns to
 * MainActivity. Robolectric only records activities started for a result, so the helpers choose
 * and cropAndConfirm feed each answer back with receiveResult. Each test runs between
 * Harness.server and Harness.settle, and checks the outcome in the server's sideBar answer and in
 * the head view.
 */
package com.dalvetor.shangpinzhongtui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalvetor.shangpinzhongtui.activitys.KSYCropPhotoActivity;
import com.dalvetor.shangpinzhongtui.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Change the profile photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

	@Before
	public void server() throws Exception {
		Harness.server();
	}

	@After
	public void settle() throws Exception {
		Harness.settle();
	}

	@Test
	public void galleryPhotoIsCroppedSquareAndBecomesThePortrait() throws Exception {
		final MainActivity main = Harness.startApp("3");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The crop screen reads the picked uri through the content resolver, so the PNG bytes are
		// registered there first. At 60 by 40 pixels, the shorter side is 40, the size of the
		// square the assertions below expect.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(60, 40)));
		main.findViewById(R.id.head).performClick();
		// Item 1 is the gallery picker here. Its answer carries the picked uri as data, and the
		// crop intent must pass that uri on under IMAGE_URI with type 1.
		Intent crop = choose(main, 1, new Intent().setData(picked));
		assertEquals(picked, crop.getParcelableExtra(MainActivity.IMAGE_URI));
		assertEquals(1, crop.getIntExtra("type", 0));

		Intent result = cropAndConfirm(main, crop);
		// The crop result holds the cropped image as encoded bytes under "bitmap", so it is
		// decoded to read its size.
		Bitmap square = BitmapFactory.decodeByteArray(result.getByteArrayExtra("bitmap"), 0, result.getByteArrayExtra("bitmap").length);
		assertEquals(40, square.getWidth());
		assertEquals(40, square.getHeight());
		// Waits for the success toast before querying the server, so the portrait check below runs
		// only after the update has been reported.
		Harness.waitFor("the update", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		String portrait = Harness.get("http://api.m.appserver.example/api/user/sideBar/?uid=3");
		// The server numbers uploads from 1 after its data is reset, so the first portrait
		// uploaded in this test is served as upload 1.
		assertTrue(portrait, portrait.contains("\"portrait\":\"http://api.m.appserver.example/upload/1.jpg\""));
		final ImageView head = main.findViewById(R.id.head);
		// The head view is expected to end up with a bitmap 100 pixels wide, not the 40-pixel crop
		// that was sent. That is why it is checked by width and polled until it appears.
		Harness.waitFor("the stored portrait", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 100);
	}

	@Test
	public void pageBridgeTakePhotoOffersTheCamera() throws Exception {
		MainActivity main = Harness.startApp("3");
		// Calls takePhoto on the page's js_obj bridge, which must bring up the same kind of choice
		// dialog; item 0 there is the camera.
		Harness.js((WebView) main.findViewById(R.id.preloadweb), "js_obj", "takePhoto");
		Harness.waitFor("the choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(main.mCameraImageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// the camera app's part: it saves the photo where it was asked to
		File photo = new File(main.mCameraImageUri.getPath());
		// The parent folder of mCameraImageUri's path may not exist in the test file system, and
		// writing the file would fail without it.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(png(30, 50));
		}
		// The result data is null, as from a camera that was given EXTRA_OUTPUT. So the uri in the
		// crop intent below can only come from mCameraImageUri.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(main.mCameraImageUri, crop.getParcelableExtra(MainActivity.IMAGE_URI));
		// Opens the crop screen on the 30 by 50 photo; the test fails if that throws.
		Harness.open(crop);
	}

	@Test
	public void unreadableImageChangesNothing() throws Exception {
		MainActivity main = Harness.startApp("3");
		Uri picked = Uri.parse("content://media/external/images/media/8");
		shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("not an image".getBytes()));
		main.findViewById(R.id.head).performClick();
		Intent crop = choose(main, 1, new Intent().setData(picked));
		KSYCropPhotoActivity cropper = Harness.open(crop);
		// Bytes that decode to no image make the crop screen finish at once without a "bitmap"
		// extra.
		assertTrue(cropper.isFinishing());
		assertNull(shadowOf(cropper).getResultIntent().getByteArrayExtra("bitmap"));
		// Both ways back are fed to MainActivity: first the crop screen's own result, then a
		// cancel with null data. Neither may change the portrait stored on the server.
		shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null); // crop screen left with back
		assertTrue(Harness.get("http://api.m.appserver.example/api/user/sideBar/?uid=3").contains("\"portrait\":\"/static/head.png\""));
	}

	/** Picks the dialog's item and answers the picker it starts; gives the crop screen's intent. */
	private static Intent choose(MainActivity main, int item, Intent answer) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The source dialog must offer exactly two items, or the item indexes used by callers
		// would point elsewhere.
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(item);
		// Answers whatever picker the clicked item started with RESULT_OK and the given data. The
		// activity started after that must be the crop screen.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(KSYCropPhotoActivity.class.getName(), crop.getComponent().getClassName());
		return crop;
	}

	/** Confirms the crop and hands its answer back to the home screen; gives that answer. */
	private static Intent cropAndConfirm(MainActivity main, Intent crop) throws Exception {
		KSYCropPhotoActivity cropper = Harness.open(crop);
		cropper.findViewById(R.id.crop_ok).performClick();
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The result is delivered to MainActivity and also returned, so the caller can read the
		// cropped bytes.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		return shadowOf(cropper).getResultIntent();
	}

	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A bitmap of the given size with every pixel zero, compressed to PNG. The quality
		// argument 100 is ignored for a lossless format.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
