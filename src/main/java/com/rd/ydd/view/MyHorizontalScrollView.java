/*
 * A HorizontalScrollView that forwards each scroll change to at most one listener, after the base
 * class has handled it. Setting a new listener replaces the old one, and setting null turns
 * forwarding off.
 */
package com.rd.ydd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的HorizontalScrollView
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private OnHorizontalScrollListener listener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnHorizontalScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Receives the new and the previous horizontal and vertical scroll origins, exactly as passed
	 * to View.onScrollChanged.
	 */
	public interface OnHorizontalScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
