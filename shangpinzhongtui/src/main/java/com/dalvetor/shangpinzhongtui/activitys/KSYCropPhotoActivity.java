/*
 * Shows the image named by the IMAGE_URI extra. When the confirm button is tapped, it crops the
 * image to a centred square and returns it as JPEG bytes in the bitmap extra with RESULT_OK.
 */
package com.dalvetor.shangpinzhongtui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvetor.shangpinzhongtui.R;
import com.dalvetor.shangpinzhongtui.common.BaseActivity;
import com.dalvetor.shangpinzhongtui.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 裁剪照片
 * 显示选择的照片，确定后裁成正方形，通过"bitmap"返回
 */
public class KSYCropPhotoActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 首页总是会读取返回的数据
		 */
		setResult(RESULT_CANCELED, new Intent());
		setContentView(R.layout.activity_crop);
		Uri uri = getIntent().getParcelableExtra(MainActivity.IMAGE_URI);
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// A failed open or decode leaves bitmap null and finishes before the confirm listener is
		// set, so onClick always has a bitmap.
		if (bitmap == null) {
			showToast("无法读取该图片");
			finish();
			return;
		}
		ImageView cropImage = (ImageView) findViewById(R.id.crop_image);
		cropImage.setImageBitmap(bitmap);
		findViewById(R.id.crop_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Takes a size×size square from the centre: a 400×300 image gives size 300 at offset (50,
		// 0).
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, (width-size)/2, (height-size)/2, size, size);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 90.
		cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		Intent intent = new Intent();
		intent.putExtra("bitmap", baos.toByteArray());
		setResult(RESULT_OK, intent);
		finish();
	}
}
