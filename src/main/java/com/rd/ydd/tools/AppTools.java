/*
 * Static helpers used across screens: a network check, toast and log shortcuts, input checks by
 * length or regular expression, formatting of second-based timestamps with SimpleDateFormat,
 * external storage paths, and downloading an image that can also be written to a file.
 */
package com.rd.ydd.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

/**
 * 工具: 网络, 提示, 校验, 时间, 文件
 */
public class AppTools {

	public static boolean hasInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void debug(String tag, String msg) {
		// String.valueOf turns a null message into "null" for Log.
		Log.d(tag, String.valueOf(msg));
	}

	/** 长度在 min 到 max 之间 */
	public static boolean checkPwd(String s, int min, int max) {
		// Both bounds are inclusive: with min 6 and max 16, lengths 6 and 16 pass and 5 does not.
		return s != null && s.length() >= min && s.length() <= max;
	}

	public static boolean checkEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 金额: 最多两位小数 */
	public static boolean checkPoint(String s) {
		// Digits with up to two decimals: "12", "12.5" and "12.50" pass; "12.", ".5", "12.345" and
		// "-1" fail.
		return s != null && s.matches("\\d+(\\.\\d{1,2})?");
	}

	/** 姓名: 2到10个汉字(可含·) */
	public static boolean checkRealName(String s) {
		// Matches the common CJK ideograph range plus the middle dot.
		return s != null && s.matches("[\\u4e00-\\u9fa5·]{2,10}");
	}

	/** 身份证: 15位数字或18位(末位可为X) */
	public static boolean checkIdCard(String s) {
		// Only length and characters are checked, not the check digit.
		return s != null && s.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	public static boolean checkStringNoNull(String s) {
		// A whitespace-only string counts as empty.
		return s != null && s.trim().length() > 0;
	}

	/** 时间戳(秒)转文字; t 可为 String 或数字 */
	private static String format(Object t, String pattern) {
		// Seconds become milliseconds, so 86400 becomes 86400000; the pattern is applied in the
		// device's default time zone, and a value that is not a whole number, null included,
		// throws NumberFormatException.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(String.valueOf(t).trim()) * 1000));
	}

	public static String timestampToDate3(Object t) {
		return format(t, "yyyy-MM-dd");
	}

	public static String timestampToDate4(Object t) {
		return format(t, "MM-dd");
	}

	public static String timestampToTime(Object t) {
		return format(t, "HH:mm");
	}

	public static String timestampToYear(Object t) {
		return format(t, "yyyy");
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/** 下载图片, save 为 true 时存到 path */
	public static Drawable getHttpDrawableAndSave(String url, String path, boolean save) throws IOException {
		byte[] data = ImageLoader.download(url);
		if (save) {
			File file = new File(path);
			// Parent directories are created first so the write can go to a new folder.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		}
		// The same downloaded bytes are decoded whether or not they were saved.
		return new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
