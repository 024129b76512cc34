/*
 * Checks the bank card screens against demo's two cards in the StubServer. The list shows each
 * card's bank and masked number, and it opens the unbind page with the card's id as well as a
 * signed add-card page. The unbind page keeps its button off for a five-character pay password and
 * removes the card only after the right one. The add page picks a bank from a dialog and adds a
 * card once the number is accepted. unbind() lets the first two tests reach the unbind page from
 * the list.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.AddBankCardAct;
import com.rd.ydd.activity.center.BankCardAct;
import com.rd.ydd.activity.center.UnbundlingBankCardAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends AppTest {

	/** 银行卡列表: 等两张卡到了, 点第 row 行的解绑按钮, 返回打开的 intent */
	private Intent unbind(final BankCardAct cards, int row) throws Exception {
		final ListView list = (ListView) cards.findViewById(R.id.examp_asd);
		// Both cards must be in the adapter before a row can be built.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// performClick is true only if the adapter gave the row's button a click listener.
		assertTrue(list.getAdapter().getView(row, null, list).findViewById(R.id.bank_row_b_action_3).performClick());
		return next(cards);
	}

	@Test
	public void bankCardListOpensAddPageAndUnbindPage() throws Exception {
		LandParam land = loginDemo();
		BankCardAct cards = start(BankCardAct.class);
		Intent unbind = unbind(cards, 1);
		assertEquals(UnbundlingBankCardAct.class.getName(), unbind.getComponent().getClassName());
		// Row 1, the second card, carries id 2.
		assertEquals(2, unbind.getIntExtra("id", 0));
		ListAdapter adapter = ((ListView) cards.findViewById(R.id.examp_asd)).getAdapter();
		assertEquals("中国工商银行", rowText(adapter, 0, R.id.bank_row_tv_name));
		assertEquals("**** **** **** 0123", rowText(adapter, 0, R.id.bank_row_tv_card_id));
		assertEquals("招商银行", rowText(adapter, 1, R.id.bank_row_tv_name));
		assertEquals("**** **** **** 4321", rowText(adapter, 1, R.id.bank_row_tv_card_id));
		// The memo text keeps a leading space.
		assertEquals(" 北京分行", rowText(adapter, 1, R.id.bank_row_tv_memo));

		click(cards, R.id.bank_ll_add_bank);
		Intent add = next(cards);
		assertEquals(WebMarkDetailsAct.class.getName(), add.getComponent().getClassName());
		assertEquals("添加银行卡", add.getStringExtra("title"));
		String url = add.getStringExtra("url");
		Uri uri = Uri.parse(url);
		assertEquals(BaseParam.URL + BaseParam.WEB_ADD_BANK, url.substring(0, url.indexOf('?')));
		assertEquals(land.getOauth_token(), uri.getQueryParameter("oauth_token"));
		assertEquals("1", uri.getQueryParameter("uid"));
		assertEquals(StubServer.httpPermission(uri.getQueryParameter("ts")), uri.getQueryParameter("sign"));
	}

	@Test
	public void unbindRefusesWrongPayPasswordAndRemovesCard() throws Exception {
		loginDemo();
		// The intent fired by the list's button for row 0 starts the unbind page, so the page gets
		// the id just as the list sends it.
		final UnbundlingBankCardAct act = start(UnbundlingBankCardAct.class, unbind(start(BankCardAct.class), 0));
		EditText pwd = (EditText) act.findViewById(R.id.unbunding_et_pay_pwd);
		pwd.setText("pay12");
		assertFalse(act.findViewById(R.id.unbunding_btn_steps).isClickable());
		pwd.setText("wrong1");	// 6 位的支付密码也可提交
		assertTrue(act.findViewById(R.id.unbunding_btn_steps).isClickable());
		click(act, R.id.unbunding_btn_steps);
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves both cards on the StubServer.
		assertEquals(2, server.users.get("demo").banks.size());
		pwd.setText("pay12345");
		click(act, R.id.unbunding_btn_steps);
		waitFor(() -> act.isFinishing());
		List<JsonObject> banks = server.users.get("demo").banks;
		assertEquals(1, banks.size());
		assertEquals("招商银行", banks.get(0).get("bank_name").getAsString());
	}

	@Test
	public void addBankCardPicksBankAndAddsCard() throws Exception {
		loginDemo();
		final AddBankCardAct act = start(AddBankCardAct.class);
		// settle() gives the page's start-up requests time to finish before the dialog opens.
		settle();
		click(act, R.id.bank_ll_dialog_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView banks = (ListView) dialog.findViewById(R.id.listview);
		assertEquals(4, banks.getAdapter().getCount());
		assertEquals("中国农业银行", rowText(banks.getAdapter(), 1, R.id.list_dialog_tv_bank));
		// Position 2 is the third bank; choosing it closes the dialog and fills in its name.
		banks.performItemClick(null, 2, 2);
		assertFalse(dialog.isShowing());
		assertEquals("中国建设银行", text(act, R.id.bank_tv_add_bank));

		EditText card = (EditText) act.findViewById(R.id.bank_et_card_id);
		card.setText("62170000123456");
		// With 14 digits the button takes no click; the 16-digit number below is accepted.
		assertFalse(act.findViewById(R.id.bank_btn_step).performClick());
		card.setText("6217000012345678");
		click(act, R.id.bank_btn_step);
		waitFor(() -> act.isFinishing());
		List<JsonObject> cards = server.users.get("demo").banks;
		assertEquals(3, cards.size());
		// The new card is appended after the two existing ones, at index 2.
		assertEquals("中国建设银行", cards.get(2).get("bank_name").getAsString());
		assertEquals("6217000012345678", cards.get(2).get("bank_account").getAsString());
	}
}
