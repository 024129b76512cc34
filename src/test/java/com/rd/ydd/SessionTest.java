/*
 * Checks the two ways the app handles a rejected token. Once the server expires the user's tokens,
 * the asset page must refresh the token and retry until its fields fill. Once every token is gone,
 * the bank card page must show the login-overdue dialog, whose confirm button clears the stored
 * login and opens LoginAct.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.rd.ydd.activity.AssetDetailsAct;
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.center.BankCardAct;
import com.rd.ydd.vo.LandParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

	@Test
	public void staleTokenIsRefreshedAndExpiredLoginLeadsToLogin() throws Exception {
		final LandParam land = loginDemo();
		final String old = land.getOauth_token();
		// expireToken sets the issue time of each of this user's tokens to zero, so the next
		// account request is answered with code 3.
		server.expireToken(land.getUid());
		// 资产页: 回 3 -> 刷新 token -> 重发请求, 页面填好
		MainTabAct main = start(MainTabAct.class);
		click(main, R.id.main_ll_asset);
		// The asset page runs inside the tab host, so it is taken from the LocalActivityManager
		// that TabShadows.Manager records.
		final AssetDetailsAct asset = (AssetDetailsAct) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> text(asset, R.id.asset_tv_balance).equals("12580.50"));
		assertNotEquals(old, app().getLandParam().getOauth_token());
		// The refresh must have put a new token in place that the server also holds.
		assertTrue(server.tokens.containsKey(app().getLandParam().getOauth_token()));
		assertEquals("2000.00", text(asset, R.id.asset_tv_freeze));

		// 银行卡页: 回 4 -> 登录失效对话框, 确定 -> 清除登录, 去登录页
		server.tokens.clear();
		BankCardAct cards = start(BankCardAct.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text must be the app's login_overdue string, looked up through the activity
		// so that the resources match.
		assertEquals(cards.getString(R.string.login_overdue), ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		assertNull(app().getLandParam());
		assertEquals(LoginAct.class.getName(), next(cards).getComponent().getClassName());
	}
}
