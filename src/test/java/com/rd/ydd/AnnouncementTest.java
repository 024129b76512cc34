/*
 * Robolectric tests of the announcement list and detail screens, run against the stub server. The
 * list loads five rows, and a pull-up adds two more. A further pull-up with nothing left shows the
 * no-data toast and keeps seven rows. Tapping a row opens the detail screen with an id extra. The
 * detail tests cover the title, the date, and HTML content with an inline image scaled to the
 * screen width. They also cover an image address with no extension and a reply whose content is a
 * plain string instead of an object.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.ydd.activity.center.AnnouncementAct;
import com.rd.ydd.activity.center.AnnouncementContentAct;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnnouncementTest extends AppTest {

	@Test
	public void announcementsPageOnPullUpAndOpenContent() throws Exception {
		AnnouncementAct act = start(AnnouncementAct.class);
		PullToRefreshListView pull = (PullToRefreshListView) act.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter, so rows are counted on the wrapped
		// adapter, which leaves out header and footer views.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 5);
		assertEquals("关于国庆节期间提现安排的公告", rowText(rows, 0, R.id.announcement_tv_title));
		// The expected date comes from the same AppTools formatter, so the test does not depend on
		// the date format or the time zone.
		assertEquals(AppTools.timestampToDate3(1411900000L), rowText(rows, 0, R.id.announcement_tv_time));
		assertEquals("中秋节放假公告", rowText(rows, 4, R.id.announcement_tv_title));

		pullUp(pull);
		waitFor(() -> rows.getCount() == 7);
		assertEquals("平台正式上线公告", rowText(rows, 6, R.id.announcement_tv_title));
		pullUp(pull);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// A page with no data leaves the rows already loaded in place.
		assertEquals(7, rows.getCount());

		list.performItemClick(null, 3, 3);
		Intent open = next(act);
		assertEquals(AnnouncementContentAct.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
	}

	@Test
	public void contentShowsTitleDateAndHtmlWithImage() throws Exception {
		final AnnouncementContentAct act = start(AnnouncementContentAct.class,
				new Intent(app(), AnnouncementContentAct.class).putExtra("id", "1"));
		waitFor(() -> text(act, R.id.noticecontent_tv_title).length() > 0);
		assertEquals("关于国庆节期间提现安排的公告", text(act, R.id.noticecontent_tv_title));
		assertEquals(AppTools.timestampToDate3(1411900000L), text(act, R.id.noticecontent_tv_addtime));
		final TextView content = (TextView) act.findViewById(R.id.noticecontent_tv_content);
		assertTrue(content.getText().toString().contains("国庆节期间提现将于节后第一个工作日到账。"));
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, images.length);
		// The {url} placeholder in stored content ends up as server.url(), as the next test sets
		// up explicitly.
		assertEquals(server.url() + "img/notice1.png", images[0].getSource());
		// 图片下载后按屏宽缩放: 400x200 的图高为宽的一半 (占位图是方的)
		waitFor(() -> images[0].getDrawable().getBounds().height() * 2 == images[0].getDrawable().getBounds().width());
		// A positive width rules out zero bounds, which would also pass the half-height check
		// because 0 * 2 == 0.
		assertTrue(images[0].getDrawable().getBounds().width() > 0);
	}

	@Test
	public void contentWithAnImageWithoutExtensionOrNoContentObject() throws Exception {
		// The notice at index 1 is the one fetched with id 2 below; its content is replaced before
		// the screen starts.
		server.notices.get(1).addProperty("content", "<p>升级公告</p><img src=\"{url}img/notice1\"/>");
		final AnnouncementContentAct act = start(AnnouncementContentAct.class,
				new Intent(app(), AnnouncementContentAct.class).putExtra("id", "2"));
		waitFor(() -> text(act, R.id.noticecontent_tv_title).length() > 0);
		TextView content = (TextView) act.findViewById(R.id.noticecontent_tv_content);
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		assertEquals(server.url() + "img/notice1", images[0].getSource());

		// content 不是对象: 页面留空, 不崩溃
		reply(BaseParam.URL_NOTICE_GETCONTENT, "{\"res_code\":1,\"content\":\"升级公告\"}");
		AnnouncementContentAct odd = start(AnnouncementContentAct.class,
				new Intent(app(), AnnouncementContentAct.class).putExtra("id", "2"));
		// There is no text to wait for in this case, so settle is used instead of waitFor.
		settle();
		assertEquals("", text(odd, R.id.noticecontent_tv_title));
	}
}
