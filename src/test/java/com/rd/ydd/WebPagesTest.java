/*
 * Checks the activities that show web content. The advert page must load the HTML fetched from its
 * url extra through loadDataWithBaseURL. WebMarkDetailsAct, WebRecharge and WebTender must show
 * their titles and load the right addresses. signed checks that an address starts with the server
 * and path, carries the logged-in token and uid, and has a sign that matches
 * StubServer.httpPermission for its own ts.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.rd.ydd.activity.ActivitiyAdvertAct;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.WebRecharge;
import com.rd.ydd.activity.center.WebTender;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.LandParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTest {

	@Test
	public void advertPageShowsTheHtmlFromItsAddress() throws Exception {
		Intent intent = new Intent(app(), ActivitiyAdvertAct.class).putExtra("url", server.url() + "advert/1.html");
		ActivitiyAdvertAct advert = start(ActivitiyAdvertAct.class, intent);
		final ShadowWebView web = shadowOf((WebView) advert.findViewById(R.id.noticecontent_tv_content));
		// The page is fetched in the background, so the test waits until the web view has been
		// given data.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		String html = web.getLastLoadDataWithBaseURL().data;
		assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
		// Html.fromHtml drops the tags, so the text checks see only the shown words; the image
		// must still point at the server's absolute address.
		String shown = Html.fromHtml(html).toString();
		assertTrue(shown, shown.contains("新手专享"));
		assertTrue(shown.contains("注册即送体验金"));
		assertTrue(html.contains(server.url() + "img/banner1.png"));
	}

	@Test
	public void webPagesShowTitleLoadSignedAddressesAndGoBack() throws Exception {
		String url = server.url() + "web/terms.html";
		WebMarkDetailsAct page = start(WebMarkDetailsAct.class, new Intent(app(), WebMarkDetailsAct.class)
				.putExtra("title", "服务条款").putExtra("url", url).putExtra("size", 1));
		assertEquals("服务条款", text(page, R.id.include_tv_title));
		WebView webView = (WebView) page.findViewById(R.id.include_web_view);
		ShadowWebView web = shadowOf(webView);
		assertEquals(url, web.getLastLoadedUrl());
		// The entries are pushed by hand so that the shadow's history holds a page to go back to.
		web.pushEntryToHistory(url);
		// 页内链接在本页打开; 返回键回到上一页, 左上角返回关闭
		web.getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "web/about.html");
		assertEquals(server.url() + "web/about.html", web.getLastLoadedUrl());
		web.pushEntryToHistory(web.getLastLoadedUrl());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With history present, the back key goes back once in the web view and leaves the
		// activity open; only the title bar's left button finishes it.
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		click(page, R.id.include_iv_left);
		assertTrue(page.isFinishing());

		LandParam land = loginDemo();
		// The recharge and auto-invest pages build signed addresses with login data, so loginDemo
		// runs first and its token and uid are expected in the query.
		WebRecharge recharge = start(WebRecharge.class, new Intent(app(), WebRecharge.class).putExtra("money", "100"));
		assertEquals("充值", text(recharge, R.id.include_tv_title));
		Uri rechargeUrl = signed(recharge, "web/account/recharge.html", land);
		assertEquals("100", rechargeUrl.getQueryParameter("money"));

		WebTender tender = start(WebTender.class, new Intent(app(), WebTender.class).putExtra("id", 7));
		assertEquals("自动投标", text(tender, R.id.include_tv_title));
		assertEquals("7", signed(tender, "web/account/autoinvest.html", land).getQueryParameter("id"));
		WebTender add = start(WebTender.class);
		// Started without an id extra, the auto-invest page adds no id parameter at all.
		assertNull(signed(add, "web/account/autoinvest.html", land).getQueryParameter("id"));
	}

	/** 网页地址: 服务器地址 + 路径, 带登录信息与签名 */
	private Uri signed(Activity activity, String path, LandParam land) {
		String url = shadowOf((WebView) activity.findViewById(R.id.include_web_view)).getLastLoadedUrl();
		// The trailing "?" makes sure that the path matches exactly and is followed by a query.
		assertTrue(url, url.startsWith(server.url() + path + "?"));
		Uri uri = Uri.parse(url);
		assertEquals(land.getOauth_token(), uri.getQueryParameter("oauth_token"));
		assertEquals(land.getUid(), uri.getQueryParameter("uid"));
		// The sign is recomputed from the ts that the address itself carries.
		assertEquals(StubServer.httpPermission(uri.getQueryParameter("ts")), uri.getQueryParameter("sign"));
		return uri;
	}
}
