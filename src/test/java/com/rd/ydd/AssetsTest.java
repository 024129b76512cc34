/*
 * Checks the assets tab: logged in as demo, the asset page shows the StubServer's usable and
 * frozen sums, derived totals and record counts, each record row opens its list with value 1, and
 * a reply with a null award total shows the busy-server toast.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rd.ydd.activity.AssetDetailsAct;
import com.rd.ydd.activity.InvestmentRecordAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.RecordRefundAct;
import com.rd.ydd.activity.WithdrawalRecordAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AssetsTest extends AppTest {

	@Test
	public void assetsTabShowsTheAccountSumsAndOpensRecords() throws Exception {
		loginDemo();
		MainTabAct main = start(MainTabAct.class);
		click(main, R.id.main_ll_asset);
		// The asset page lives in MainTabAct's LocalActivityManager, so it is taken from there
		// after the tab click.
		final AssetDetailsAct assets = (AssetDetailsAct) main.getLocalActivityManager().getCurrentActivity();
		StubServer.User demo = server.users.get("demo");
		// Locale.ROOT keeps a dot as the decimal mark in any default locale.
		final String balance = String.format(Locale.ROOT, "%.2f", demo.acc_usemoney);
		waitFor(() -> text(assets, R.id.asset_tv_balance).equals(balance));
		assertEquals(String.format(Locale.ROOT, "%.2f", demo.acc_nousemoney), text(assets, R.id.asset_tv_freeze));
		// 待收: 4 笔未收本息 530+530+530+342.93; 总额 = 可用 + 冻结 + 待收
		assertEquals("1932.93", text(assets, R.id.asset_tv_wait_total));
		// 16513.43 minus the 1932.93 pending leaves 14580.50 for usable plus frozen.
		assertEquals("16513.43", text(assets, R.id.asset_tv_amount));
		assertEquals("112.72", text(assets, R.id.asset_tv_earnings));	// 已收利息 39.72 + 奖励 73
		assertEquals("2笔", text(assets, R.id.asset_tv_tender));
		assertEquals("4笔", text(assets, R.id.asset_tv_reimbursement));
		assertEquals("3笔", text(assets, R.id.asset_tv_has_recycled));

		int[] rows = { R.id.asset_ll_tender, R.id.asset_ll_reimbursement, R.id.asset_ll_has_recycled };
		Class<?>[] opens = { InvestmentRecordAct.class, RecordRefundAct.class, WithdrawalRecordAct.class };
		for (int i = 0; i < rows.length; i++) {
			// next() removes each intent it returns, so each pass sees only the intent from its
			// own click.
			click(assets, rows[i]);
			Intent intent = next(assets);
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("value", 0));
		}
	}

	@Test
	public void assetsReplyWithoutAwardTotalShowsTheError() throws Exception {
		loginDemo();
		// reply() runs before the page starts so that its first request meets the fixed body.
		reply(BaseParam.URL_BASIC, "{\"res_code\":1,\"res_msg\":\"成功\",\"acc_usemoney\":\"100.00\","
				+ "\"acc_yesinterest\":\"39.72\",\"acc_awardtotal\":null}");
		start(AssetDetailsAct.class);
		waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
