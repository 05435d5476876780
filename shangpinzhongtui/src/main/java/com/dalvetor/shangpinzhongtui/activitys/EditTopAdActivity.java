/*
 * Opens an image chooser as soon as it is created, reads the picked image into memory, and posts
 * it base64-encoded, with the user's uid, to api plus uploadPath. A 200 status in the JSON reply
 * calls onUploaded, which by default returns RESULT_OK and finishes. A cancelled pick finishes
 * silently; an unreadable image, a failed request or any other reply shows a toast and finishes.
 * Subclasses change the target through uploadPath and the success step through onUploaded.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 编辑顶部广告
 * 选择一张图片作为用户的顶部广告
 */
public class EditTopAdActivity extends BaseActivity {
	private static final int PICK_IMAGE = 1;
	protected String api = "http://api.m.appserver.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or a missing uri ends here, without a request.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
		try {
			InputStream is = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Copies the whole stream in 8192-byte chunks, so the entire image is held in memory
			// before encoding.
			while ((len = is.read(buffer)) > 0) {
				baos.write(buffer, 0, len);
			}
			is.close();
			String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			// NO_WRAP keeps the base64 on one line; it is sent as a data URI labelled image/jpeg.
			params.put("base64", "data:image/jpeg;base64,"+base64);
		} catch (Exception e) {
			LogUtil.e(e);
			showToast("无法读取该图片");
			finish();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(api + uploadPath(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getInt("status") == 200) {
						onUploaded();
						return;
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
				// A non-200 status or an unparsable body takes the same toast-and-finish path as a
				// failed request.
				onFailure(statusCode, headers, responseBody, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast("上传失败");
				finish();
			}
		});
	}

	/**
	 * 上传图片的接口
	 */
	protected String uploadPath() {
		return "/api/user/top_ad/save/";
	}

	protected void onUploaded() {
		setResult(RESULT_OK);
		finish();
	}
}
