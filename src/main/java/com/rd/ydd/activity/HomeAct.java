/*
 * Home screen with an auto-rotating image banner and a list of investment items, both filled from
 * one request to BaseParam.URL_INVEST_INDEX. When res_code is 1, image_array becomes the banner
 * pages with indicator dots and image_click_url gives each page its link. foreshow_list,
 * invest_list and complete_list are joined into the list behind a FinancingAdapter. A
 * java.util.Timer ticks every 10 seconds and hands off to the iniTime handler, so the page change
 * happens on the main thread. Pull-to-refresh and onRestart repeat the request, and tapping an
 * item opens its detail page, or LoginAct when nobody is logged in.
 */
package com.rd.ydd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.ydd.R;
import com.rd.ydd.adapter.FinancingAdapter;
import com.rd.ydd.adapter.MyPagerAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.tools.ImageLoader;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.InvestListParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAct extends MyActivity {
	private Context context = this;
	private ViewPager viewPager;
	private PullToRefreshScrollView scrollView;
	private ListView listView;
	private BaseAdapter listAdapter;
	private LinearLayout viewTag;
	private ImageView[] pointers;
	private MyPagerAdapter adapter;
	private List<View> viewList = new ArrayList<View>();
	private List<InvestListParam> list = new ArrayList<InvestListParam>();
	/**
	 * currentId is the selected banner page. onPageSelected keeps it up to date, and the rotation
	 * handler and page clicks read it.
	 */
	private int currentId, position;
	/**
	 * Cleared in onPause, so only requests made before the first pause show the loading dialog.
	 */
	private boolean isShow = true;// 判断是否展示dialog
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();
	private Timer timer = null;
	private TextView titleTv;
	/**
	 * Indexed like the banner pages: the link at index i belongs to page i, and an empty string
	 * means that page has no link.
	 */
	private List<String> imageChickList;

	// 计时器监听
	private Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This handler belongs to the main thread that built the activity, so the timer thread
			// can move the ViewPager through it. It advances one page and wraps from the last page
			// to the first: with three pages, currentId 2 goes to 0 and 0 goes to 1. The size
			// check skips rotation until banner data has arrived.
			if (viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}

			}
		}
	};

	// 定时器
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 5000);// 5秒钟后重新执行这个runnable

			System.out.println("测试" + position);
			if (viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		initViewPager();
		initListView();
		initView();
		// The timer starts here, so the onResume that follows finds a non-null timer and does not
		// start a second one.
		runtime();
		request(isShow);
	}

	// 初始化viewPager
	private void initViewPager() {
		RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.home_viewpager);
		// 设置viewPage宽和高为屏幕一半
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, BaseParam.mWinwidth / 2);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		titleTv.setText(getString(R.string.my_invest));
		// The banner is half the stored window width tall; a width of 1080 gives a 540-pixel
		// banner.
		rl_tab.setLayoutParams(params);
		viewPager = (ViewPager) findViewById(R.id.home_tabPager);
		viewTag = (LinearLayout) findViewById(R.id.home_tabiv);

		adapter = new MyPagerAdapter(viewList);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void request(boolean isShow) {
		initArray();// 网络请求数组
		/**
		 * 设置显示效果
		 */
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_INVEST_INDEX,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// The dialog and the refresh indicator are closed before parsing, so they
						// end even when the reply is bad.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (scrollView.isRefreshing()) {
							scrollView.onRefreshComplete();
						}
						System.out.println(result + "地址 ");
						// Every exception is swallowed, including the one getJSONArray throws for
						// a missing key. Because the views are updated only at the end, a partial
						// reply changes nothing on screen, and a res_code other than 1 also leaves
						// the old data in place.
						try {
							JSONObject rootJson = new JSONObject(result);
							if (rootJson.optInt("res_code") == 1) {
								Gson gson = new Gson();
								// 处理第一个list数据
								JSONArray completeArray = rootJson
										.getJSONArray("complete_list");
								List<InvestListParam> completeList = new ArrayList<InvestListParam>();
								for (int i = 0; i < completeArray.length(); i++) {

									InvestListParam vo = gson.fromJson(
											completeArray.get(i).toString(),
											InvestListParam.class);
									completeList.add(vo);
								}
								// 处理第二个list数据
								JSONArray foreshowArray = rootJson
										.getJSONArray("foreshow_list");
								List<InvestListParam> foreshowList = new ArrayList<InvestListParam>();
								for (int i = 0; i < foreshowArray.length(); i++) {

									InvestListParam vo = gson.fromJson(
											foreshowArray.get(i).toString(),
											InvestListParam.class);
									foreshowList.add(vo);
								}
								// 处理第三个list数据
								JSONArray investArray = rootJson
										.getJSONArray("invest_list");
								List<InvestListParam> investList = new ArrayList<InvestListParam>();
								for (int i = 0; i < investArray.length(); i++) {

									InvestListParam vo = gson.fromJson(
											investArray.get(i).toString(),
											InvestListParam.class);
									investList.add(vo);
								}
								// 处理图片数据
								JSONArray imageArray = rootJson
										.getJSONArray("image_array");
								List<String> imageList = new ArrayList<String>();
								for (int i = 0; i < imageArray.length(); i++) {
									imageList.add(imageArray.getString(i));
								}
								JSONArray imageChick = rootJson
										.getJSONArray("image_click_url");
								imageChickList = new ArrayList<String>();
								for (int i = 0; i < imageChick.length(); i++) {
									imageChickList.add(imageChick.getString(i));
								}

								// imageChickList was replaced just above, so its indices match the
								// pages built here.
								setViewPagerData(imageList);
								setData(foreshowList, investList, completeList);

							}
						} catch (Exception e) {
						}

					}
				}, param, value, true, true);

	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.home_list);
		listAdapter = new FinancingAdapter(context, list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// A null login parameter means nobody is logged in, so the tap opens the login
				// screen instead.
				if (myApp.getLandParam() == null) {
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				} else {

					// position can index list directly because the adapter was built on this same
					// list instance.
					String ids = String
							.valueOf(Integer.valueOf(list.get(position).getId()));
					// 填写网络请求参数
					initWeb();
					param.add("oauth_token");
					value.add(myApp.getLandParam().getOauth_token());
					param.add("uid");
					value.add(myApp.getLandParam().getUid());
					param.add("borrow_id");
					value.add(ids);
					HttpApi.setWebUrl(BaseParam.WEB_GET_CONTENT, param, value);
					intent.putExtra("title", getString(R.string.my_invest));
					// The detail screen gets a URL built from the token, the uid and the borrow
					// id, plus a title and a size extra.
					intent.putExtra("url", HttpApi.setWebUrl(
							BaseParam.WEB_GET_CONTENT, param, value));
					intent.putExtra("size", 1);
					intent.setClass(context, WebMarkDetailsAct.class);
					startActivity(intent);
				}
			}
		});

	}

	private void setData(List<InvestListParam> foreshowList,
			List<InvestListParam> investList, List<InvestListParam> completeList) {
		// Rebuilds the shared list in display order: foreshow, invest, complete. With 2, 3 and 1
		// items, positions 0-1 are foreshow, 2-4 are invest and 5 is complete, whatever order they
		// were parsed in.
		list.clear();
		for (InvestListParam vo : foreshowList) {
			list.add(vo);
		}
		for (InvestListParam vo : investList) {
			list.add(vo);
		}
		for (InvestListParam vo : completeList) {
			list.add(vo);
		}
		listAdapter.notifyDataSetChanged();
		// Posted so the height is worked out on a later main-thread pass, after the adapter
		// change. The list sits inside a scroll view, so it is given a fixed height tall enough
		// for every row instead of scrolling on its own.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				setListViewHeightBasedOnChildren(listView);

			}
		});
	}

	private void initView() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.home_srcl);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Uses the current isShow, so pulls made before the first pause also show
						// the dialog.
						request(isShow);
					}
				});
	}

	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is created fresh and measured with no size limit to get its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			// 计算子项view 的宽高
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider goes between each pair of rows: three 100-pixel rows with a 2-pixel divider
		// give 300 + 2*2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 设置viewPager数据
	private void setViewPagerData(List<String> data) {
		// Pages and dots are rebuilt together, so pointers has one entry per page. Dot 0 starts
		// highlighted.
		viewList.clear();
		for (int i = 0; i < data.size(); i++) {
			viewList.add(getView(data.get(i)));
		}
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		pointers = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {

			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;

			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ImageView.ScaleType.CENTER);

			pointers[i] = pointer;

			if (i == 0) {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv0));
			}
			viewTag.addView(pointer);
		}
		// 设置当前视图 默认显示第几个滑页
		viewPager.setCurrentItem(currentId);
		// 当前页也要能点击跳转
		if (viewList.size() > 0) {
			// The previous currentId is kept across refreshes. Calling the listener directly makes
			// the dots follow it and gives the shown page its click listener, which otherwise
			// happens only on a page change. The size check keeps pointers from being read when
			// there are no pages.
			new MyPageChangeListener().onPageSelected(viewPager.getCurrentItem());
		}
	}

	// 设置内容
	private View getView(String url) {
		ImageView view = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		// Each page is a full-size ImageView whose picture ImageLoader fills from the given URL.
		ImageLoader.getInstances(context).DisplayImage(url, view, true);
		return view;
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected dot and resets every other one.
			for (int i = 0; i < pointers.length; i++) {
				pointers[arg0].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv1));
				if (arg0 != i) {
					pointers[i].setImageDrawable(getResources().getDrawable(
							R.drawable.tab_iv0));
				}
			}
			// 记录当前的currentId
			currentId = arg0;
			// 点击当前页时跳转到对应的链接
			viewList.get(arg0).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A page becomes tappable only after it has been selected once. The tap reads
					// currentId at click time, so it follows the page on screen, and an empty link
					// makes the tap do nothing.
					if (imageChickList.get(currentId).length() > 0) {
						Intent intent = new Intent();
						intent.putExtra("url", imageChickList.get(currentId));
						intent.putExtra("view", 1);
						intent.setClass(context, WebMarkDetailsAct.class);
						startActivity(intent);
					}

				}
			});
		}
	}

	// 计时器
	private void runtime() {
		timer = new Timer();
		// First tick after 10 seconds, then every 10 seconds. The task only sends a message,
		// because it runs on the timer's own thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}

		}, 10 * 1000, 10 * 1000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The timer is cancelled and set to null so that onResume can tell rotation has stopped.
		isShow = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the data on every return from the stopped state, and restarts rotation before
		// onResume runs.
		request(isShow);
		runtime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 仅暂停未停止时 (如切换标签) 也要恢复轮播
		if (timer == null) {
			runtime();
		}
	}
}
