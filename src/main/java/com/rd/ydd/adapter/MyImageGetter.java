/*
 * Supplies images for Html text in a TextView, returning a placeholder drawable at once and
 * loading the real image in an AsyncTask. The loader reads a cached file on the SD card when one
 * exists and otherwise fetches the image through AppTools. When loading ends, the placeholder's
 * inner drawable is swapped and the TextView's text is set again so the new picture is laid out.
 * Every image is scaled to screenWidth while keeping its aspect ratio.
 */
package com.rd.ydd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.BaseParam;

import java.io.IOException;

public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView tv;
	private int screenWidth;

	public MyImageGetter(Context context, TextView tv, int screenWidth) {
		this.context = context;
		this.tv = tv;
		this.screenWidth = screenWidth;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Cache name is the file name after the last "/" without its extension, plus "cache":
		// ".../a/b.png" gives "bcache" and ".../a/b" gives "bcache".
		String name = source.substring(source.lastIndexOf("/")+1);
		String savePath = AppTools.getSDPath()+BaseParam.APP_CATALOGUE+(name.lastIndexOf(".") != -1 ? name.substring(0, name.lastIndexOf(".")) : name)+"cache";
		Resources res = context.getResources();
		// The placeholder returned here is the object later filled in, so Html keeps a reference
		// to the drawable that changes.
		URLDrawable result = new URLDrawable(res.getDrawable(R.drawable.pic_default));

		// The order of arguments matters: doInBackground reads the save path first and the URL
		// second.
		new ImageAsync(result).execute(savePath, source);
		return result;
	}

	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {

		private URLDrawable drawable;

		public ImageAsync(URLDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			Drawable d;
			String savePath = params[0];
			String url = params[1];

			try {
				// Without an SD card the image is always fetched with a false flag; with a card,
				// an existing cache file is decoded and a missing one is fetched with a true flag.
				if (!AppTools.ExistSDCard()) {
					d = AppTools.getHttpDrawableAndSave(url, savePath, false);
				} else {
					if (AppTools.checkFileExists(savePath)) {
						BitmapFactory.Options fo = new BitmapFactory.Options();
						fo.inPurgeable = true;
				        fo.inInputShareable = true;
						d = new BitmapDrawable(BitmapFactory.decodeFile(savePath, fo));
					} else {
						d = AppTools.getHttpDrawableAndSave(url, savePath, true);
					}
				}
			} catch (IOException e) {
				// Only IOException falls back to the default picture; other exceptions are not
				// caught here.
				d = context.getResources().getDrawable(R.drawable.pic_default);
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// A null result leaves the placeholder in place.
			if (result != null) {
				drawable.setDrawable(result);
				// Setting the same text again makes the TextView rebuild its layout with the new
				// drawable bounds.
				tv.setText(tv.getText());
			}
		}
	}

	public class URLDrawable extends BitmapDrawable {
		private Drawable drawable;

		@SuppressWarnings("deprecation")
		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}

		@SuppressWarnings("deprecation")
		private void setDrawable(Drawable nDrawable) {
			this.drawable = nDrawable;
			// Height is scaled to the width with integer math, for example a 400 by 300 image at
			// screenWidth 1080 gives 300 * 1080 / 400 = 810; an intrinsic width of 0 throws
			// ArithmeticException.
			drawable.setBounds(0, 0, screenWidth, drawable.getIntrinsicHeight() * screenWidth / drawable.getIntrinsicWidth());
			// The outer bounds match the inner drawable so the text layout leaves room for the
			// scaled image.
			setBounds(0, 0, screenWidth, drawable.getIntrinsicHeight() * screenWidth / drawable.getIntrinsicWidth());
		}

		@Override
		public void draw(Canvas canvas) {
			// Drawing goes to whichever drawable is current, first the placeholder and then the
			// loaded image.
			drawable.draw(canvas);
		}
	}

}
