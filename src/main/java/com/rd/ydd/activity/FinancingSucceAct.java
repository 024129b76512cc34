/*
 * Lists completed financings page by page, with pull-to-refresh at both ends. request() sends the
 * current page, and code 1 turns borrow_list into FinancingSucceParam objects for setData().
 * setData() replaces the list on page 1 and appends on later pages. Codes 4, 5 and 0, and any
 * parse failure, show a dialog or toast and step the page back. Tapping a row opens a detail web
 * page for that borrow id, or the login screen when no one is signed in.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.FinancingSucceAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.FinancingSucceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 融资成功
 */
@SuppressLint("ShowToast")
public class FinancingSucceAct extends MyActivity {
	private Context context = this;
	private PullToRefreshListView listView;// 列表框
	private List<FinancingSucceParam> listItems;// 列表数据
	private FinancingSucceAdapter listViewAdapter;// 列表适配
	private Dialog overdueDialog = null;
	private int page = 1;// 页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request() runs before initList(), so the callback needs listView and listItems to be
		// ready when the reply arrives.
		setContentView(R.layout.act_financing_succe);

		// 请求数据
		request();
		// 初始化列表
		initList();
	}

	/** 初始化列表 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingSucceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Returning to page 1 makes the next setData clear the current rows.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// This moves forward one page. Failure branches in the callback undo it.
				page++;
				request();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				if (myApp.getLandParam() == null) {
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				} else {
					// listItems is indexed from 0 while the click position starts one higher, so
					// position 1 maps to the first item.
					String ids = String.valueOf(Integer
							.valueOf(listItems.get(arg2 - 1).getId()));

					initWeb();
					// The detail address carries the login token, the uid and the borrow id as
					// parallel name and value entries.
					param.add("oauth_token");
					value.add(myApp.getLandParam().getOauth_token());
					param.add("uid");
					value.add(myApp.getLandParam().getUid());
					param.add("borrow_id");
					value.add(ids);
					HttpApi.setWebUrl(
							BaseParam.WEB_GET_CONTENT, param, value);
					intent.putExtra("title",
							getString(R.string.financing_succe));
					intent.putExtra("url", HttpApi.setWebUrl(
							BaseParam.WEB_GET_CONTENT, param, value));
					intent.putExtra("size", 1);
					intent.setClass(context, WebMarkDetailsAct.class);
					startActivity(intent);
				}
			}
		});

	}

	/** 请求数据 */
	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));

		HttpApi.generalRequest(
				BaseParam.URL_INVEST_COMPLETEINVEST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						// The spinner is ended first, so every outcome, including an exception,
						// releases it.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						System.out.println(getString(R.string.financing_succe)
								+ t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// Only code 1 reads borrow_list. If the array is missing,
								// getJSONArray throws and the error toast follows.
								JSONArray jsonArray = jsonObject
										.getJSONArray("borrow_list");
								System.out.println("解析" + jsonArray);
								List<FinancingSucceParam> list = new ArrayList<FinancingSucceParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									FinancingSucceParam vo = gson.fromJson(
											obj.toString(),
											FinancingSucceParam.class);
									list.add(vo);
								}
								setData(list);
							} else if (resCode == 4) {

								// Code 4 shows the expired-session dialog returned by dia.
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
								if (page > 1) page--;
							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
								// For example, if page 4 comes back as code 5, page returns to 3
								// and the rows already loaded stay in place.
								if (page > 1) page--;
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
								if (page > 1) page--;
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
							if (page > 1) page--;

						}
					}
				}, param, value, true, true);
	}

	/** 填充数据 */
	private void setData(List<FinancingSucceParam> list) {
		// Only page 1 clears the rows, so a pull-up adds its results after the ones already shown.
		if (page == 1) {
			listItems.clear();
		}
		for (FinancingSucceParam vo : list) {
			listItems.add(vo);
		}
		listViewAdapter.notifyDataSetChanged();
	}

}
