/*
 * Static helpers for the app's HTTP calls and its login reply. getHttpGet and getHttpPost run one
 * request on a new DefaultHttpClient and return the whole response body as a string, blocking the
 * calling thread. getSign and httpPermission build an uppercase double-MD5 signature from the two
 * BaseParam constants and a Unix-seconds timestamp, using encryption. landingResults_oauth parses
 * a login reply and stores a status message, the token and the uid in static fields. The three
 * getters read those fields back, so they reflect only the latest parse.
 */
package com.rd.ydd.view;

import android.content.Context;

import com.rd.ydd.vo.BaseParam;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonHttpUtils {
	
	/**
	 * Not used by the requests: each one keeps its response and entity in locals, so concurrent
	 * requests cannot overwrite each other's.
	 */
	private static HttpResponse httpResponse;
	private static HttpEntity httpEntity = null;
	/**
	 * Holds either an error message or "token&uid" after a successful parse.
	 */
	private static String detailInfo = "";
	private static String oauth_token = "";
	private static String uid = "";

	public static String getHttpGet(Context context, String url_path) {

		// On any failure, including a failed connection, the caller gets an empty string.
		String jsonString = "";
		HttpGet httpGet = new HttpGet(url_path);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;
			// Copies the body in 1024-byte chunks; the bytes are then decoded with the platform
			// default charset.
			while ((len = inputStream.read(data)) != -1) {
				outStream.write(data, 0, len);
			}

			jsonString = new String(outStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonString;
	}

	public static String getHttpPost(Context context, List<NameValuePair> params,
			String encode, String baseURL) {
		// Unlike getHttpGet, this returns null rather than "" when the request fails.
		String jsonString = null;
		HttpEntity requestHttpEntity;
		try {
			// The form is encoded with the given charset (Chinese text needs UTF-8).
			requestHttpEntity = new UrlEncodedFormEntity(params, encode);
			HttpPost httpPost = new HttpPost(baseURL);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			InputStream inputStream = null;
			try {

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				String result = "";
				String line = "";
				// readLine drops line terminators, so a multi-line body comes back joined without
				// separators.
				while ((line = br.readLine()) != null) {
					result += line;
				}
				System.out.println(result);
				jsonString = result;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jsonString;
	}
	
	public static String getSign() {
		
		// Seconds since the epoch; getSign always uses the current time, while httpPermission
		// takes the timestamp from the caller.
		long ts =  System.currentTimeMillis() / 1000;
		String data = encryption(BaseParam.AILC_SEC+""+ts);
		String sign =  encryption(data+BaseParam.AILC_APPKEY).toUpperCase();//权限sign字段
		return sign;
	}
	
	//获取sign字段算法
	//为加密后并且全大写
	public static String httpPermission(long ts)
	{
		// Same formula as getSign, but with a caller-supplied ts, so the caller can send the same
		// ts alongside the sign and both are computed from it.
		return encryption(encryption( BaseParam.AILC_SEC+""+ts)+BaseParam.AILC_APPKEY).toUpperCase();	
	}
	
	//MD5加密算法
	public static String encryption(String plainText) {  
   	  String re_md5 = new String();  
   	  try  
   	  {  
   	      // MD5 yields 16 bytes, which the loop below turns into 32 lowercase hex characters.
   	      MessageDigest md = MessageDigest.getInstance("MD5");  
   	      md.update(plainText.getBytes());
   	      byte b[] = md.digest();  
   	   
   	      int i;  
   	   
   	      StringBuffer buf = new StringBuffer("");  
   	      for (int offset = 0; offset < b.length; offset++)  
   	      {  
   	          // Java bytes are signed, so -1 becomes 255 and prints "ff"; values under 16 get a
   	          // leading zero, so 10 prints "0a" instead of "a".
   	          i = b[offset];  
   	          if (i < 0)  
   	              i += 256;  
   	          if (i < 16)  
   	              buf.append("0");  
   	          buf.append(Integer.toHexString(i));  
   	      }  
   	      re_md5 = buf.toString();  
   	   
   	  }  
   	  catch (NoSuchAlgorithmException e)  
   	  {  
   	      e.printStackTrace();  
   	  }
   	  // If MD5 is unavailable, the result is an empty string.
   	  return re_md5;
   }
	
	public static String getDetailInfo(){
		return detailInfo;
	}
	
	public static String getOauthToken(){
		return oauth_token;
	}
	
	public static String getUid(){
		return uid;
	}
	
	/*
	 * 判断登陆相关的返回结果
	 * results_oauth返回的登陆的结果
	 */
	public static boolean landingResults_oauth(String results_oauth){
		// Expects "k=v&k=v" with an optional third "k=v"; only the values are used. For example,
		// "t=abc&u=7" stores token abc and uid 7, sets detailInfo to "abc&7" and returns true.
		// "t=0&u=0" reports a bad user name or password. "t=0&u=5&a=1" reports a locked user.
		// "t=0&u=5&a=0" succeeds with token "0".
		boolean results_oauth_bool=false;
		if (results_oauth != null && !results_oauth.equals("")){
			String arr[]= results_oauth.split("&");
			// A reply without at least two '&'-separated parts is reported as a network or result
			// error.
			if(arr.length<2){
				detailInfo = "返回结果出错，请检查网络";
				return results_oauth_bool;
			}
			
				String[] oauth_tokens = arr[0].split("=");
				String[] uids = arr[1].split("=");
			// Each part must split into exactly two pieces; "t=" splits to just ["t"], because
			// split drops trailing empty strings, so an empty value falls into the error branch.
			if(oauth_tokens.length==2 && uids.length==2){
				if (oauth_tokens[1].equals("0")
						&& uids[1].equals("0")) {
					detailInfo = "用户名密码错误";
				}else {

					// Only a third part is checked for the locked flag; replies with four or more
					// parts take the else branch and count as success.
					if(arr.length==3){
						String[] activations = arr[2].split("=");
						if (oauth_tokens[1].equals("0")
								&& activations[1].equals("1")) {
							detailInfo = "该用户被锁定";
						}else{
							detailInfo = oauth_tokens[1]
									+ "&" + uids[1];
							oauth_token=oauth_tokens[1];
							uid=uids[1];
							results_oauth_bool = true;
						}
						
					}else{

						detailInfo = oauth_tokens[1]
									+ "&" + uids[1];
							oauth_token=oauth_tokens[1];
							uid=uids[1];
							results_oauth_bool = true;
					}
				}
			}else{
				detailInfo = "返回结果出错，请检查网络";
			}
		}else{	
			detailInfo = "返回结果出错，请检查网络";
		}

		
		return results_oauth_bool;
		
	}
	
	
	
	
}
