/*
 * Checks the borrowing screens. MyBorrowAct opens the loan application web page and the
 * application records, whose rows each show a state, hide or show an extra part and open a signed
 * loan page. ApplyBorrowAct's rows are all clickable but start nothing. RapidApplyAct needs a type
 * picked from a server-loaded dialog and a long enough explanation before it submits. It stays
 * open with the busy-server toast when the reply is not JSON.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.ApplyBorrowAct;
import com.rd.ydd.activity.center.ApplyRecordAct;
import com.rd.ydd.activity.center.MyBorrowAct;
import com.rd.ydd.activity.center.RapidApplyAct;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BorrowTest extends AppTest {

	@Test
	public void myBorrowOpensApplyPageAndRecordsWithStatesAndLoanPage() throws Exception {
		loginDemo();
		MyBorrowAct menu = start(MyBorrowAct.class);
		click(menu, R.id.my_borrow_ll_borrow);
		Intent apply = next(menu);
		assertEquals(WebMarkDetailsAct.class.getName(), apply.getComponent().getClassName());
		// The apply address is the base URL plus the page path, with no query or signature.
		assertEquals(BaseParam.URL + BaseParam.WEB_WX_PHONE, apply.getStringExtra("url"));
		assertEquals("申请借款", apply.getStringExtra("title"));
		click(menu, R.id.my_borrow_ll_apply);

		// The records page is started from the intent MyBorrowAct just fired.
		ApplyRecordAct records = start(ApplyRecordAct.class, next(menu));
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter for its
		// header row, so the inner adapter is unwrapped to count data rows only.
		final ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 5);
		String[] states = { "审核中", "招标中", "还款中", "已还完", "未通过" };
		for (int i = 0; i < 5; i++)
			assertEquals(states[i], rowText(rows, i, R.id.list_borrow_tv_state));
		assertEquals("信用借款", rowText(rows, 0, R.id.list_borrow_tv_title));
		assertEquals("10000.00", rowText(rows, 0, R.id.list_borrow_tv_account));
		assertEquals("20天", rowText(rows, 2, R.id.list_borrow_tv_time));
		// The first row, 审核中, shows its hidden part and the second, 招标中, does not.
		assertEquals(View.VISIBLE, rows.getView(0, null, null).findViewById(R.id.list_borrow_ll_hidden).getVisibility());
		assertEquals(View.GONE, rows.getView(1, null, null).findViewById(R.id.list_borrow_ll_hidden).getVisibility());

		// Position 2 counts the list header at 0, so it is the second data row, whose borrow id is
		// 502.
		list.performItemClick(null, 2, 2);
		Intent loan = next(records);
		assertEquals(WebMarkDetailsAct.class.getName(), loan.getComponent().getClassName());
		String url = loan.getStringExtra("url");
		assertTrue(url, url.startsWith(BaseParam.URL + BaseParam.WEB_GET_CONTENT + "?"));
		assertEquals("502", Uri.parse(url).getQueryParameter("borrow_id"));
	}

	@Test
	public void applyBorrowShowsItsRows() throws Exception {
		// No login is needed to open this page.
		ApplyBorrowAct act = start(ApplyBorrowAct.class);
		assertEquals("申请借款", text(act, R.id.include_tv_title));
		int[] rows = { R.id.apply_ll_mortgage, R.id.apply_ll_guarantee, R.id.apply_ll_transfer, R.id.apply_ll_help,
				R.id.apply_ll_second, R.id.apply_ll_apply };
		for (int id : rows) {
			assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
			click(act, id);
		}
		// Each row has a click listener, since click() asserts it, yet none starts an activity.
		assertNull(next(act));
		click(act, R.id.include_iv_left);
		assertTrue(act.isFinishing());
	}

	@Test
	public void rapidApplyPicksTypeChecksTextAndApplies() throws Exception {
		loginDemo();
		// Set before the start, as the page reads the name when it opens.
		BaseParam.USER_NAME = "demo";
		final RapidApplyAct act = start(RapidApplyAct.class);
		assertEquals("demo", text(act, R.id.rapid_tv_user_name));
		click(act, R.id.include_tv_right);
		// Submitting before a type is picked gives a toast.
		assertEquals("请选择借款类型", ShadowToast.getTextOfLatestToast());
		click(act, R.id.rapid_ll_dialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		final ListView types = (ListView) dialog.findViewById(R.id.listview);
		// The three types come from the StubServer, so the dialog list fills once that reply
		// arrives.
		waitFor(() -> types.getAdapter().getCount() == 3);
		assertEquals("信用借款", rowText(types.getAdapter(), 0, R.id.list_dialog_tv_bank));
		// This list has no header, so position 1 is the second type.
		types.performItemClick(null, 1, 1);
		assertEquals("抵押借款", text(act, R.id.rapid_tv_type));

		((EditText) act.findViewById(R.id.rapid_et_money)).setText("5000");
		((EditText) act.findViewById(R.id.rapid_et_explain)).setText("资金周转");
		click(act, R.id.include_tv_right);
		// 资金周转 has four characters, fewer than six.
		assertEquals("借款说明不能少于6个字", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.rapid_et_explain)).setText("店铺扩张需要资金周转");
		((EditText) act.findViewById(R.id.rapid_et_remark)).setText("三个月还清");
		click(act, R.id.include_tv_right);
		waitFor(() -> act.isFinishing());
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject added = server.users.get("demo").borrows.get(0);
		assertEquals("抵押借款", added.get("title").getAsString());
		// The amount typed as 5000 is stored as 5000.00.
		assertEquals("5000.00", added.get("account").getAsString());
		assertEquals("店铺扩张需要资金周转", added.get("content").getAsString());
		assertEquals("三个月还清", added.get("remark").getAsString());
	}

	@Test
	public void rapidApplyShowsTheErrorWhenTheReplyIsNotJson() throws Exception {
		loginDemo();
		reply(BaseParam.URL_INVEST_LIMIT_BORROW, "<html>502 Bad Gateway</html>");
		final RapidApplyAct act = start(RapidApplyAct.class);
		click(act, R.id.rapid_ll_dialog);
		final ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, 1, 1);
		((EditText) act.findViewById(R.id.rapid_et_money)).setText("5000");
		((EditText) act.findViewById(R.id.rapid_et_explain)).setText("店铺扩张需要资金周转");
		((EditText) act.findViewById(R.id.rapid_et_remark)).setText("三个月还清");
		click(act, R.id.include_tv_right);
		waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed submit leaves the page open.
		assertFalse(act.isFinishing());
	}
}
