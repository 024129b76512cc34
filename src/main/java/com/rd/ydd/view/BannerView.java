/*
 * Builds a swipeable image banner inside the host Activity, which the context must be. The
 * constructor finds a ViewPager and an indicator LinearLayout in the Activity's layout. It fills
 * the pager with one ImageView per image string and adds one dot per page. A Timer fires every 10
 * seconds and posts to a main-thread Handler, which moves the pager one page forward and wraps
 * from the last page to the first. Every page change, swiped or timed, goes through the
 * page-change listener, which highlights the matching dot and stores currentId for the next timed
 * step.
 */
package com.rd.ydd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rd.ydd.R;
import com.rd.ydd.adapter.MyPagerAdapter;
import com.rd.ydd.tools.ImageLoader;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.InvestListParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView{
	private ViewPager viewPager;                    //ViewPager
	private LinearLayout viewTag;                   //小图标所在的LinearLayout
	/**
	 * The same list instance is handed to MyPagerAdapter, so clearing or adding here changes what
	 * the pager shows once the adapter is notified.
	 */
	private List<View> viewList = new ArrayList<View>();;                    //for ViewPager中显示的内容
	private MyPagerAdapter adapter;                         //适配器
	/**
	 * One dot per page, with the same index as viewList; it is rebuilt whenever the page data is
	 * set.
	 */
	private ImageView[] pointers;                   //底部滚动的小图标
	/**
	 * Starts at 0 and is only updated by onPageSelected; the timed step reads it to pick the next
	 * page.
	 */
	private int currentId;                          //当前居中的图标
	
	private Context context;
	private List<String> imageChickList;
	private List<InvestListParam> list = new ArrayList<InvestListParam>();
	private List<String> imageList;
	private boolean isShow=true;
	private int position;
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask=new ArrayList<AsyncTask<Object[],Void,Bitmap>>();
	
	private Timer timer=null;
	/**
	 * Created on the constructing (UI) thread, so the Timer's background thread can move the pager
	 * by sending a message here. With 3 pages, currentId 2 goes to page 0 and currentId 0 goes to
	 * page 1.
	 */
	private Handler iniTime=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // With no pages there is nothing to advance to.
            if(viewList.size() > 0) {
            	if (currentId == viewList.size() - 1) {
            		viewPager.setCurrentItem(0);
            	}else {
            		viewPager.setCurrentItem(currentId+1);
            	}
            }
        }
	};
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	    	handler.postDelayed(runnable, 5000);
	    	System.out.println("测试"+position);
	    	if(viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}
			}
	    }
	};
	
	/**
	 * initViewPager must run before setViewPagerData, because the latter uses the adapter and
	 * viewTag that it creates. The timer may start before any data exists, since the handler skips
	 * an empty list.
	 */
	public BannerView(Context context, List<String> imageList) {
		super();
		this.context=context;
		this.imageList=imageList;
		initViewPager();
		runtime();
		setViewPagerData(imageList);
		
	}
	
	
	//初始化ViewPager
    private void initViewPager() { 
		// The banner container's height is set to half the screen width, giving a 2:1 banner; a
		// width of 1080 gives a height of 540.
		RelativeLayout rl_tab=(RelativeLayout) ((Activity)context).findViewById(R.id.home_viewpager);
		
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, BaseParam.mWinwidth/2);
		rl_tab.setLayoutParams(params);
		viewPager = (ViewPager) ((Activity)context).findViewById(R.id.home_tabPager);  //ViewPager 组件
		viewTag = (LinearLayout) ((Activity)context).findViewById(R.id.home_tabiv);    //包含代表图片个数小图标的LinearLayout
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);  //设置适配器
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
    
    //初始化ViewPager适配器中的数据
    private void setViewPagerData(List<String> imageList) {  
		// The pages are rebuilt from scratch, so calling this again replaces the old images rather
		// than appending.
		viewList.clear();
		for (int i = 0; i <imageList.size(); i++) {
			viewList.add(getView(imageList.get(i)));
		}
		// Must follow the list change so that the pager picks up the new page count.
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		pointers = new ImageView[viewList.size()];
		
		
		for (int i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context); //设置小图标的属性
			android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin=10;
			layoutParams.rightMargin=10;
			layoutParams.bottomMargin=20;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ImageView.ScaleType.CENTER);
			pointers[i] = pointer;
			// The dot for page 0 starts highlighted (tab_iv1) and the rest are dimmed (tab_iv0),
			// which matches the initial page.
			if (i == 0) {  //默认选中第一张图片
				pointers[i].setImageDrawable(context.getResources().getDrawable(R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(context.getResources().getDrawable(R.drawable.tab_iv0));
			}
			viewTag.addView(pointer);  //添加到LinearLayout中
		}
        // Keeps the pager on the page it last showed after the data is rebuilt.
        viewPager.setCurrentItem(currentId); //设置默认选中的View
	}

	/*
	 * 获取选项卡需要的图片
	 */
	private View getView(final String id) {
		ImageView view=new ImageView(context);
		android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		// ImageLoader fills this ImageView from the given string, so the view can be returned
		// before its image is shown.
		ImageLoader.getInstances(context).DisplayImage(id, view, true);
		
		
		return view;
	}
	
	private void runtime() {
		
		timer=new Timer();
		// Fixed-rate 10-second ticks, first tick after 10 seconds; the Timer thread ends itself
		// once the host activity is finishing.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				if (((Activity) context).isFinishing()) {
					timer.cancel();
					return;
				}
				iniTime.sendEmptyMessage(0);
			}
		}, 1000*10, 1000*10);
		
	}
	//因为实现了OnPageChangeListener监听器，所以要实现以下3个方法
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) { 			
			// Every pass highlights the selected dot and dims any other one, so after the loop
			// exactly one dot is highlighted.
			for (int i = 0; i < pointers.length; i++) {
				pointers[arg0].setImageDrawable(context.getResources().getDrawable(R.drawable.tab_iv1));
				if (arg0 != i) {
					pointers[i].setImageDrawable(context.getResources().getDrawable(R.drawable.tab_iv0));
				}
			}
			// The next timer step advances from this page, so a manual swipe also resets where the
			// auto-advance continues.
			currentId = arg0;
			viewList.get(arg0).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {

					}
			});
			}
		}

}
