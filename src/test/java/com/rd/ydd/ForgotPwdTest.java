/*
 * Checks password recovery. An unknown email gets a toast and leaves demo's password alone. A
 * known one shows the success part with the email and changes demo's password on the StubServer,
 * and its complete button opens the login page.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;

import com.rd.ydd.activity.ForgotPwdAct;
import com.rd.ydd.activity.LoginAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPwdTest extends AppTest {

	@Test
	public void forgotPasswordRefusesUnknownEmailAndConfirmsKnownOne() throws Exception {
		ForgotPwdAct act = start(ForgotPwdAct.class);
		EditText email = (EditText) act.findViewById(R.id.forgot_pwd_et_retrieve);
		View success = act.findViewById(R.id.forgot_pwd_ll_success);
		email.setText("nobody@example.com");
		click(act, R.id.forgot_pwd_btn_next_step);
		waitFor(() -> "该邮箱未绑定任何账户".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, success.getVisibility());
		// An unknown email must not reset demo's password.
		assertEquals("demo1234", server.users.get("demo").password);

		email.setText("demo@example.com");
		click(act, R.id.forgot_pwd_btn_next_step);
		waitFor(() -> success.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.forgot_pwd_ll_email).getVisibility());
		assertEquals("demo@example.com", text(act, R.id.forgot_pwd_tv_email));
		assertEquals("新密码已发送到您的邮箱", ShadowToast.getTextOfLatestToast());
		// The StubServer replaced the password, so it no longer equals demo1234.
		assertNotEquals("demo1234", server.users.get("demo").password);
		click(act, R.id.forgot_pwd_btn_complete);
		assertEquals(LoginAct.class.getName(), next(act).getComponent().getClassName());
	}
}
