/*
 * Checks the home page inside MainTabAct. It lists forecast loans, the first page of loans being
 * invested and completed loans, and shows three banners with a dot each. It rebinds recycled rows
 * without leftovers and reloads on pull-down. A row click opens the login page when logged out or
 * a signed loan page when logged in.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.ydd.activity.HomeAct;
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsBannersAndLoansRefreshesAndOpensLoans() throws Exception {
		server.foreshow.get(0).addProperty("biao_type", 0);	// 未知类型: 无图标
		MainTabAct main = start(MainTabAct.class);
		// Home is the page MainTabAct shows at start, held in its LocalActivityManager.
		final HomeAct home = (HomeAct) main.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) home.findViewById(R.id.home_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// 2 预告 + 第一页 5 个投资中 + 3 已完成
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("车辆抵押周转借款", rowText(list.getAdapter(), 0, R.id.home_list_tv_title));
		assertEquals("个体商户进货借款", rowText(list.getAdapter(), 2, R.id.home_list_tv_title));
		assertEquals("门店扩张借款", rowText(list.getAdapter(), 7, R.id.home_list_tv_title));
		// Three banners sit in the pager, with one indicator dot per banner.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.home_tabPager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.home_tabiv)).getChildCount());

		// 复用的行不留上一行的标记: 月标点, 奖励点, 类型图标, "还款中"
		ListAdapter rows = list.getAdapter();
		// Row 0 is built once and its view is passed back as convertView for other rows, so marks
		// left by an earlier bind would stay visible.
		View row = rows.getView(0, null, list);
		rows.getView(1, row, list);	// 15 天, 有奖励, 新手标
		assertEquals(View.GONE, row.findViewById(R.id.home_list_tian).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.home_list_jiang).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.home_list_biao_type).getVisibility());
		rows.getView(7, row, list);	// 满标 100: 还款中
		rows.getView(2, row, list);	// 45.5%, 无奖励
		assertEquals(View.GONE, row.findViewById(R.id.home_list_jiang).getVisibility());
		// The progress bar's text field is read by reflection; null means the label set for row 7
		// did not carry over.
		assertNull(ReflectionHelpers.getField(row.findViewById(R.id.roundProgressBar11), "text"));

		// 下拉刷新: 服务器少了一个预告标
		server.foreshow.remove(0);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.home_srcl);
		// The listener is a private field, so it is fetched by reflection and called as a
		// pull-down would call it.
		PullToRefreshBase.OnRefreshListener<?> refresh = ReflectionHelpers.getField(scroll, "mOnRefreshListener");
		ReflectionHelpers.callInstanceMethod(refresh, "onRefresh",
				ReflectionHelpers.ClassParameter.from(PullToRefreshBase.class, scroll));
		// One forecast fewer brings the count from 10 to 9.
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals("新手体验标", rowText(list.getAdapter(), 0, R.id.home_list_tv_title));

		// Logged out, a row click opens the login page.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(LoginAct.class.getName(), next(home).getComponent().getClassName());

		LandParam land = loginDemo();
		// After login, row 1 is loan 201.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent web = next(home);
		assertEquals(WebMarkDetailsAct.class.getName(), web.getComponent().getClassName());
		assertEquals(home.getString(R.string.my_invest), web.getStringExtra("title"));
		String url = web.getStringExtra("url");
		// The parameters must appear in this order, with ts and the sign after borrow_id.
		assertTrue(url, url.startsWith(BaseParam.URL + BaseParam.WEB_GET_CONTENT + "?oauth_token="
				+ land.getOauth_token() + "&uid=" + land.getUid() + "&borrow_id=201&ts="));
		assertTrue(url, url.contains("&sign="));
	}
}
