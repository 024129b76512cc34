/*
 * Base for screens: it picks up the MyApplication on create and holds shared request state, a
 * GetDialog helper and a progress dialog slot. param and value are parallel lists of request field
 * names and values that initArray replaces with empty ones. requestRefresh posts the stored token
 * and uid to the refresh URL and, on success, saves the new token and calls back so the caller can
 * retry.
 */
package com.rd.ydd.custom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rd.ydd.popup.GetDialog;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

/**
 * 界面基类: 请求参数, 对话框, 刷新token
 */
public class MyActivity extends Activity {

	public MyApplication myApp;
	public GetDialog dia = new GetDialog();
	public List<String> param = new ArrayList<String>(), value = new ArrayList<String>();	// 请求参数名, 参数值
	public Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before using myApp.
		myApp = (MyApplication) getApplication();
	}

	/** 新的请求参数 */
	public void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
	}

	/** 新的网页地址参数 */
	public void initWeb() {
		initArray();
	}

	/** token 过期: 刷新后回调, 失败则提示重新登录 */
	public void requestRefresh(final Context context, final RefreshListener listener) {
		List<String> names = new ArrayList<String>(), values = new ArrayList<String>();
		names.add("oauth_token");
		values.add(myApp.getLandParam().getOauth_token());
		names.add("uid");
		values.add(myApp.getLandParam().getUid());
		HttpApi.generalRequest(BaseParam.URL_REFRESH_TOKEN, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String t) {
				// token stays null on a parse error or a res_code other than 1, and both cases
				// lead to the expired-login dialog.
				String token = null;
				try {
					JSONObject json = new JSONObject(t);
					if (json.optInt("res_code") == 1)
						token = json.getString("oauth_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The login is checked again because it may have been cleared while the request
				// was running.
				if (token != null && myApp.getLandParam() != null) {
					myApp.getLandParam().setOauth_token(token);
					listener.refreshListener();
				} else {
					dia.getOverdueDialog(context).show();
				}
			}
		}, names, values, true, false);
	}

	public interface RefreshListener {
		void refreshListener();
	}
}
