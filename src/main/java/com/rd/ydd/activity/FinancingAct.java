/*
 * Lists investable loans page by page, with pull-to-refresh at both ends. request() sends the
 * current page number, and code 1 turns invest_list into InvestListParam objects for setData().
 * setData() either replaces the list or appends to it, depending on page. Pulling down resets page
 * to 1 and pulling up advances it. Any reply that is not code 1 steps the page back so the same
 * page is asked for again. Tapping a row opens a detail web page that needs the login token, or
 * opens the login screen if there is no one signed in.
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
import com.rd.ydd.adapter.FinancingAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.InvestListParam;
import com.rd.ydd.vo.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要理财
 */
@SuppressLint("ShowToast")
public class FinancingAct extends MyActivity {
	private Context context = this;
	private PullToRefreshListView listView;// 列表框
	private List<InvestListParam> listItems;// 列表数据
	private FinancingAdapter listViewAdapter;// 列表适配
	private Dialog overdueDialog = null;
	private int page = 1;// 页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request() is started before initList(), so the response callback relies on listView and
		// listItems having been set up by the time it runs.
		setContentView(R.layout.include_pull_listview);

		// 请求数据
		request();
		// 初始化列表
		initList();
	}

	/** 初始化列表 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<InvestListParam>();
		listViewAdapter = new FinancingAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		// BOTH enables both pull-down and pull-up, which call the two handlers of
		// OnRefreshListener2 below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				// With no login data there is no token for the detail URL, so the user is sent to
				// log in first.
				if (myApp.getLandParam() == null) {
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				} else {
					// The click position is one ahead of the listItems index, so position 1 reads
					// listItems item 0. The id passes through Integer.valueOf, which throws on
					// text that is not a number.
					String ids = String.valueOf(Integer
							.valueOf(listItems.get(arg2 - 1).getId()));

					initWeb();
					param.add("oauth_token");
					value.add(myApp.getLandParam().getOauth_token());
					param.add("uid");
					value.add(myApp.getLandParam().getUid());
					param.add("borrow_id");
					value.add(ids);
					intent.putExtra("title", getString(R.string.financing));
					// The token, uid and borrow_id are encoded into the detail page address by
					// setWebUrl, and WebMarkDetailsAct opens that address.
					intent.putExtra("url", HttpApi.setWebUrl(
							BaseParam.WEB_GET_CONTENT, param, value));
					intent.putExtra("size", 1);
					intent.setClass(context, WebMarkDetailsAct.class);
					startActivity(intent);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// Resetting to page 1 makes setData clear the old rows instead of appending to
				// them.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// The page is advanced before the request. If the reply fails, the callback steps
				// it back.
				page++;
				request();
			}
		});

	}

	/** 请求数据 */
	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));

		HttpApi.generalRequest(BaseParam.URL_INVEST_INDEX,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						// The refresh spinner is stopped before parsing, so it ends even when the
						// reply is an error or cannot be parsed.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						System.out.println(getString(R.string.financing) + t);
						String content = Json.FINANCING;
						try {
							JSONObject jsonObject = new JSONObject(t);
							int resCode = jsonObject.optInt("res_code");
							// invest_list is read only for code 1, so codes 4, 5 and 0 work
							// without it.
							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("invest_list");
								List<InvestListParam> list = new ArrayList<InvestListParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									// Each array element is converted to text and parsed again by
									// Gson into one InvestListParam.
									Gson gson = new Gson();
									InvestListParam vo = gson.fromJson(
											obj.toString(), InvestListParam.class);
									list.add(vo);
								}
								setData(list);
							} else if (resCode == 4) {

								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
								// Rollback example: a pull-up from page 2 asks for page 3. On
								// failure, page returns to 2, so the next pull-up asks for 3
								// again. The check keeps page from ever going below 1.
								if (page > 1) page--;
							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 1000)
										.show();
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
	private void setData(List<InvestListParam> list) {
		// On page 1 the rows are replaced. On later pages they are appended. For example, 10 rows
		// plus a page-2 reply of 10 gives 20.
		if (page == 1) {
			listItems.clear();
		}
		for (InvestListParam vo : list) {
			listItems.add(vo);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads from page 1.
		page = 1;
		request();
	}
}
