/*
 * Loads images into ImageViews through one process-wide instance. It keeps a synchronized
 * in-memory map keyed by address, plus an optional file cache in the app cache directory named by
 * the address hashCode. DisplayImage answers from memory at once when it can. Otherwise a new
 * thread reads the cached file or downloads the bytes, stores the bitmap in memory and posts it to
 * the main thread. Each view's tag holds the latest address asked for it, so a late result meant
 * for a reused view is dropped.
 */
package com.rd.ydd.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.rd.ydd.vo.BaseParam;

/**
 * 图片加载: 内存缓存 + 文件缓存, 后台下载
 */
public class ImageLoader {

	private static ImageLoader instance;
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null)
			instance = new ImageLoader(context.getApplicationContext());
		return instance;
	}

	/** 显示图片; fileCache 为 true 时同时存入文件缓存 */
	public void DisplayImage(final String url, final ImageView view, final boolean fileCache) {
		// The tag is set first, so the check in the posted runnable compares against the most
		// recent request for this view.
		view.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		new Thread() {
			public void run() {
				// Two addresses with the same hashCode share one file name.
				File file = new File(cacheDir, String.valueOf(url.hashCode()));
				Bitmap b = null;
				try {
					// With fileCache false the file is neither read nor written, so every memory
					// miss downloads again.
					if (fileCache && file.exists()) {
						b = BitmapFactory.decodeFile(file.getPath());
					} else {
						byte[] data = download(url);
						if (fileCache) {
							FileOutputStream out = new FileOutputStream(file);
							out.write(data);
							out.close();
						}
						b = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed read or undecodable data leaves b null, and then nothing is cached or
				// shown.
				if (b == null)
					return;
				// The bitmap is stored before posting, so a later request for the same address is
				// served from memory without starting a thread.
				cache.put(url, b);
				final Bitmap bm = b;
				handler.post(new Runnable() {
					public void run() {
						// This check runs on the main thread; if the view has been asked for
						// another address since, this bitmap is not shown.
						if (url.equals(view.getTag()))
							view.setImageBitmap(bm);
					}
				});
			}
		}.start();
	}

	/** 下载, 相对地址接在 BaseParam.URL 后 */
	static byte[] download(String url) throws IOException {
		// Any address starting with http is used as is; any other, such as img/a.png, becomes
		// BaseParam.URL + img/a.png.
		InputStream in = new URL(url.startsWith("http") ? url : BaseParam.URL + url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
