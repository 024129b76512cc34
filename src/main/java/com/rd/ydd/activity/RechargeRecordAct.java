/*
 * Shows the signed-in user's recharge records in a pull-to-refresh list, fetched page by page from
 * the server. onCreate builds the list and its adapter, then sends the first request. The request
 * callback parses recharge_list into RechargeRecordParam objects, and setData either replaces or
 * extends the shared listItems. A single page counter links the pull listeners, request and
 * setData: pull-down resets it to 1, pull-up raises it, and the failure and no-data replies lower
 * it again.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.RechargeRecordAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.Json;
import com.rd.ydd.vo.RechargeRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 *
 */
@SuppressLint("ShowToast")
public class RechargeRecordAct extends MyActivity{
	private Context context = this;
	private Dialog overdueDialog = null; // 重新登陆（用户过期）
	private PullToRefreshListView listView;
	private RechargeRecordAdapter listViewAdapter;
	private List<RechargeRecordParam> listItems;
	/**
	 * 1-based page number for the next request; every decrement is guarded by page > 1, so it
	 * never goes below 1.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		// The list is created before the first request, so listView already exists when request or
		// its callback touches it.
		initList();
		request();
	}
	
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listItems = new ArrayList<RechargeRecordParam>();
		// The adapter keeps a reference to listItems, so rows added in setData show up after
		// notifyDataSetChanged.
		listViewAdapter = new RechargeRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 makes setData discard the current rows instead of appending
				// to them.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The counter advances before the request and goes back when that page fails or
				// comes back empty.
				page ++;
				request();
			}
		});
		
	}
	/**
	 * 获取数据
	 */
	private void request() {
		// When offline nothing is sent: the page raised by a pull-up is undone and the spinner is
		// stopped here, since no callback will do it.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			if (page > 1) page--;
			if (listView != null) listView.onRefreshComplete();
		} else {
			initArray();
			// The param and value lists are filled in step, so each name lines up with its value
			// by position.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			
			HttpApi.generalRequest(BaseParam.URL_RechargeRecord, new HttpApi.HttpRequestListener<String>() {
				@SuppressWarnings("deprecation")
				@Override
				public void requestListener(String result) {
					try {
						// The spinner ends before parsing, so a malformed reply still clears the
						// pull state.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						String sampleResult = Json.RECHANGE;
						AppTools.debug("recharge_list", result);
						JSONObject jsonObject = new JSONObject(result);
						// A missing or non-numeric res_code reads as 0, which leads to
						// getString("res_msg"); if that key is absent, the catch shows the generic
						// HTTP error.
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							JSONArray jsonArray = jsonObject.getJSONArray("recharge_list");
							List<RechargeRecordParam> params = new ArrayList<RechargeRecordParam>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								RechargeRecordParam param = gson.fromJson(object.toString(), RechargeRecordParam.class);
								params.add(param);
							}
							setData(params);
						} else if (resCode == 3) { // 用户未登陆 刷新token
							// After the token is refreshed, the same page is requested again and
							// the counter is left as it is.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						} else if (resCode == 4) { // 重新登陆
							// The re-login dialog always uses the parent activity, so this branch
							// relies on the screen being embedded in another activity.
							overdueDialog = dia.getOverdueDialog(RechargeRecordAct.this.getParent());
							overdueDialog.show();
							if (page > 1) page--;
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							// Example: page 2 loaded, a pull-up sets 3, the server answers 5; the
							// toast shows and page returns to 2, so the next pull-up asks for 3
							// again.
							if (page > 1) page--;
						} else if (resCode == 0){
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							if (page > 1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
					}
				}
			}, param, value, true, true);
		}
	}
	
	/**
	 * 设置数据
	 * @param params
	 */
	private void setData(List<RechargeRecordParam> params) {
		// Only page 1 clears the list; every other page extends it in arrival order.
		if (page == 1) {
			listItems.clear();
		}
		for (RechargeRecordParam rechargeRecordParam : params) {
			listItems.add(rechargeRecordParam);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
