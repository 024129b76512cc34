/*
 * Sends signed form requests to the server and hands the response text to a listener on the main
 * thread. Every public method first builds its parameter list with getPairs, which pairs names
 * with values by index and then appends a timestamp in seconds and a signature derived from it.
 * generalRequest and generalRequestToImage each start a new thread. generalRequest passes the
 * pairs to JsonHttpUtils as a GET query or a POST form, and generalRequestToImage builds its own
 * multipart POST. setWebUrl sends nothing and only returns the signed address. Both request paths
 * return through post, which moves the result to the UI thread.
 */
package com.rd.ydd.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.rd.ydd.view.JsonHttpUtils;
import com.rd.ydd.vo.BaseParam;

/**
 * 网络请求: 后台线程发送, 主线程回调
 */
public class HttpApi {

	/**
	 * @param relative true 时 path 接在 BaseParam.URL 后, false 时 path 为完整地址
	 * @param get true 用 GET, false 用 POST
	 */
	public static void generalRequest(final String path, final HttpRequestListener<String> listener,
			List<String> param, List<String> value, final boolean relative, final boolean get) {
		// The pairs are built before the thread starts, so ts and sign reflect when the call was
		// made, not when the request goes out.
		final List<NameValuePair> pairs = getPairs(param, value);
		new Thread() {
			public void run() {
				// BaseParam.URL is read here on the worker thread, so a change made to it before
				// the thread runs is picked up.
				String url = relative ? BaseParam.URL + path : path;
				// For GET the pairs become the query string, so a=1 gives url?a=1&ts=...&sign=...;
				// for POST they are sent as a UTF-8 form body.
				post(listener, get ? JsonHttpUtils.getHttpGet(null, url + "?" + URLEncodedUtils.format(pairs, "UTF-8"))
						: JsonHttpUtils.getHttpPost(null, pairs, "UTF-8", url));
			}
		}.start();
	}

	/** 上传图片: "photo" 的值为文件路径 */
	public static void generalRequestToImage(final String path, final HttpRequestListener<String> listener,
			List<String> param, List<String> value) {
		// Signed before the thread starts, in the same way as generalRequest.
		final List<NameValuePair> pairs = getPairs(param, value);
		new Thread() {
			public void run() {
				String result = "";
				try {
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					for (NameValuePair p : pairs) {
						// Only a pair named exactly photo becomes a file part, read from the path
						// in its value. Every other pair, including ts and sign, becomes a UTF-8
						// text part.
						if (p.getName().equals("photo"))
							builder.addBinaryBody("photo", new File(p.getValue()));
						else
							builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", "UTF-8"));
					}
					// Always relative to URL, unlike generalRequest, which can also take a full
					// address.
					HttpPost post = new HttpPost(BaseParam.URL + path);
					post.setEntity(builder.build());
					// On any exception, result stays the empty string and the listener is still
					// called.
					result = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(listener, result);
			}
		}.start();
	}

	/** 网页地址: URL + path + "?" + 参数(含签名) */
	public static String setWebUrl(String path, List<String> param, List<String> value) {
		// The signed pairs are only encoded into the returned address, so ts marks when the
		// address was built.
		return BaseParam.URL + path + "?" + URLEncodedUtils.format(getPairs(param, value), "UTF-8");
	}

	/** 参数加上 ts 和 sign */
	private static List<NameValuePair> getPairs(List<String> param, List<String> value) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Names and values are matched by index, so value must be at least as long as param; a
		// null param yields only ts and sign.
		for (int i = 0; param != null && i < param.size(); i++)
			pairs.add(new BasicNameValuePair(param.get(i), value.get(i)));
		// Seconds, not milliseconds; the same value is both sent and fed into the signature.
		long ts = System.currentTimeMillis() / 1000;
		pairs.add(new BasicNameValuePair("ts", String.valueOf(ts)));
		pairs.add(new BasicNameValuePair("sign", JsonHttpUtils.httpPermission(ts)));
		return pairs;
	}

	private static void post(final HttpRequestListener<String> listener, final String result) {
		// Posting to the main looper lets worker threads call this method while listeners still
		// run where views may be touched.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A null result reaches the listener as an empty string, so listeners only need to
				// test for emptiness.
				listener.requestListener(result == null ? "" : result);
			}
		});
	}

	public interface HttpRequestListener<T> {
		void requestListener(T t);
	}
}
