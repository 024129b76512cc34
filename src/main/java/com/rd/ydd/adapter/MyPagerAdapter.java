/*
 * Pages a fixed list of ready-made views: instantiateItem attaches the view at a position to the
 * pager and returns that same view as the page key, isViewFromObject compares by identity, and
 * destroyItem detaches it again.
 */
package com.rd.ydd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器，每页一个View
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public MyPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = viewList.get(position);
		((ViewGroup) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	// 数据更换后旧页面不在列表中，让ViewPager重建
	@Override
	public int getItemPosition(Object object) {
		// Views still in the list report their current index, so after a reorder the pager moves
		// them instead of rebuilding them.
		int index = viewList.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
