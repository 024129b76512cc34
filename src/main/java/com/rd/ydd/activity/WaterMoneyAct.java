/*
 * Shows the user's fund flow records in a pull-to-refresh list that loads further pages when
 * pulled from the end. request() posts the login token, uid and current page to
 * BaseParam.URL_WATER, and its callback turns cashlog_list into WaterMoneyParam objects with Gson
 * and passes them to setData, which replaces the list on page 1 and appends on later pages. The
 * page field is shared by the refresh listener, request() and setData: it goes up before a pull-up
 * request and is lowered again on a failed or empty result. A TextView above the list shows the
 * year of the topmost visible record while scrolling.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.WaterMoneAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.Json;
import com.rd.ydd.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金流水
 */
@SuppressLint("ShowToast")
public class WaterMoneyAct extends MyActivity {
	private Context context = this;
	/**
	 * Wraps listItems directly, so changes to that list appear once notifyDataSetChanged is
	 * called.
	 */
	private WaterMoneAdapter listViewAdapter				// listview适配器
			;
	private List<WaterMoneyParam> listItems;

	private PullToRefreshListView listView;
	private TextView tv_year;
	private Dialog overdueDialog = null;

	/**
	 * 1-based page number sent with each request; it never drops below 1 because every rollback is
	 * guarded by page > 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_water_money);
		tv_year = (TextView) findViewById(R.id.tv_year);
		// request() runs before initList, so listView can still be null in the offline branch,
		// which is why that branch checks it.
		request();
		initList();
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// PULL_FROM_END enables only the pull-up gesture, so user pulls call onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				++page;
				request();
			}
		});

		// The shared list and adapter are created after the first request has been sent; setData
		// writes into this list.
		listItems = new ArrayList<WaterMoneyParam>();
		listViewAdapter = new WaterMoneAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
               // The empty check avoids indexing an empty list; firstVisibleItem is used as the
               // index into listItems and that record's addtime is turned into year text.
               if(listItems.size()>0){
            	   String time =AppTools.timestampToYear(listItems.get(firstVisibleItem).getAddtime()); 
            	   tv_year.setText(time);
               }
			}
		});
	}

	/**
	 * 请求列表
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			// Undoes the pull-up increment: a pull from page 2 makes page 3, and going offline
			// drops it back to 2 so the next pull asks for 3 again.
			if (page > 1) page--;
			if (listView != null) listView.onRefreshComplete();
		} else {
			// initArray resets the inherited param and value lists, which are parallel: each name
			// sits at the same index as its value.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WATER,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("cashlog", result);
							try {
								// The spinner is stopped before parsing so it also stops when
								// parsing throws.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								String WATERMONEY = Json.WATERMONEY;
								JSONObject jobj = new JSONObject(result);
								// optInt yields 0 when res_code is absent or not a number, so such
								// a response takes the code 0 branch.
								int code = jobj.optInt("res_code");
								if (code == 1) {																								
									JSONArray jsonarray = jobj.getJSONArray("cashlog_list");
									List<WaterMoneyParam> listParam = new ArrayList<WaterMoneyParam>();
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject obj = jsonarray.getJSONObject(i);
										// Gson maps each array element's fields by name onto a
										// WaterMoneyParam.
										Gson gson = new Gson();
										WaterMoneyParam param = gson.fromJson(obj.toString(),WaterMoneyParam.class);
										listParam.add(param);
									}
									setData(listParam);

								} else if (code == 3) {
									// Code 3 calls MyActivity.requestRefresh and, when its
									// listener fires, repeats request() with the same page.
									requestRefresh(context, new MyActivity.RefreshListener() {
										@Override
										public void refreshListener() {
											request();
										}
									});
								} else if (code == 4) {
									// Code 4 builds the dialog against the parent activity and
									// rolls back the page.
									overdueDialog = dia.getOverdueDialog(getParent());
									overdueDialog.show();
									if (page > 1) page--;
								}else if (code == 5) {
									Toast.makeText(context,getString(R.string.no_data), 3000).show();
									if (page > 1) page--;
								} else if (code == 0) {
									Toast.makeText(context,jobj.getString("res_msg"), 3000).show();
									if (page > 1) page--;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,getString(R.string.http_err), 3000).show();
								if (page > 1) page--;
							}
						}
					}, param, value, true, true);
		}
	}

	private void setData(List<WaterMoneyParam> listParam) {
		// Page 1 replaces the list; later pages append to it.
		if (page == 1) {
			listItems.clear();
		}
		// An empty page shows the no-data toast and lowers page, so the next pull-up asks for the
		// same page number again.
		if (listParam.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
			if (page > 1) page--;
		}
		for (WaterMoneyParam param : listParam) {
			listItems.add(param);
		}
		// The year header becomes visible once there is data; nothing here hides it again.
		if(listItems.size()>0){
			tv_year.setVisibility(View.VISIBLE);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
