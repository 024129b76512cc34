/*
 * Drives registration end to end. From the login screen, the create-user button starts RegisterAct
 * for a result. The terms and privacy links open WebMarkDetailsAct with their addresses. The
 * phone, SMS-code and name/password steps advance by making successive layouts visible. The result
 * intent with the new username and password is then handed back to LoginAct, which must log in and
 * open both MainTabAct and the registration success page.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.activity.RegisterAct;
import com.rd.ydd.activity.RegistrationSuccessfulAct;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.activity.center.AccountAct;
import com.rd.ydd.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RegisterTest extends AppTest {

	@Test
	public void registerByPhoneCodeThenLoginAndShowSuccess() throws Exception {
		LoginAct login = start(LoginAct.class);
		click(login, R.id.land_btn_create_user);
		// The request intent is kept so that the same request can later be answered through
		// receiveResult, as LoginAct's onActivityResult would see it.
		ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
		final RegisterAct reg = start(RegisterAct.class, req.intent);

		click(reg, R.id.registered_tv_service);	// 服务条款
		Intent terms = next(reg);
		assertEquals(WebMarkDetailsAct.class.getName(), terms.getComponent().getClassName());
		assertEquals(BaseParam.WEB_TERMS_SERVICE, terms.getStringExtra("url"));
		click(reg, R.id.registered_tv_privacy);	// 隐私条款
		Intent privacy = next(reg);
		assertEquals(WebMarkDetailsAct.class.getName(), privacy.getComponent().getClassName());
		assertEquals(BaseParam.WEB_PRIVACY_POLICY, privacy.getStringExtra("url"));
		assertEquals("隐私条款", privacy.getStringExtra("title"));

		View step1 = reg.findViewById(R.id.register_btn_steps);
		((EditText) reg.findViewById(R.id.registered_phone)).setText("1390013900");	// 10 位
		// A 10-digit number leaves the first step button unclickable, so performClick returns
		// false and no code request is sent.
		assertFalse(step1.isClickable());
		assertFalse(step1.performClick());
		((EditText) reg.findViewById(R.id.registered_phone)).setText("13900139000");
		click(reg, R.id.register_btn_steps);
		waitFor(() -> reg.findViewById(R.id.verification_ll).getVisibility() == View.VISIBLE);
		assertEquals("13900139000", text(reg, R.id.verification_tv_phone));

		((EditText) reg.findViewById(R.id.verification_et_code)).setText(server.phoneCodes.get("13900139000"));
		// The code typed just above is read from the server's phoneCodes map, which keeps the last
		// code sent to each number, so the test needs no real SMS.
		click(reg, R.id.verification_btn_steps);
		waitFor(() -> reg.findViewById(R.id.createuser_ll).getVisibility() == View.VISIBLE);
		((EditText) reg.findViewById(R.id.create_user_et_name)).setText("newbie");
		((EditText) reg.findViewById(R.id.create_user_et_password)).setText("newpass88");
		click(reg, R.id.create_user_btn_create);
		waitFor(() -> reg.isFinishing());
		// The account created on the server must carry the phone number verified in the first
		// step, not just the name and password.
		assertEquals("13900139000", server.users.get("newbie").phone);
		Intent result = shadowOf(reg).getResultIntent();
		// The result code tells LoginAct that this result comes from registration; the extras give
		// it what it needs to log in at once.
		assertEquals(BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER, shadowOf(reg).getResultCode());
		assertEquals("newbie", result.getStringExtra(BaseParam.ACT_INTENT_PARAM_USENAME));
		assertEquals("newpass88", result.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD));

		// LoginAct 收到结果: 自动登录, 打开主界面和注册成功页
		shadowOf(login).receiveResult(req.intent, shadowOf(reg).getResultCode(), result);
		// Login after registration runs asynchronously, so the test waits until the app holds a
		// LandParam before comparing its uid with the server's record.
		waitFor(() -> app().getLandParam() != null);
		assertEquals(server.users.get("newbie").uid, app().getLandParam().getUid());
		Intent done = next(login);	// 最近打开的在前
		assertEquals(RegistrationSuccessfulAct.class.getName(), done.getComponent().getClassName());
		assertEquals(MainTabAct.class.getName(), next(login).getComponent().getClassName());

		// Each button on the success page finishes the activity, so each button gets its own
		// instance started from the same intent.
		RegistrationSuccessfulAct ok = start(RegistrationSuccessfulAct.class, done);
		click(ok, R.id.registration_btn_certification);
		assertEquals(AccountAct.class.getName(), next(ok).getComponent().getClassName());
		assertTrue(ok.isFinishing());
		RegistrationSuccessfulAct ok2 = start(RegistrationSuccessfulAct.class, done);
		click(ok2, R.id.registration_tv_home);
		assertTrue(ok2.isFinishing());
		// Going home from the success page keeps the login made just after registration.
		assertNotNull(app().getLandParam());
	}
}
