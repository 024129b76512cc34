/*
 * ListView whose rows slide their R.id.front view left to reveal what lies behind. Both
 * onInterceptTouchEvent and onTouchEvent pass events through handle, which picks the front view
 * under touch-down, starts a swipe on a horizontal drag past the touch slop, follows the finger
 * and on release snaps the row open or shut; open and move animate translationX and keep the
 * opened list current. Only left mode with reveal is handled; any other setting turns swiping off.
 */
package com.rd.ydd.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.rd.ydd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的ListView：行内 R.id.front 向左滑开，露出后面的 R.id.back
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_LEFT = 0;		// 向左滑
	public static final int SWIPE_ACTION_REVEAL = 0;	// 滑开露出后视图

	private int swipeMode = SWIPE_MODE_LEFT;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetLeft = 0;						// 打开后前视图留在屏幕上的宽度
	private long animationTime = 200;
	/**
	 * When set, holding a row for the long-press timeout opens it.
	 */
	private boolean openOnLongPress = false;
	private int touchSlop;
	private float downX, downY, startX;
	private boolean swiping = false;
	private View front;									// 正在拖动的前视图
	private List<View> opened = new ArrayList<View>();	// 已打开的前视图
	/**
	 * Opens the touched row after a long press; posted on touch-down and removed on release, when
	 * a swipe starts, or when the finger moves vertically past the slop.
	 */
	private Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (front != null) {
				open(front, true);
			}
		}
	};

	public SwipeListView(Context context) {
		super(context);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/**
	 * 关闭所有已滑开的行
	 */
	public void closeOpenedItems() {
		for (View v : opened) {
			move(v, 0);
		}
		// Rows only start animating back here, while the list is emptied at once.
		opened.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true once a swipe starts takes the rest of the gesture away from the child
		// rows.
		if (handle(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handle(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 处理横向拖动，返回 true 表示事件已用于侧滑
	 */
	private boolean handle(MotionEvent ev) {
		if (swipeMode != SWIPE_MODE_LEFT || swipeActionLeft != SWIPE_ACTION_REVEAL) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(longPress);
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			front = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, so subtracting the first visible
				// position gives the child index.
				front = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.front);
			}
			// 点在别的行上时先关闭已打开的行
			if (front == null || !opened.contains(front)) {
				closeOpenedItems();
			}
			if (front != null) {
				// Starting from the current translation lets an open row be dragged shut from
				// where it sits.
				startX = front.getTranslationX();
				if (openOnLongPress) {
					postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				}
			}
			// DOWN is never consumed, so the list still handles taps and scrolls normally.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (front == null) {
				return false;
			}
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (!swiping) {
				// A swipe begins only when horizontal movement passes the slop and outweighs
				// vertical movement: with slop 8, dx −20 and dy 5 swipes, while dx −20 and dy 25
				// does not.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					swiping = true;
					removeCallbacks(longPress);
					// 取消列表自身的按下状态
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else {
					if (Math.abs(dy) > touchSlop) {
						removeCallbacks(longPress);
						// A vertical drag gives up the row so the list can scroll.
						front = null;
					}
					return false;
				}
			}
			// Clamped between openX and 0: the row moves only left and never past its open
			// position.
			front.setTranslationX(Math.max(openX(front), Math.min(0, startX + dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (!swiping) {
				return false;
			}
			swiping = false;
			// Opens when released past half the open distance: width 400 and offsetLeft 100 give
			// openX −300, so −160 opens and −100 closes.
			open(front, front.getTranslationX() < openX(front) / 2);
			return true;
		}
		return false;
	}

	private float openX(View v) {
		// The min with 0 means an offset as wide as the row or wider leaves it closed.
		return Math.min(0, offsetLeft - v.getWidth());
	}

	private void open(View v, boolean open) {
		move(v, open ? openX(v) : 0);
		// Removing first keeps a row from being listed twice when it is opened again.
		opened.remove(v);
		if (open) {
			opened.add(v);
		}
	}

	private void move(View v, float x) {
		// Cancelling any running animation keeps two animations from driving the same view.
		v.animate().cancel();
		if (animationTime > 0) {
			v.animate().translationX(x).setDuration(animationTime);
		} else {
			v.setTranslationX(x);
		}
	}
}
