/*
 * Drives LoginAct against the stub server. The login button stays unclickable until the name and
 * password are long enough, and a short name gives a hint toast. A wrong password keeps the screen
 * open and shows the server's error. The right password stores a login param whose token the
 * server knows. A second LoginAct then shows the remembered name, and its register and
 * forgot-password links start their screens.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.rd.ydd.activity.ForgotPwdAct;
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.RegisterAct;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void loginChecksLengthsShowsServerErrorsLogsInAndRemembersName() throws Exception {
		final LoginAct login = start(LoginAct.class);
		EditText name = (EditText) login.findViewById(R.id.land_et_name);
		EditText pwd = (EditText) login.findViewById(R.id.land_et_password);
		TextView button = (TextView) login.findViewById(R.id.land_btn_land);
		assertEquals("", name.getText().toString());
		assertFalse(button.isClickable());
		name.setText("demo");
		pwd.setText("demo1234");
		assertTrue(button.isClickable());
		// Three letters is below the limit that "demo" passed, so the button goes unclickable
		// again; clicking anyway yields the name-error hint toast.
		name.setText("dem");	// 用户名太短
		assertFalse(button.isClickable());
		click(login, R.id.land_btn_land);
		assertEquals(login.getString(R.string.hint_user_name_error), ShadowToast.getTextOfLatestToast());

		name.setText("demo");
		pwd.setText("wrong1");	// 6 位也可登录
		assertTrue(button.isClickable());
		click(login, R.id.land_btn_land);
		// The server's reply arrives asynchronously, so the test waits for the toast with its
		// error text instead of asserting right after the click.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		pwd.setText("demo1234");
		click(login, R.id.land_btn_land);
		waitFor(() -> login.isFinishing());
		assertEquals(MainTabAct.class.getName(), next(login).getComponent().getClassName());
		assertNotNull(app().getLandParam());
		// The token saved in the app must be one the stub server issued, which ties the client's
		// login state to a server session.
		assertTrue(server.tokens.containsKey(app().getLandParam().getOauth_token()));

		// 下次打开: 用户名已填好; 注册与忘记密码链接
		LoginAct again = start(LoginAct.class);
		assertEquals("demo", text(again, R.id.land_et_name));
		click(again, R.id.land_btn_create_user);
		// Register is started for a result, so it is read with getNextStartedActivityForResult to
		// check the request code; forgot-password is a plain start read through next.
		ShadowActivity.IntentForResult reg = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(RegisterAct.class.getName(), reg.intent.getComponent().getClassName());
		assertEquals(BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER, reg.requestCode);
		click(again, R.id.land_tv_forgotPassword);
		assertEquals(ForgotPwdAct.class.getName(), next(again).getComponent().getClassName());
	}
}
