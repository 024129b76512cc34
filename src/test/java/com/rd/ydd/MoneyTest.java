/*
 * Tests the money screens with the demo user logged in. Recharge rejects an amount with three
 * decimals and otherwise opens a web page. That page's URL carries the amount, the token and a
 * signature the stub server can recompute from the ts parameter. Withdrawal shows the balance,
 * requires a card picked from a dialog and opens the withdrawal web page. The pay-password screen
 * checks the password with the server and takes the amount from usable funds. Assertions read the
 * stub server's user record directly, so the expected numbers depend on its seed data.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.rd.ydd.activity.PersonalCenterAct;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.PayPasswordAct;
import com.rd.ydd.activity.center.RechargeAct;
import com.rd.ydd.activity.center.WithdrawalAct;
import com.rd.ydd.activity.center.WithdrawalDetailsAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BankListParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends AppTest {

	/**
	 * Sets the text of an EditText found by id; it only types and does not click anything.
	 */
	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void rechargeRefusesABadAmountAndOpensTheSignedRechargePage() throws Exception {
		loginDemo();
		RechargeAct recharge = start(RechargeAct.class);
		// 12.345 has three decimal places, which the screen rejects with a toast and starts
		// nothing; 100.5 is then accepted as is.
		type(recharge, R.id.recharge_et_money, "12.345");
		click(recharge, R.id.recharge_btn_steps);
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertNull(next(recharge));

		type(recharge, R.id.recharge_et_money, "100.5");
		click(recharge, R.id.recharge_btn_steps);
		Intent page = next(recharge);
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		assertEquals("充值", page.getStringExtra("title"));
		Uri url = Uri.parse(page.getStringExtra("url"));
		assertTrue(url.toString().startsWith(server.url() + "web/account/recharge.html?"));
		assertEquals("100.5", url.getQueryParameter("money"));
		assertEquals(app().getLandParam().getOauth_token(), url.getQueryParameter("oauth_token"));
		// The sign is checked by recomputing it with the stub's httpPermission on the ts query
		// value, so the test passes only if client and stub agree on how the signature is built.
		assertEquals(StubServer.httpPermission(url.getQueryParameter("ts")), url.getQueryParameter("sign"));
	}

	@Test
	public void withdrawalShowsBalanceAndCardsAndOpensTheWithdrawalPage() throws Exception {
		loginDemo();
		final PersonalCenterAct center = start(PersonalCenterAct.class);
		// Waits until both asynchronous loads of the personal center have filled in the user name
		// and the card count.
		waitFor(() -> text(center, R.id.personal_tv_name).equals("demo")
				&& text(center, R.id.personal_tv_bank_number).equals("2张"));
		click(center, R.id.personal_tv_withdrawal);
		// The intent that center started is passed to start, so WithdrawalAct runs with the same
		// extras the app gave it.
		final WithdrawalAct withdrawal = start(WithdrawalAct.class, next(center));
		// The balance is asserted only after the screen's progressDialog closes, which marks the
		// end of its load.
		waitFor(() -> !withdrawal.progressDialog.isShowing());
		assertEquals("可用余额：12580.50元", text(withdrawal, R.id.withdrawal_tv_money));
		type(withdrawal, R.id.withdrawal_et_money, "300");
		click(withdrawal, R.id.withdrawal_btn_steps);
		assertEquals("请选择提现银行卡", ShadowToast.getTextOfLatestToast());
		assertNull(next(withdrawal));

		click(withdrawal, R.id.withdrawal_ll_dialog_btn);
		Dialog cards = ShadowDialog.getLatestDialog();
		ListView list = (ListView) cards.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("中国工商银行", ((BankListParam) list.getAdapter().getItem(0)).getBank_name());
		// Clicking item 1 picks the second card. The dialog closes, the card label shows the bank
		// name and last four digits, and the card's id reaches the URL as bank_id 2.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertFalse(cards.isShowing());
		assertEquals("招商银行尾号4321", text(withdrawal, R.id.withdrawal_tv_add_bank));
		click(withdrawal, R.id.withdrawal_btn_steps);
		Intent page = next(withdrawal);
		assertEquals(WebMarkDetailsAct.class.getName(), page.getComponent().getClassName());
		Uri url = Uri.parse(page.getStringExtra("url"));
		assertTrue(url.toString().startsWith(server.url() + "web/account/tonewcash.html?"));
		assertEquals("300", url.getQueryParameter("money"));
		assertEquals("2", url.getQueryParameter("bank_id"));
		assertEquals(1, page.getIntExtra("size", 0));
	}

	@Test
	public void payPasswordSubmitsTheWithdrawalAndShowsItsDetails() throws Exception {
		loginDemo();
		Intent intent = new Intent(app(), PayPasswordAct.class).putExtra("bankId", "1").putExtra("money", "500")
				.putExtra("bankName", "中国工商银行").putExtra("bankNumber", "6222021234567890123");
		final PayPasswordAct pay = start(PayPasswordAct.class, intent);
		type(pay, R.id.pay_et_pwd, "pay1");	// 不足 8 位: 下一步无效
		// performClick returns false when no click listener runs, which shows that a password
		// under 8 characters leaves the step button inert.
		assertFalse(pay.findViewById(R.id.pay_btn_steps).performClick());
		type(pay, R.id.pay_et_pwd, "wrong1234");
		click(pay, R.id.pay_btn_steps);
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.User demo = server.users.get("demo");
		// After the wrong password, the usable balance is still the seed value 12580.50.
		assertEquals(12580.50, demo.acc_usemoney, 0.001);

		type(pay, R.id.pay_et_pwd, "pay12345");
		click(pay, R.id.pay_btn_steps);
		waitFor(() -> pay.isFinishing());
		// The correct password withdraws 500, leaving 12580.50 - 500 = 12080.50 usable. The new
		// withdrawal sits at index 0 with total 500.00, and the list now holds 7 entries.
		assertEquals(12080.50, demo.acc_usemoney, 0.001);
		assertEquals(2500.00, demo.acc_nousemoney, 0.001);
		assertEquals(7, demo.withdrawals.size());
		assertEquals("500.00", demo.withdrawals.get(0).get("total").getAsString());
		// The details screen gets the intent pay started. It shows the amount and the bank name
		// with the card's last four digits, 0123 from 6222021234567890123.
		WithdrawalDetailsAct details = start(WithdrawalDetailsAct.class, next(pay));
		assertEquals("500元", text(details, R.id.withdrawal_tv_money));
		assertEquals("中国工商银行 尾号0123", text(details, R.id.withdrawal_tv_info));
	}
}
