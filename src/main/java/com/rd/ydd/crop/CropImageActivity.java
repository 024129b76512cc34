/*
 * Lets the user crop an avatar: onCreate decodes the image named by the path extra at reduced size
 * and hands it to CropImageView; the save button calls save, which takes the framed square from
 * the view, caps it at 300 pixels, writes it as JPEG into the cache directory and returns its
 * path. Cancel, or an image that cannot be opened, ends with RESULT_CANCELED.
 */
package com.rd.ydd.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.rd.ydd.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪：extra "path" 传入图片路径，确定后把裁好的正方形存为JPEG，
 * 路径放在 extra "path" 里返回 RESULT_OK；取消返回 RESULT_CANCELED
 */
public class CropImageActivity extends Activity {

	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		cropView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(new MyListener());
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(new MyListener());

		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			// return stops setup after finish, since there is no bitmap to show.
			return;
		}
		cropView.setImageBitmap(bitmap);
	}

	/**
	 * 按屏幕大小缩小解码
	 */
	private Bitmap decode(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// Doubles the sample size until the longer side fits the screen's longer side: a 4000×3000
		// image on a 1080×1920 screen goes 1, 2, 4 and decodes at 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > max) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 保存裁剪结果并返回路径
	 */
	private void save() {
		Bitmap crop = cropView.getCropBitmap();
		// The crop is square, so checking the width covers both sides; smaller crops are kept as
		// they are.
		if (crop.getWidth() > 300) {
			crop = Bitmap.createScaledBitmap(crop, 300, 300, true);
		}
		// The same file name is reused, so each save replaces the previous crop.
		File file = new File(getCacheDir(), "head_crop.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			// On a write failure the screen stays open so the user can try again.
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gl_modify_avatar_save:
				save();
				break;
			case R.id.gl_modify_avatar_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		}
	}
}
