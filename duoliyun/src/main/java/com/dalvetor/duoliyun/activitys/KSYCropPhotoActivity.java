/*
 * Decodes the image Uri passed under MainActivity.IMAGE_URI and shows it; the OK button cuts the
 * largest centred square, encodes it as JPEG at quality 90 and returns the bytes under "bitmap".
 * If decoding fails it toasts and finishes with the cancelled result set at the start.
 */
package com.dalvetor.duoliyun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvetor.duoliyun.R;
import com.dalvetor.duoliyun.common.BaseActivity;
import com.dalvetor.duoliyun.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 显示选择的照片，确定后裁成正方形，以 "bitmap" 返回
 */
public class KSYCropPhotoActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首页总会读取返回的数据
        setResult(RESULT_CANCELED, new Intent());
        setContentView(R.layout.activity_crop);
        Uri uri = getIntent().getParcelableExtra(MainActivity.IMAGE_URI);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // An exception and an undecodable stream both leave bitmap null and end up here.
        if (bitmap == null) {
            showToast("无法读取该图片");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.crop_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Centred square: for 400×300 the side is 300, the x offset (400 − 300) / 2 = 50 and the y
        // offset 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent data = new Intent();
        // MainActivity reads these bytes for REQ_CODE_CROPPhOTO, shrinks them to a 100×100
        // thumbnail and uploads it as the avatar.
        data.putExtra("bitmap", out.toByteArray());
        setResult(RESULT_OK, data);
        finish();
    }
}
