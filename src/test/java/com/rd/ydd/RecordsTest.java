/*
 * Tests the six record lists reached from the record tab. The popup in RecordTabAct switches the
 * embedded list screen. Each screen, opened alone with value 1, shows one page of the demo user's
 * records and appends the rest on pull-up. It keeps its page when the network is off or a page
 * comes back empty. The repayment list lets a swiped row repay, then reloads from page one. The
 * helpers list, rows and texts read the list view, its data adapter under any header wrapper, and
 * all text in a row.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.activity.InvestmentRecordAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.ReceivableRecordAct;
import com.rd.ydd.activity.RechargeRecordAct;
import com.rd.ydd.activity.RecordRefundAct;
import com.rd.ydd.activity.RecordTabAct;
import com.rd.ydd.activity.WaterMoneyAct;
import com.rd.ydd.activity.WithdrawalRecordAct;
import com.rd.ydd.stub.StubServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordsTest extends AppTest {

	/** 六种记录, 顺序与弹出列表相同 */
	private static final Class<?>[] SCREENS = { WaterMoneyAct.class, InvestmentRecordAct.class,
			ReceivableRecordAct.class, RecordRefundAct.class, RechargeRecordAct.class, WithdrawalRecordAct.class };

	@Test
	public void popupListPicksTheRecordTab() throws Exception {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		click(main, R.id.main_ll_log);
		RecordTabAct records = (RecordTabAct) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(records.getLocalActivityManager().getCurrentActivity() instanceof WaterMoneyAct);
		assertEquals("资金流水", text(records, R.id.include_tv_title));
		// picks are popup positions in SCREENS order, so 1 is investment records and 3 is
		// repayment records; the final title is the last pick's.
		int[] picks = { 1, 3 };
		Class<?>[] shows = { InvestmentRecordAct.class, RecordRefundAct.class };
		for (int i = 0; i < picks.length; i++) {
			click(records, R.id.include_ll_record);
			PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
			assertEquals(6, list.getAdapter().getCount());
			list.performItemClick(list.getAdapter().getView(picks[i], null, list), picks[i], picks[i]);
			// Idling the main looper runs the posted dismissal and tab switch before they are
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(popup.isShowing());
			assertEquals(shows[i], records.getLocalActivityManager().getCurrentActivity().getClass());
		}
		assertEquals("还款记录", text(records, R.id.include_tv_title));
	}

	@Test
	public void recordListsShowTheAccountRowsAndPageOnPullUp() throws Exception {
		loginDemo();
		StubServer.User demo = server.users.get("demo");
		// totals, second and SCREENS are parallel: index i gives the full record count and a text
		// expected in row 1 of screen i.
		int[] totals = { demo.cashlog.size(), demo.investments.size(), demo.receivables.size(),
				demo.repayments.size(), demo.recharges.size(), demo.withdrawals.size() };
		String[] second = { "+5000.00", "房产抵押装修借款", "门店扩张借款[5/6]", "1050.00", "10000.00", "1000.00元" };
		for (int i = 0; i < SCREENS.length; i++) {
			final Activity screen = open(SCREENS[i]);
			// The first load fills one page of server.pageSize rows. A single pull-up then reaches
			// the total because each seed list fits in two pages, for example 5 then 7 rows for
			// repayments.
			waitFor(() -> rows(screen).getCount() == server.pageSize);
			assertTrue(SCREENS[i].getSimpleName(), texts(rows(screen).getView(1, null, null)).contains(second[i]));
			pullUp(list(screen));
			final int total = totals[i];
			waitFor(() -> rows(screen).getCount() == total);
		}
	}

	@Test
	public void aPullUpThatLoadsNothingAsksForTheSamePageAgain() throws Exception {
		loginDemo();
		StubServer.User demo = server.users.get("demo");
		List<?>[] records = { demo.cashlog, demo.investments, demo.receivables, demo.repayments, demo.recharges,
				demo.withdrawals };
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		for (int i = 0; i < SCREENS.length; i++) {
			final Activity screen = open(SCREENS[i]);
			waitFor(() -> rows(screen).getCount() == server.pageSize);
			// 断网时上拉: 不发请求, 下拉圈停下, 页码不变
			shadowOf(cm).setActiveNetworkInfo(null);
			list(screen).setRefreshing(false);
			pullUp(list(screen));
			assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
			assertFalse(list(screen).isRefreshing());
			shadowOf(cm).setActiveNetworkInfo(network);
			pullUp(list(screen));
			final int total = records[i].size();
			waitFor(() -> rows(screen).getCount() == total);
			// 末页之后没有数据 (5), 有了新记录再上拉就取到它们
			pullUp(list(screen));
			waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			@SuppressWarnings("unchecked")
			List<JsonObject> more = (List<JsonObject>) records[i];
			// Records are copied from the first one until the list is longer than two pages.
			while (more.size() <= 2 * server.pageSize)
				more.add(more.get(0).deepCopy());
			pullUp(list(screen));
			// The next pull-up asks for page three again and gets the rows past two pages; with
			// pageSize 5 and 7 records, the copies make 11, so the count becomes 7 + 11 - 10 = 8.
			final int all = total + more.size() - 2 * server.pageSize;
			waitFor(() -> rows(screen).getCount() == all);
			// Reset so the next screen's wait for the no-data toast cannot match this screen's old
			// toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void repayOnASwipedRowPaysThatRepayment() throws Exception {
		loginDemo();
		final RecordRefundAct refund = (RecordRefundAct) open(RecordRefundAct.class);
		// The repayment seed has 7 rows, so page one shows 5 and the pull-up brings the count to
		// 7.
		waitFor(() -> rows(refund).getCount() == 5);
		pullUp(list(refund));	// 先上拉到第二页
		waitFor(() -> rows(refund).getCount() == 7);
		ListView lv = list(refund).getRefreshableView();
		// 第一行 (列表头可能已滚出)
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		View repay = row.findViewById(R.id.example_row_b_action_3);
		View slide = row.findViewById(R.id.item_hsrv);
		swipeLeft(slide);
		assertTrue(slide.getScrollX() > 0 && repay.getVisibility() == View.VISIBLE);
		// 又一次按下 (还没抬起) 不会把行关上
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_DOWN, 5, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(slide.getScrollX() > 0);
		assertTrue(repay.performClick());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定立即还款吗？", ((TextView) confirm.findViewById(R.id.dialog_tv_hint)).getText().toString());
		assertTrue(confirm.findViewById(R.id.dialog_btn_ensure).performClick());
		waitFor(() -> "还款成功".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.User demo = server.users.get("demo");
		assertEquals("1", demo.repayments.get(0).get("status").getAsString());
		// Repaying row 0 takes its 1050 from usable funds: 12580.50 - 1050 = 11530.50.
		assertEquals(12580.50 - 1050, demo.acc_usemoney, 0.001);
		// 从第一页重新加载 (不再追加第二页): 这一行已还, 不再能滑开
		waitFor(() -> texts(row).contains("已还|"));
		// After the repayment the list reloads only page one, so the count falls back from 7 to
		// pageSize.
		assertEquals(server.pageSize, rows(refund).getCount());
		swipeLeft(slide);
		// A repaid row no longer slides, so the swipe leaves scrollX at 0.
		assertEquals(0, slide.getScrollX());
	}

	/** 在行的内容上向左滑 (开着的行右边是还款按钮) */
	private void swipeLeft(View slide) {
		// Down at x 250 and up at x 60 fifty milliseconds later is a 190-pixel move left with no
		// move events between; idling the looper lets any posted scroll finish.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 60, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 像资产页那样单独打开 (value 1: 带标题栏) */
	private Activity open(Class<?> cls) {
		Intent intent = new Intent(app(), cls).putExtra("value", 1);
		// asSubclass fails at run time unless cls is an Activity, and it gives start a typed
		// class.
		return start(cls.asSubclass(Activity.class), intent);
	}

	private PullToRefreshListView list(Activity a) {
		// The repayment screen uses refund_list; the other five share listview.
		return (PullToRefreshListView) a.findViewById(a instanceof RecordRefundAct ? R.id.refund_list : R.id.listview);
	}

	private ListAdapter rows(Activity a) {
		ListAdapter adapter = list(a).getRefreshableView().getAdapter();
		// A list with a header wraps its adapter in HeaderViewListAdapter; unwrapping keeps counts
		// and positions on data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String texts(View v) {
		// Collects each TextView's text in depth-first order, each followed by "|", so a row can
		// be searched with contains for a whole label such as "已还|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing, because the loop
		// condition fails at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
