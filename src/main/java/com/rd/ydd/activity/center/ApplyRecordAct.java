/*
 * Shows the user's loan application records as a paged pull-to-refresh list. The page field is
 * shared state: pulling down resets it to 1, pulling up raises it, request sends it with the token
 * and uid, and setData uses it to decide between replacing and appending rows. Non-success replies
 * and failures lower it again. Tapping a row opens WebMarkDetailsAct on a web URL built from that
 * row's borrow id. initList must run before request, since the response handler writes into
 * listItems and the adapter.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.adapter.ApplyRecordAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.BorrowingRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请记录
 */
@SuppressLint("ShowToast")
public class ApplyRecordAct extends MyActivity {
	private Context context = this;
	private TextView title;
	private ImageView backBtn;
	private PullToRefreshListView listView;
	private List<BorrowingRecordParam> listItems;
	private ApplyRecordAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	/**
	 * 1-based page number; each decrement is guarded by page > 1, so it never drops below 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_record);
		initView();
		initList();
		request();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.apply_record));

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<BorrowingRecordParam>();
		listViewAdapter = new ApplyRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		// BOTH enables pull down, which reloads page 1, and pull up, which asks for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before the request and lowered again if the response is
				// empty or fails, so a later pull up asks for the same page.
				page = page + 1;
				request();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 列表带有头部，位置需减一
				String ids = String.valueOf(listItems.get(arg2 - 1).getId());
				
				// The item click reuses the inherited param and value lists after initWeb, adding
				// token, uid and borrow_id in matching order for the detail URL.
				initWeb();
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				param.add("borrow_id");
				value.add(ids);

				HttpApi.setWebUrl(BaseParam.WEB_GET_CONTENT, param, value);
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.apply_record));
				// The detail screen gets the apply_record title, the built URL and a size extra of
				// 1.
				intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_GET_CONTENT, param, value));
				intent.putExtra("size", 1);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				
			}
		});
	}

	private void request() {

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_SITELOG_USER_BORROW,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// The spinner is stopped before parsing, so it ends on every reply,
						// including error codes and parse failures.
						if (listView.isRefreshing())
							listView.onRefreshComplete();

						System.out.println(getString(R.string.apply_record)
								+ result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optInt yields 0 when res_code is missing or not a number, so such a
							// reply enters the code 0 branch; if res_msg is then absent, getString
							// throws and the catch shows http_err.
							int resCode = jsonObject.optInt("res_code");

							if (resCode == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("userborrow");

								// Each element of userborrow is turned back into a JSON string and
								// mapped by Gson to one record, keeping array order.
								List<BorrowingRecordParam> params = new ArrayList<BorrowingRecordParam>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									BorrowingRecordParam param = gson
											.fromJson(object.toString(),
													BorrowingRecordParam.class);
									params.add(param);
								}
								setData(params);

							} else if (resCode == 5) {
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
								if (page > 1) page--;
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
								if (page > 1) page--;
							} else if (resCode == 4) {
								// Code 4 shows the dialog returned by dia.getOverdueDialog, kept
								// in overdueDialog.
								overdueDialog = dia
										.getOverdueDialog(context);
								overdueDialog.show();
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

	private void setData(List<BorrowingRecordParam> params) {
		// Page 1 replaces the rows and later pages append, so after pages 1 and 2 of ten rows each
		// the list holds twenty.
		if (page == 1)
			listItems.clear();

		for (BorrowingRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
