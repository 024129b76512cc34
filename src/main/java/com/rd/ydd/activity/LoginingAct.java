/*
 * Start screen that shows three swipeable guide images with dot indicators on the first launch and
 * a timed launcher image on later launches, both ending in MainTabAct. The "view" key in the "set"
 * preferences holds "s" once the guide has been shown. On a later launch a background thread waits
 * 1.5 seconds, then starts MainTabAct and finishes. On the first launch the flag is written, the
 * pages and dots are built, and scrolling on the last page opens the main screen. currentIndex
 * tracks which dot is disabled, and pointIndex holds the last selected page.
 */
package com.rd.ydd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rd.ydd.R;
import com.rd.ydd.adapter.MyPagerAdapter;
import com.rd.ydd.custom.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面  首次启动显示引导页面,之后显示启动图片
 */
public class LoginingAct extends MyActivity {

	private Context 			context = this;
	private List<View> 			viewList = new ArrayList<View>();
	private int 				currentIndex = 0;

	private int []pics = { R.drawable.view_page1, R.drawable.view_page2, R.drawable.view_page3 };// ViewPager 显示图片
	private MyPagerAdapter 		adapter;									// ViewPager 适配器
	private ViewPager 			viewPager;									// viewPager 对象
	private LinearLayout 		viewTag;									// ViewPager对应的点的线性布局
	private ImageView 			points[];									// 点的对应图标
	private int 				pointIndex;                                	// 判断是否是对应点的页面
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		
		SharedPreferences settings = getSharedPreferences("set", 0);
		String s = (settings.getString("view", ""));
		if(s.equals("s")){
			// pics is cleared on later launches; the pager and dot methods that read pics.length
			// run only on the first launch.
			pics = null;
			LinearLayout linear = (LinearLayout) findViewById(R.id.mydk_lay_back);
			linear.setBackgroundResource(R.drawable.bg_lancher);
			MyThread m = new MyThread();
			new Thread(m).start();
		}else{
			SharedPreferences setsetview = getSharedPreferences("set", 0);
			SharedPreferences.Editor editor = setsetview.edit();
			// The flag is saved before the guide is shown, so the guide appears only once even if
			// the user leaves midway.
			editor.putString("view", "s");
			editor.commit();
			initViewPager();
			initData();
		}
	}

	public class MyThread implements Runnable {
		public void run() {
			try {
				// The 1.5-second wait runs on a separate thread so the launcher image can draw
				// while it waits.
				Thread.sleep(1500);
				/**
				 *设置登录闪频延时
				 */
				Intent intent = new Intent(LoginingAct.this,MainTabAct.class);
				startActivity(intent);
				LoginingAct.this.finish();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.home_tabPager);
		// The adapter holds viewList, which initData fills before setAdapter is called.
		adapter = new MyPagerAdapter(viewList);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			/**
			 * 引导页面图片
			 */
			iv.setImageResource(pics[i]);
			viewList.add(iv);
		}

		viewPager.setAdapter(adapter); 
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		initPoint();
	}

	/**
	 * 初始化点
	 */
	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		points = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			// The dots are the first pics.length children of R.id.ll, so that layout must contain
			// at least three ImageViews.
			points[i] = (ImageView) linearLayout.getChildAt(i); 
			points[i].setEnabled(true);
			points[i].setTag(i);                     
		}

		currentIndex = 0;
		// A disabled dot marks the visible page; page 0 is marked at start.
		points[currentIndex].setEnabled(false);
	}

	/**
	 * 设置viewPager的分页页码
	 * @param position 分页页使用的是0,1,2顺数排除
	 */
	private void setCurView(int position) {
		// Positions outside 0 to pics.length - 1 are ignored, so no out-of-range page is
		// requested.
		if (position < 0 || position >= pics.length) {
			return;
		} else {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 设置每页对应点的状态
	 * @param positon 分页编号0,1,2顺数排除
	 */
	private void setCurDot(int positon) {
		// pointIndex is recorded before the range check, so onPageScrolled knows the selected page
		// even when the dots do not change.
		pointIndex = positon;

		// Example: moving from page 0 to page 1 disables dot 1, enables dot 0 and sets
		// currentIndex to 1; selecting the current page again returns early.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}

		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	/**
	 * 设置控制点状态
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			/**
			 * 到达最后一页时进入主页面
			 */
			if (arg0 == 2 && pointIndex == 2) {
				Intent intent = new Intent(LoginingAct.this,MainTabAct.class);
				startActivity(intent);
				LoginingAct.this.finish();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			setCurDot(arg0);
		}
	}
}
