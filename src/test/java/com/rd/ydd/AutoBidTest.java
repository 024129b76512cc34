/*
 * Checks the automatic-bid screens. With demo's saved setting the page shows it, amend opens the
 * signed web page with id 1, and delete, once confirmed, empties the StubServer's list and closes
 * the page. With no setting, or a reply with no list, the page closes and opens the add page
 * instead. checkAutoUrl holds the address checks these pages share, and WebTender loads the same
 * address for an id passed in.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.AutomaticBidAct;
import com.rd.ydd.activity.center.WebTender;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AutoBidTest extends AppTest {

	/** 自动投标页的地址: 签名正确, 带登录信息, 返回 id 参数 (没有为 null) */
	private String checkAutoUrl(String url) {
		Uri uri = Uri.parse(url);
		// The part before '?' must be the base URL plus the auto-bid page path.
		assertEquals(BaseParam.URL + BaseParam.WEB_AUTO_BORROW, url.substring(0, url.indexOf('?')));
		assertEquals(app().getLandParam().getOauth_token(), uri.getQueryParameter("oauth_token"));
		assertEquals("1", uri.getQueryParameter("uid"));
		// The sign must equal StubServer.httpPermission of the same ts, so the app and the
		// StubServer agree on signing.
		assertEquals(StubServer.httpPermission(uri.getQueryParameter("ts")), uri.getQueryParameter("sign"));
		// getQueryParameter gives null when the address has no id.
		return uri.getQueryParameter("id");
	}

	@Test
	public void autoBidShowsSettingAmendsAndDeletes() throws Exception {
		loginDemo();
		final AutomaticBidAct act = start(AutomaticBidAct.class);
		waitFor(() -> text(act, R.id.automatic_tv_money).equals("500"));
		assertEquals("10%-15%", text(act, R.id.automatic_tv_rate));
		assertEquals("1-6个月/10-30天", text(act, R.id.automatic_tv_time));
		assertEquals("按月分期还款、每月还息到期还本", text(act, R.id.automatic_tv_way));
		assertEquals("担保标,信用标,秒标", text(act, R.id.automatic_tv_type));

		click(act, R.id.automatic_tv_amend);
		Intent amend = next(act);
		assertEquals(WebMarkDetailsAct.class.getName(), amend.getComponent().getClassName());
		assertEquals("修改自动投标", amend.getStringExtra("title"));
		assertEquals("1", checkAutoUrl(amend.getStringExtra("url")));

		click(act, R.id.automatic_tv_delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除自动投标设置吗？", shadowOf(dialog).getTitle().toString());
		// The positive button sends the delete; the page finishes after the reply is handled.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> act.isFinishing());
		assertTrue(server.users.get("demo").autos.isEmpty());
	}

	@Test
	public void noSettingOpensAddPageAndWebTenderLoadsIt() throws Exception {
		loginDemo();
		// Emptying the StubServer's list before the start makes the page take the no-setting path.
		server.users.get("demo").autos.clear();
		final AutomaticBidAct act = start(AutomaticBidAct.class);
		waitFor(() -> act.isFinishing());
		Intent add = next(act);
		assertEquals(WebMarkDetailsAct.class.getName(), add.getComponent().getClassName());
		assertEquals("添加自动投标", add.getStringExtra("title"));
		assertNull(checkAutoUrl(add.getStringExtra("url")));

		// An int extra of 7 must reach the loaded address as id=7.
		WebTender tender = start(WebTender.class, new Intent(app(), WebTender.class).putExtra("id", 7));
		WebView web = (WebView) tender.findViewById(R.id.include_web_view);
		assertEquals("7", checkAutoUrl(shadowOf(web).getLastLoadedUrl()));
		assertEquals("自动投标", text(tender, R.id.include_tv_title));
		Object bridge = shadowOf(web).getJavascriptInterface("webReturn");	// 页面可回调 (Android 4.2+ 要注解)
		assertNotNull(bridge.getClass().getMethod("webReturn", String.class, String.class)
				.getAnnotation(JavascriptInterface.class));

		// 回复里没有 auto_list 也打开添加页
		reply(BaseParam.URL_AUTO_BORROW_LIST, "{\"res_code\":5,\"res_msg\":\"暂无数据\"}");
		// A new page is started because only requests made after reply() meet the fixed body.
		final AutomaticBidAct again = start(AutomaticBidAct.class);
		waitFor(() -> again.isFinishing());
		assertEquals("添加自动投标", next(again).getStringExtra("title"));
	}
}
