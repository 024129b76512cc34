/*
 * Checks the invest tab. FinancingAct loads five loans per page, appends the next page on pull-up,
 * opens a signed loan page and reloads from page one after coming back. The second tab button
 * shows FinancingSucceAct's completed loans, and the test checks that button's background. A
 * second test checks how success rows split the rate into whole and fraction parts on reused
 * views, and that a list reply without invest_list still shows the server's message.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.activity.FinancingAct;
import com.rd.ydd.activity.FinancingSucceAct;
import com.rd.ydd.activity.FinancingTabAct;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InvestListTest extends AppTest {

	@Test
	public void investTabPagesOpensLoanPageAndSecondTabShowsCompletedLoans() throws Exception {
		LandParam land = loginDemo();
		// The controller is kept so the lifecycle can be driven later to simulate coming back.
		ActivityController<FinancingTabAct> controller = Robolectric.buildActivity(FinancingTabAct.class).setup();
		FinancingTabAct tab = controller.get();
		final FinancingAct invest = (FinancingAct) tab.getLocalActivityManager().getCurrentActivity();
		final PullToRefreshListView list = (PullToRefreshListView) invest.findViewById(R.id.listview);
		// The first page holds five loans.
		waitFor(() -> rows(list).getCount() == 5);
		assertEquals("个体商户进货借款", rowText(rows(list), 0, R.id.home_list_tv_title));
		assertEquals("担保企业经营借款", rowText(rows(list), 4, R.id.home_list_tv_title));

		// 上拉加载第二页: 其余两行接在后面
		pullUp(list);
		// The second page adds two, making seven.
		waitFor(() -> rows(list).getCount() == 7);
		assertEquals("农业种植扩产借款", rowText(rows(list), 6, R.id.home_list_tv_title));

		// 点第二行 (列表头占位置 0) -> 标的详情网页, 带签名地址
		ListView lv = list.getRefreshableView();
		lv.performItemClick(null, 2, 0);
		Intent page = next(invest);
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		assertEquals("投资项目", page.getStringExtra("title"));
		Uri url = Uri.parse(page.getStringExtra("url"));
		// No reply() here, so BaseParam.URL equals server.url().
		assertTrue(url.toString().startsWith(server.url() + "web/invest/content.html?"));
		assertEquals("202", url.getQueryParameter("borrow_id"));
		assertEquals(land.getOauth_token(), url.getQueryParameter("oauth_token"));
		assertEquals("1", url.getQueryParameter("uid"));
		assertEquals(StubServer.httpPermission(url.getQueryParameter("ts")), url.getQueryParameter("sign"));

		// 从详情页回来: 从第一页重新加载, 不重复追加
		controller.pause().stop().restart().start().resume();
		// Seven would mean page two stayed; twelve would mean page one was appended again.
		waitFor(() -> rows(list).getCount() == 5);

		// 第二个按钮 -> 成功案例
		click(tab, R.id.password_change_tab_btn02);
		FinancingSucceAct done = (FinancingSucceAct) tab.getLocalActivityManager().getCurrentActivity();
		final PullToRefreshListView doneList = (PullToRefreshListView) done.findViewById(R.id.listview);
		waitFor(() -> rows(doneList).getCount() == 3);
		assertEquals("服装批发周转借款", rowText(rows(doneList), 0, R.id.financing_success_tv_title));
		assertEquals("短期过桥借款", rowText(rows(doneList), 2, R.id.financing_success_tv_title));
		// The second button's background must come from btn_financing_success_normal after the
		// switch.
		assertEquals(R.drawable.btn_financing_success_normal, shadowOf(
				tab.findViewById(R.id.password_change_tab_btn02).getBackground()).getCreatedFromResId());
	}

	@Test
	public void successRowsShowWholeRatesAndListsShowServerMessages() throws Exception {
		// Whole rates leave no fraction, so these rows must show only the '%' sign.
		server.cases.get(1).addProperty("apr", "12");
		server.cases.get(2).addProperty("apr", "100");
		FinancingSucceAct done = start(FinancingSucceAct.class);
		final PullToRefreshListView doneList = (PullToRefreshListView) done.findViewById(R.id.listview);
		waitFor(() -> rows(doneList).getCount() == 3);
		View row = rows(doneList).getView(0, null, null);
		// The first case's rate has a .50 fraction, shown apart from the whole part.
		assertEquals(".50%", ((TextView) row.findViewById(R.id.financing_success_tv_small_rate)).getText().toString());
		for (int i = 1; i < 3; i++) {	// 复用第一行的视图
			rows(doneList).getView(i, row, null);
			// Reusing row 0's view, the .50 must not remain.
			assertEquals("%", ((TextView) row.findViewById(R.id.financing_success_tv_small_rate)).getText().toString());
		}
		assertEquals("100", ((TextView) row.findViewById(R.id.financing_success_tv_rate)).getText().toString());

		// 没有 invest_list 的回复也显示服务器的提示
		reply(BaseParam.URL_INVEST_INDEX, "{\"res_code\":0,\"res_msg\":\"系统维护中\"}");
		// A new FinancingAct makes its first request after reply(), so it meets the fixed body.
		start(FinancingAct.class);
		waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// Strips the header wrapper so counts and positions cover data rows only.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}
}
