/*
 * Shows a paged list of the user's investment records fetched from the server, where pulling down
 * reloads page 1 and pulling up loads the next page. onCreate sets up the title bar, sends the
 * first request, then builds the list and adapter. request() posts the token, user id and page
 * through HttpApi, and on success setData replaces or extends the list. The shared page counter is
 * raised before each pull-up request and lowered again whenever a request fails or returns no
 * data, so it stays advanced only when records actually arrived.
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
import com.rd.ydd.adapter.InvestmentRecordAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.InvestmentRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理 -----> 投资管理 -----> 投资记录
 */
@SuppressLint("ShowToast")
public class InvestmentRecordAct extends MyActivity {
	
	private Context 				context = this;
	private Dialog 					overdueDialog = null;				// 会话过期
	private RelativeLayout 			barRl;	
	private Context 				tabContext;							// 上下文
	private TextView 				titleTv;							// 标题
	private ImageView 				backBtn;							// 返回
	
	private PullToRefreshListView 	listView;							// 列表
	private InvestmentRecordAdapter listViewAdapter;
	private List<InvestmentRecordParam> listItems;			
	private int 					page = 1;							// 当前页码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_record);
		
		initView();
		request();
		initList();	
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//初始化控件
		barRl	 	= (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv 	= (TextView) findViewById(R.id.include_tv_title);
		backBtn 	= (ImageView) findViewById(R.id.include_iv_left);
		
		titleTv.setText(getString(R.string.investment_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
	
		Intent intent = getIntent();
		intent.getIntExtra("value", 0);
		
		// An extra "value" of 1 shows this screen's own title bar and uses this activity for
		// dialogs; any other value, or none, hides the bar and uses the parent activity, so the
		// session dialog opens in the tab host.
		if (intent.getIntExtra("value",0) == 1) {
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		} else {
			barRl.setVisibility(View.GONE);
			tabContext = getParent();
		}
		
		// 返回按钮监听事件
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化列表,下拉刷新第一页,上拉加载下一页
	 */
	private void initList() {
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down resets to page 1 so setData clears the old rows before adding the
				// fresh ones.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before sending; the error branches of request() lower it
				// again, so a failed pull-up leaves the page where it was.
				page++;
				request();
			}
		});

		listItems 		= new ArrayList<InvestmentRecordParam>();
		listViewAdapter = new InvestmentRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
	}
	
	/**
	 * 请求投资记录列表,请求参数为oauth_token、用户id和页码
	 */
	@SuppressWarnings("unchecked")
	private void request() {
		// With no network, no request is sent: a page that the pull listener had raised goes back
		// and the pull indicator stops.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// Example: a pull-up from page 2 set page to 3, so it goes back to 2; page 1 is never
			// lowered below 1.
			if (page > 1) page--;
			if (listView != null) listView.onRefreshComplete();
		} else {
			initArray();
			// param and value are filled as parallel lists, so each name must be added in the same
			// order as its value.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						// The pull indicator is stopped before parsing so it ends even when the
						// result cannot be parsed.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						AppTools.debug("invest_list", result);
						JSONObject jsonObject = new JSONObject(result);
						int res_code = jsonObject.optInt("res_code");

						if (res_code == 1) {
							// On res_code 1 the "invest_list" array is required; if it is missing,
							// getJSONArray throws and the catch below shows the HTTP error toast.
							JSONArray jarray = jsonObject.getJSONArray("invest_list");	//取到数组
							List<InvestmentRecordParam> investmentRecordParams = new ArrayList<InvestmentRecordParam>();

							// 取到json数组里面的每个数据块,把他加到list里然后发给setData方法
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jo = jarray.getJSONObject(i);
								Gson gson = new Gson();
								InvestmentRecordParam param = gson.fromJson(jo.toString(), InvestmentRecordParam.class);
								investmentRecordParams.add(param);
							}
							setData(investmentRecordParams);
						}else if (res_code == 3) {	//会话失效
							// res_code 3 asks MyActivity to renew the session and then reruns
							// request() with the same page, so a pull-up is not counted twice.
							requestRefresh(context,new MyActivity.RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if (res_code == 4) {	//会话过期
							// tabContext was chosen in initView, so the expired-session dialog
							// belongs to whichever activity is actually on screen.
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
							if (page > 1) page--;
						}else if (res_code == 5) {
							// res_code 5 means no more records; the page goes back so the next
							// pull-up asks for the same page again.
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							if (page > 1) page--;
						} else if (res_code == 0) {
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							if (page > 1) page--;
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context,getString(R.string.http_err), 3000).show();
						// Any exception, including malformed JSON or a null result, is treated
						// like a failed request and rolls the page back.
						if (page > 1) page--;

					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 对数据进行判断，如果是第一页先清空列表，这样就不会再出现重复数据
	 * 
	 * @param infos
	 */
	private void setData(List<InvestmentRecordParam> infos) {
		// Only page 1 clears the list; later pages append, so rows from a repeated page 1 load are
		// not shown twice.
		if (page == 1){
			listItems.clear();
		}
		
		for (InvestmentRecordParam record : infos) {
			listItems.add(record);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
