/*
 * Shows the signed-in user's receivable records in a pull-to-refresh list that loads them from the
 * server one page at a time. onCreate sets up the header, sends the first request, and then builds
 * the list and its adapter. request posts the token, uid and current page, and its callback parses
 * the reply into ReceivableRecordParam objects; setData then replaces the rows (page 1) or appends
 * them. The page field is shared by the pull listeners, request and setData: pull-down resets it
 * to 1, pull-up raises it, and the no-network, error and no-data paths lower it again, never below
 * 1.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.ReceivableRecordAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.ReceivableRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ReceivableRecordAct extends MyActivity{
	private ImageView backBtn;
	private TextView titleTv;
	/**
	 * Context the re-login dialog is shown on: this activity when it runs on its own with the
	 * title bar, otherwise the parent activity that hosts it.
	 */
	private Context tabContext;
	private RelativeLayout barRl;
	private Context context = this;
	private PullToRefreshListView listView;
	private ReceivableRecordAdapter listViewAdapter;
	private List<ReceivableRecordParam> listItems;
	private Dialog overdueDialog = null; // 重新登陆（用户过期）
	/**
	 * 1-based page to ask the server for; it stays at 1 or more because every rollback checks page
	 * > 1 first.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_receivable_record);
		initView();
		// request is sent before initList creates listView and listItems; its no-network branch
		// checks listView for null, and listView is still null at this point.
		request();
		initList();
	}

	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.receivable_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent i = this.getIntent();
		i.getIntExtra("value", 0);
		// An extra "value" of 1 shows the title bar and ties dialogs to this activity. Any other
		// value, including a missing extra (default 0), hides the bar and uses the parent
		// activity, which is non-null only when this screen is embedded in another activity.
		if (i.getIntExtra("value", 0) == 1) {
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		} else {
			barRl.setVisibility(View.GONE);
			tabContext = this.getParent();
		}
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page), both handled by
		// the listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setData clear the old rows before it adds the fresh first
				// page.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up asks for the next page. setData appends it; a page that fails or comes
				// back empty lowers the counter again.
				page++;
				request();
			}
		});
		listItems = new ArrayList<ReceivableRecordParam>();
		// The adapter holds this same list object, so setData changes listItems in place and then
		// notifies the adapter instead of replacing the list.
		listViewAdapter = new ReceivableRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
	}
	
	/**
	 * 获取数据
	 */
	private void request() {
		// With no connection nothing is sent, so any page raised by a pull-up is undone here and
		// the pull spinner is stopped by hand.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			if (page > 1) page--;
			if (listView != null) listView.onRefreshComplete();
		} else {
			initArray();
			// Names and values go into the parallel param and value lists in matching order, so
			// oauth_token, uid and page pair up by index.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			
			HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>() {
				@SuppressWarnings("deprecation")
				@Override
				public void requestListener(String result) {
					try {
						// The pull spinner is stopped first, so it ends even if the reply below
						// fails to parse.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						AppTools.debug("collection_list", result);
						JSONObject jsonObject = new JSONObject(result);
						// optInt yields 0 when res_code is missing or not a number, so such a
						// reply takes the resCode 0 branch; there, getString throws if res_msg is
						// absent, and the catch handles it.
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							// Each element of collection_list is turned back into a string and
							// mapped onto a ReceivableRecordParam by Gson.
							JSONArray jsonArray = jsonObject.getJSONArray("collection_list");
							List<ReceivableRecordParam> params = new ArrayList<ReceivableRecordParam>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								ReceivableRecordParam param = gson.fromJson(object.toString(), ReceivableRecordParam.class);
								params.add(param);
							}
							setData(params);
						} else if (resCode == 3) { // 用户未登陆 刷新token
							// After the token refresh, request runs again with the same page
							// number, so a pull-up is retried rather than rolled back.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						} else if (resCode == 4) { // 重新登陆
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
							// Example: at page 3 a pull-up asks for page 4; code 4, 5 or 0, or a
							// parse error, drops page back to 3, so the next pull-up asks for 4
							// again. Any other res_code leaves the counter raised.
							if (page > 1) page--;
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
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
			}, param, value, true, false);
		}
	}
	
	/**
	 * 设置数据
	 * @param params
	 */
	private void setData(List<ReceivableRecordParam> params) {
		// Page 1 is a fresh load, so the old rows are dropped; later pages are added after the
		// rows already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (ReceivableRecordParam receivableRecordParam : params) {
			listItems.add(receivableRecordParam);
		}
		listViewAdapter.notifyDataSetChanged();	
	}
}
