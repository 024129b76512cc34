/*
 * Shows a paged announcement list with pull-to-refresh at both ends. Pulling down reloads page 1,
 * and pulling up asks for the next page. request posts the page number, parses notice_list, and
 * hands the items to setData, which replaces the list on page 1 and appends otherwise. Tapping an
 * item opens AnnouncementContentAct with that item's id.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.AnnouncementAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.AnnouncementParam;
import com.rd.ydd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告
 * 
 */
@SuppressLint("ShowToast")
public class AnnouncementAct extends MyActivity {

	private Context context = this;
	/**************TextView控件***************/
	private TextView title;
	/************ImageView控件************/
	private ImageView backBtn;
	/**************ListView Adapter***************/
	private AnnouncementAdapter listViewAdapter;
	/**************ListView数据源***************/
	private List<AnnouncementParam> listItems;
	/**************下拉刷新控件***************/
	private PullToRefreshListView listView;
	/****页数****/
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement);
		initView();
		initList();
		request();
	}

	/**
	 * 实例化
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.announcement));
		backBtn.setOnClickListener(new MyListener());
	}


	/**
	 * 实例化ListView并设置数据源
	 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<AnnouncementParam>();
		listViewAdapter = new AnnouncementAdapter(this, listItems);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position is one past the listItems index. For example, position 1
				// reads listItems.get(0).
				String id = String.valueOf(listItems.get(arg2-1).getId());
				Intent intent = new Intent();
				// The activity's own launch intent is reused, so any extras it carries are passed
				// on together with id.
				intent = getIntent();
				intent.putExtra("id", id);
				intent.setClass(AnnouncementAct.this,AnnouncementContentAct.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes setData clear the list before adding the fresh items.
				page = 1;
				request();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request. A failed or empty load lowers it
				// again.
				page++;
				request();
			}
		});
	}
	
	/**
	 * 获取返回信息
	 */
	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_NOTICE_LIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println("sdasdas   " + result);
						try {
							// The refresh indicator is stopped before parsing, so it also stops
							// when parsing throws.
							if(listView.isRefreshing()){
								listView.onRefreshComplete();
							}
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("notice_list");
							List<AnnouncementParam> params = new ArrayList<AnnouncementParam>();
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								AnnouncementParam param = gson.fromJson(object.toString(), AnnouncementParam.class);
								params.add(param);
							}
							setData(params);
						} catch (Exception e) {
							e.printStackTrace();
							// Page 1 is never lowered, so a failed first load leaves page at 1.
							if (page > 1) page--;
						}
					}
				}, param, value, true, true);
	}
	
	/**
	 * ListView数据设置
	 * @param params
	 */
	private void setData(List<AnnouncementParam> params) {
		// The empty-result toast appears for every page, including an empty first page.
		if(params.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 replaces the current items. Every later page is appended after them.
		if (page==1) {
			listItems.clear();
		}
		for(AnnouncementParam param : params){
			listItems.add(param);
		}
		// For example, if page 3 comes back empty, page drops to 2, so the next pull-up asks for
		// page 3 again.
		if (params.size() == 0 && page > 1) page--;
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 监听类
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	

}
