/*
 * Exercises both password-change screens reached from ChangePwdAct, which share two fields filled
 * through type. Changing the login password is refused while the old password is wrong. Once it is
 * accepted, the stub stores the new password, the app drops its login and opens LoginAct, and
 * logging in with the new password answers res_code 1. Changing the pay password updates only the
 * pay password and keeps the session.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.center.ChangeLoginPwdAct;
import com.rd.ydd.activity.center.ChangePayPwdAct;
import com.rd.ydd.activity.center.ChangePwdAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

	/**
	 * Both change screens use the same old and new password field ids, so one helper fills either
	 * screen.
	 */
	private void type(Activity act, String oldPwd, String newPwd) {
		((EditText) act.findViewById(R.id.change_et_old_pwd)).setText(oldPwd);
		((EditText) act.findViewById(R.id.change_et_new_pwd)).setText(newPwd);
	}

	@Test
	public void changeLoginPasswordRefusesWrongOldOneThenLogsOut() throws Exception {
		loginDemo();
		ChangePwdAct menu = start(ChangePwdAct.class);
		click(menu, R.id.change_ll_login_password);
		final ChangeLoginPwdAct change = start(ChangeLoginPwdAct.class, next(menu));
		assertEquals("修改登录密码", text(change, R.id.include_tv_title));
		// "demo" is too short to enable submit, so the button stays unclickable and nothing
		// reaches the server.
		type(change, "demo", "newpass123");
		assertFalse(change.findViewById(R.id.change_btn_submit).isClickable());
		type(change, "wrongpass", "newpass123");
		click(change, R.id.change_btn_submit);
		// A wrong old password is reported by the server asynchronously; the stored password and
		// the login must stay unchanged.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals("demo1234", server.users.get("demo").password);
		assertNotNull(app().getLandParam());

		type(change, "demo1234", "newpass123");
		click(change, R.id.change_btn_submit);
		waitFor(() -> change.isFinishing());
		assertEquals("newpass123", server.users.get("demo").password);
		assertNull(app().getLandParam());
		assertEquals(LoginAct.class.getName(), next(change).getComponent().getClassName());
		// login calls the stub directly; res_code "1" shows the new password is accepted.
		assertEquals("1", login("demo", "newpass123").getRes_code());
	}

	@Test
	public void changePayPasswordKeepsSession() throws Exception {
		loginDemo();
		ChangePwdAct menu = start(ChangePwdAct.class);
		click(menu, R.id.change_ll_pay_password);
		final ChangePayPwdAct change = start(ChangePayPwdAct.class, next(menu));
		assertEquals("修改支付密码", text(change, R.id.include_tv_title));
		type(change, "pay12345", "newpay678");
		assertTrue(change.findViewById(R.id.change_btn_submit).isClickable());
		click(change, R.id.change_btn_submit);
		waitFor(() -> change.isFinishing());
		assertEquals("newpay678", server.users.get("demo").paypassword);
		assertEquals("demo1234", server.users.get("demo").password);
		assertNotNull(app().getLandParam());
	}
}
