/*
 * Downloads one image off the UI thread and sets it on an ImageView. The single argument is an
 * array holding the view first and the address second. A relative address is resolved by
 * ImageLoader.download.
 */
package com.rd.ydd.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 后台下载图片: 参数 {ImageView, url}
 */
public class ImageAsyncTask extends AsyncTask<Object[], Void, Bitmap> {

	private ImageView view;

	public ImageAsyncTask(Context context) {
	}

	@Override
	protected Bitmap doInBackground(Object[]... params) {
		// The view is saved for onPostExecute; only the first argument array is used.
		view = (ImageView) params[0][0];
		try {
			byte[] data = ImageLoader.download(String.valueOf(params[0][1]));
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Null means the download or the decode failed, and the view keeps whatever it already
		// showed.
		if (result != null)
			view.setImageBitmap(result);
	}
}
