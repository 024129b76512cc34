/*
 * Lists the user's withdrawal records in a pull-to-refresh list that can be pulled from both ends:
 * pulling down resets to page 1 and replaces the list, and pulling up requests the next page and
 * appends. request() sends token, uid and page to BaseParam.URL_WITHDRAWAL and parses cash_list
 * into WithdrawalRecordParam objects with Gson for setData. The intent extra "value" decides
 * whether the screen shows its own title bar or hides it and uses the parent activity as the
 * context for the dialog shown on response code 4. The page field is shared state that request()
 * lowers on failure.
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
import com.rd.ydd.adapter.WithdrawalRecordAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity {
	private Context context = this;
	/**
	 * Context for the code-4 dialog; initView sets it to this activity or to getParent().
	 */
	private Context tabContext;
	private WithdrawalRecordAdapter listViewAdapter;
	private List<WithdrawalRecordParam> listItems;

	private PullToRefreshListView listView;
	private Dialog overdueDialog = null;
	private RelativeLayout barRl;
	private TextView titleTv;
	private ImageView backBtn;
	/**
	 * 1-based page number sent with each request; rollbacks are guarded by page > 1, so it never
	 * drops below 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_record);
		initView();
		// request() runs before initList, so listView can still be null in the offline branch,
		// which is why that branch checks it.
		request();
		initList();
	}

	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.withdrawal_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent intent = getIntent();
		intent.getIntExtra("value", 0);
		// Only a value of 1 keeps the title bar and uses this activity as tabContext; any other
		// value, including a missing extra that defaults to 0, hides the bar and uses the parent
		// activity.
		if (intent.getIntExtra("value", 0) == 1) {
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		} else {
			barRl.setVisibility(View.GONE);
			tabContext = getParent();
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
		// BOTH enables both gestures, so pull-down and pull-up each trigger a request.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setData clear the list before adding the fresh results.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number goes up before the request and is lowered again when the page
				// comes back empty or the request fails.
				++page;
				request();
			}
		});

		// The shared list and adapter are created after the first request has been sent; setData
		// writes into this list.
		listItems = new ArrayList<WithdrawalRecordParam>();
		listViewAdapter = new WithdrawalRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

	}

	/**
	 * 请求列表
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			// Undoes a pull-up increment: page 3 drops back to 2, so the next pull asks for 3
			// again.
			if (page > 1) page--;
			if (listView != null) listView.onRefreshComplete();
		} else {
			// initArray resets the inherited parallel param and value lists before the names and
			// values are added at matching indexes.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								AppTools.debug("cash", result);
								// The spinner is stopped before parsing so it also stops when
								// parsing throws.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								JSONObject jobj = new JSONObject(result);
								// optInt yields 0 for an absent or non-numeric res_code, which
								// sends the response to the code 0 branch.
								int code = jobj.optInt("res_code");
								if (code == 1) {
									JSONArray jsonarray = jobj.getJSONArray("cash_list");
									List<WithdrawalRecordParam> listParam = new ArrayList<WithdrawalRecordParam>();
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject obj = jsonarray
												.getJSONObject(i);
										// Gson maps each element's fields by name onto a
										// WithdrawalRecordParam.
										Gson gson = new Gson();
										WithdrawalRecordParam param = gson
												.fromJson(
														obj.toString(),
														WithdrawalRecordParam.class);
										listParam.add(param);
									}
									setData(listParam);

								} else if (code == 3) {
									// Code 3 calls MyActivity.requestRefresh and repeats request()
									// with the same page when its listener fires.
									requestRefresh(context,
											new MyActivity.RefreshListener() {
												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (code == 4) {
									// Uses tabContext, so the dialog belongs to the parent
									// activity when the screen is shown without its own bar.
									overdueDialog = dia
											.getOverdueDialog(tabContext);
									overdueDialog.show();
									if (page > 1) page--;
								} else if (code == 5) {
									Toast.makeText(context,
											getString(R.string.no_data), 3000)
											.show();
									if (page > 1) page--;
								} else if (code == 0) {
									// Code 0 shows the server's res_msg; if that key is missing,
									// getString throws and the catch below handles it.
									Toast.makeText(context,
											jobj.getString("res_msg"), 3000)
											.show();
									if (page > 1) page--;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
								if (page > 1) page--;
							}
						}
					}, param, value, true, true);
		}
	}

	private void setData(List<WithdrawalRecordParam> listParam) {
		// Page 1 replaces the list; later pages append. An empty result appends nothing and leaves
		// page unchanged.
		if (page == 1) {
			listItems.clear();
		}
		for (WithdrawalRecordParam param : listParam) {
			listItems.add(param);
		}
		// The adapter reads listItems directly, so this refreshes the visible rows.
		listViewAdapter.notifyDataSetChanged();
	}

}
