/*
 * Robolectric tests of the account center, run against the stub server that AppTest provides. The
 * first test logs in as demo and reads the verification states. It then changes the server's demo
 * user so email is unverified, checks that the real-name entry is refused, and submits a valid
 * email through EmailAdressAct to update that user. The second test walks the real-name form from
 * its input checks to the web page it opens, and then checks the masked phone screen.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.AccountAct;
import com.rd.ydd.activity.center.EmailAdressAct;
import com.rd.ydd.activity.center.PhoneNoAct;
import com.rd.ydd.activity.center.RealNameAct;
import com.rd.ydd.stub.StubServer;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Test
	public void accountShowsStatesRealNameNeedsEmailAndEmailIsSaved() throws Exception {
		loginDemo();
		// The test keeps the server's own user object, so changing its fields below changes what
		// the account screen shows on its next load.
		StubServer.User demo = server.users.get("demo");
		final AccountAct account = start(AccountAct.class);
		click(account, R.id.account_ll_name);
		// Waiting for the email state before the other assertions makes sure the server's reply is
		// already on screen.
		waitFor(() -> text(account, R.id.account_tv_email_state).equals("已认证"));
		assertEquals("未认证", text(account, R.id.account_tv_real_name_state));
		assertEquals("未绑定", text(account, R.id.account_tv_bind));
		assertEquals("已认证", text(account, R.id.account_tv_phone_state));
		// With email verified, the name row opens RealNameAct.
		assertEquals(RealNameAct.class.getName(), next(account).getComponent().getClassName());

		demo.email_status = 0;
		demo.email = "";
		click(account, R.id.account_ll_name);
		waitFor(() -> text(account, R.id.account_tv_email_state).equals("未认证"));
		// With email unverified, the name row only shows this toast, and next yields no intent.
		assertEquals("请先完成邮箱认证", ShadowToast.getTextOfLatestToast());
		assertNull(next(account));
		click(account, R.id.account_ll_email);
		waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
		final EmailAdressAct email = start(EmailAdressAct.class, next(account));
		assertEquals(View.VISIBLE, email.findViewById(R.id.email_ll_unauthorized).getVisibility());
		View submit = email.findViewById(R.id.email_btn_submit);
		((EditText) email.findViewById(R.id.address_et_mailbox)).setText("demo@mail");
		// demo@mail leaves the submit view unclickable; the full address on the next line enables
		// it.
		assertFalse(submit.isClickable());
		((EditText) email.findViewById(R.id.address_et_mailbox)).setText("new.demo@example.com");
		assertTrue(submit.isClickable());
		click(email, R.id.email_btn_submit);
		// The screen finishing marks completion; after that, the server's user holds the new
		// address and email_status 1.
		waitFor(() -> email.isFinishing());
		assertEquals("new.demo@example.com", demo.email);
		assertEquals(1, demo.email_status);
	}

	@Test
	public void realNameFormAndMaskedPhone() throws Exception {
		loginDemo();
		final AccountAct account = start(AccountAct.class);
		click(account, R.id.account_ll_name);
		waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
		RealNameAct real = start(RealNameAct.class, next(account));
		assertEquals(View.VISIBLE, real.findViewById(R.id.real_ll_unauthorized).getVisibility());
		assertEquals(View.GONE, real.findViewById(R.id.real_ll_certified).getVisibility());
		((EditText) real.findViewById(R.id.real_et_name)).setText("张三");
		((EditText) real.findViewById(R.id.real_et_nmb)).setText("11010119900307");
		// A 14-digit number keeps submit unclickable. The 18-character one below enables it even
		// though it ends in A, and that case is then rejected on submit with a toast and no new
		// screen.
		assertFalse(real.findViewById(R.id.real_btn_submit).isClickable());
		((EditText) real.findViewById(R.id.real_et_nmb)).setText("11010119900307123A");
		click(real, R.id.real_btn_submit);
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		assertNull(next(real));
		((EditText) real.findViewById(R.id.real_et_nmb)).setText("110101199003071234");
		click(real, R.id.real_btn_submit);
		Intent web = next(real);
		assertEquals(WebMarkDetailsAct.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("url");
		// The web page address carries the signed query, with the name UTF-8 URL-encoded and the
		// card number as typed.
		assertTrue(url, url.startsWith(BaseParam.URL + BaseParam.WEB_ADD_REAL_LIFO + "?"));
		assertTrue(url, url.contains("realname=%E5%BC%A0%E4%B8%89") && url.contains("card_id=110101199003071234"));

		click(account, R.id.account_ll_phone);
		PhoneNoAct phone = start(PhoneNoAct.class, next(account));
		// The phone screen shows the first five and the last four characters, with two asterisks
		// between them.
		assertEquals("13800**8000", text(phone, R.id.phone_tv_number));
	}
}
