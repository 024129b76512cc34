/*
 * Shows the signed-in user's repayment records in a pull-to-refresh list whose rows are managed by
 * RefundSwipeAdapter. initView sets up the header, the list, the adapter and the pull and scroll
 * listeners before onCreate sends the first request. request posts the token, uid and page; the
 * reply's borrow_list is parsed into RecordRefundParam objects, and setData replaces or extends
 * listItems. The page counter is shared by the pull listeners, request and setData; it falls back
 * on no-network, error and no-data replies, but never below 1.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.RefundSwipeAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RecordRefundParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款记录
 */
@SuppressLint("ShowToast")
public class RecordRefundAct extends MyActivity {
	private ImageView backBtn;
	private TextView titleTv;
	private RelativeLayout barRl;
	/**
	 * Context for the adapter and the re-login dialog: this activity when opened standalone with
	 * the title bar, otherwise its parent activity.
	 */
	private Context tabContext;
	private Context context = this;
	private Dialog overdueDialog = null; // 重新登陆（用户过期）
	private PullToRefreshListView slideListView;
	private List<RecordRefundParam> listItems;
	/**
	 * 1-based page number. Both it and request are public, so other code holding this activity can
	 * change the page or trigger a reload.
	 */
	public int page = 1; // 页数
	public static int deviceWidth;
	private RefundSwipeAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_refund_record);
		initView();
		// initView has already created slideListView and the adapter, so request and its callback
		// can use them right away.
		request();
	}

	/**
	 * 初始化头部和列表
	 */
	private void initView() {
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.record_refund));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		Intent i = this.getIntent();
		i.getIntExtra("value", 0);
		// A "value" extra of 1 keeps the title bar visible and uses this activity as the dialog
		// context; any other value, or a missing extra (read as 0), hides the bar and uses the
		// parent activity.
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
		
		// 列表
		slideListView = (PullToRefreshListView) findViewById(R.id.refund_list);
		listItems = new ArrayList<RecordRefundParam>();
		// tabContext is set by the check above before this line, so the adapter receives the
		// chosen context along with this activity.
		mAdapter = new RefundSwipeAdapter(tabContext, this, listItems);
		slideListView.setAdapter(mAdapter);
		slideListView.setMode(PullToRefreshBase.Mode.BOTH);
		slideListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts at page 1, which makes setData clear the rows before adding
				// the new ones.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before the request; the failure and no-data branches below
				// lower it again.
				page++;
				request();
			}
		});
		slideListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// mAdapter.closeRight runs on every scroll-state change: when scrolling starts,
				// flings or stops.
				mAdapter.closeRight();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	/**
	 * 请求还款记录
	 */
	public void request() {
		// With no connection the request is skipped, the pull-up increment is undone, and the
		// spinner is stopped directly.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			if (page > 1) page--;
			if (slideListView != null) slideListView.onRefreshComplete();
		} else {
			initArray();
			// Names and values are appended in pairs, so param and value stay aligned by index.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			
			HttpApi.generalRequest(BaseParam.URL_RecordRefun, new HttpApi.HttpRequestListener<String>() {
				@SuppressWarnings("deprecation")
				@Override
				public void requestListener(String result) {
					// The spinner is stopped outside the try, before the reply is parsed.
					if (slideListView.isRefreshing()) {
						slideListView.onRefreshComplete();
					}
					try {

						AppTools.debug("borrow_list", result);
						JSONObject jsonObject = new JSONObject(result);
						// optInt returns 0 for a missing or non-numeric res_code, which routes the
						// reply to the res_msg branch; a missing res_msg throws there and is
						// caught below.
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							// Each borrow_list entry is re-serialised and mapped by Gson onto a
							// RecordRefundParam.
							JSONArray jsonArray = jsonObject.getJSONArray("borrow_list");
							List<RecordRefundParam> params = new ArrayList<RecordRefundParam>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								RecordRefundParam param = gson.fromJson(object.toString(), RecordRefundParam.class);
								params.add(param);
							}
							setData(params);
						} else if (resCode == 3) { // 用户未登陆 刷新token
							// After the token refresh, request is repeated for the current page
							// without changing the counter.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						} else if (resCode == 4) { // 重新登陆
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
							// Example: page 4 after a pull-up from 3; a code 4 reply shows the
							// dialog and sets page back to 3. A res_code outside 0, 1, 3, 4 and 5
							// leaves the page raised.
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
			}, param, value, true, true);
			
		}
	}
	
	/**
	 * 设置数据
	 * @param params
	 */
	private void setData(List<RecordRefundParam> params) {
		// A reload from page 1 empties the list first; any later page is appended after the
		// existing rows.
		if (page == 1) {
			
			listItems.clear();
		}
		for (RecordRefundParam recordRefundParam : params) {
			listItems.add(recordRefundParam);
		}
		// Prints the row count to standard output after each update.
		System.out.println("notify"+listItems.size());
		mAdapter.notifyDataSetChanged();	
	}
}
