/*
 * Walks a new user through three steps inside one layout: entering a phone number, checking the
 * SMS code, then choosing a username and password. Each step is a LinearLayout, and only a server
 * reply with res_code "1" hides the current step and shows the next. Text watchers check the input
 * and turn each step's button on only when its rules hold, storing the values in phone and
 * phoneCode. userName and pwd are read when the create button is clicked. The request methods send
 * these values through HttpApi.generalRequest as parallel name and value lists. After the final
 * success, the username and password go back to the caller through setResult.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.view.RegexUtils;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

/**
 * 用户注册
 * 
 * */
@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
	private Context context = this;
	private EditText userNameEt; // 用户名
	private EditText passwordEt; // 密码
	private TextView createUser;
	private CheckBox showChk; // 是否显示密码
	private CheckBox agreed;
	/**
	 * These flags decide whether the step-one and step-three buttons are enabled; only the
	 * watchers write them.
	 */
	private boolean phoneCheck = false;
	private boolean nameCheck = false;
	private boolean passwordCheck = false;
	private TextView title;
	private TextView bankName;
	private ImageView backBtn;
	private LinearLayout ll_register; // 第一步，注册
	private LinearLayout ll_verification; // 第二步，验证码
	private LinearLayout ll_create; // 第三步，创建用户
	private EditText et_phone;
	private EditText et_phoneCade;
	private TextView tv_phone;
	private TextView registerStepsbtn;
	private TextView verificationStepsbtn;
	private TextView obtain;
	private TextView service;
	private TextView privacy;
	/**
	 * Filled in by the watchers and the create click, then read by the request methods and the
	 * response handlers.
	 */
	private String phone, pwd, userName, phoneCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		initRegisterView(); // 第一步，注册
		initVerificationView(); // 第二步，验证码
		initCreateView(); // 第三步，创建用户
	}

	private void initRegisterView() {
		bankName = (TextView) findViewById(R.id.register_bank);
		ll_register = (LinearLayout) findViewById(R.id.register_ll);
		et_phone = (EditText) findViewById(R.id.registered_phone);
		et_phone.addTextChangedListener(new PhoneTextWatcher());
		registerStepsbtn = (TextView) findViewById(R.id.register_btn_steps);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		agreed = (CheckBox) findViewById(R.id.registered_box);
		service = (TextView) findViewById(R.id.registered_tv_service);
		privacy = (TextView) findViewById(R.id.registered_tv_privacy);
		title = (TextView) findViewById(R.id.include_tv_title);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.register));
		bankName.setText(R.string.app_name);
		service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// 设置默认不可用
		registerStepsbtn.setClickable(false);

		service.setOnClickListener(new MyListener());
		privacy.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		// Ticking or unticking the agreement box re-evaluates the step-one button, because it
		// needs both the agreement and a valid phone.
		agreed.setOnCheckedChangeListener(new RegisterCheckedChangeListener());
	}

	private void initVerificationView() {
		ll_verification = (LinearLayout) findViewById(R.id.verification_ll);

		verificationStepsbtn = (TextView) findViewById(R.id.verification_btn_steps);
		obtain = (TextView) findViewById(R.id.verification_btn_obtain);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		et_phoneCade = (EditText) findViewById(R.id.verification_et_code);
		tv_phone = (TextView) findViewById(R.id.verification_tv_phone);
		// At this point phone is still null because nothing has been typed yet; the real number is
		// set in requestRegister after a successful reply.
		tv_phone.setText(phone);

		// 默认为不可用按钮
		verificationStepsbtn.setClickable(false);
		// Asks for the code again by sending the same request as step one.
		obtain.setOnClickListener(new MyListener());
		et_phoneCade.addTextChangedListener(new PhoneCadeTextWatcher());
	}

	private void initCreateView() {
		ll_create = (LinearLayout) findViewById(R.id.createuser_ll);
		createUser = (TextView) findViewById(R.id.create_user_btn_create);
		passwordEt = (EditText) findViewById(R.id.create_user_et_password);
		userNameEt = (EditText) findViewById(R.id.create_user_et_name);
		showChk = (CheckBox) findViewById(R.id.user_chk_password_switch);

		// 默认设置为不可用
		createUser.setClickable(false);
		showChk.setOnCheckedChangeListener(new CreateCheckedChangeListener());
		userNameEt.addTextChangedListener(new NameMyTextWatcher());
		passwordEt.addTextChangedListener(new PasswordMyTextWatcher());
	}

	/**
	 * The listener is attached only in the enabled branch, because setting a click listener makes
	 * the view clickable. The setClickable(false) in the else branch is what blocks clicks after
	 * the button was enabled once.
	 */
	private void changeRegisterStepsBtn() {
		if (agreed.isChecked() && phoneCheck) {
			registerStepsbtn.setTextColor(getResources().getColor(R.color.app_white));
			registerStepsbtn.setClickable(true);
			registerStepsbtn.setOnClickListener(new MyListener());
		} else {
			registerStepsbtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			registerStepsbtn.setClickable(false);
		}
	}

	private void changeCreateStepsBtn() {
		if (nameCheck && passwordCheck) {
			createUser.setTextColor(getResources().getColor(R.color.app_white));
			createUser.setClickable(true);
			createUser.setOnClickListener(new MyListener());
		} else {
			createUser.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			createUser.setClickable(false);
		}

	}

	/**
	 * 判断手机号码
	 * 
	 * */
	private class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// phone is updated only when the text passes the mobile check. Invalid text keeps the
			// last valid number in phone, but clearing phoneCheck disables the button, so that
			// number cannot be sent.
			if (RegexUtils.checkMobile(s.toString())) {
				phone = et_phone.getText().toString().trim();
				phoneCheck = true;
			} else {
				phoneCheck = false;
			}
			changeRegisterStepsBtn();
		}
	}

	/**
	 * 判断验证码
	 * 
	 * */
	private class PhoneCadeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			phoneCode = s.toString();
			// Only the length is checked, not the characters: "12345" leaves the button disabled
			// and "123456" enables it. Unlike the other steps, no flag is kept.
			if (phoneCode.length() == 6) {
				verificationStepsbtn.setTextColor(getResources().getColor(R.color.app_white));
				verificationStepsbtn.setClickable(true);
				verificationStepsbtn.setOnClickListener(new MyListener());
			} else {
				verificationStepsbtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				verificationStepsbtn.setClickable(false);
			}
		}
	}

	/**
	 * 检查登录用户名
	 * 
	 * */
	private class NameMyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Name lengths of 4 to 15 characters, both inclusive, count as valid.
			if (s.toString().length() >= 4 && s.toString().length() <= 15) {
				nameCheck = true;
			} else {
				nameCheck = false;
			}
			changeCreateStepsBtn();
		}

	}

	/**
	 * 检查密码
	 * 
	 * */
	private class PasswordMyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables creation only for 8 to 16 characters. MyListener checks the password again
			// when the button is clicked.
			if (s.toString().length() >= 8 && s.toString().length() <= 16) {
				passwordCheck = true;
			} else {
				passwordCheck = false;
			}
			changeCreateStepsBtn();
		}
	}

	/**
	 * 发送注册手机号码
	 * 
	 * */
	private void requestRegister() {
		// Without a network connection the request is skipped and only the toast appears.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3 * 1000).show();
		} else {
			// initArray runs before the pairs are added. param and value are matched by position,
			// so each name is added right before its value.
			initArray();
			param.add("phone");
			value.add(phone);

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					// The dialog is closed before parsing, so it also closes when parsing fails.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("获取验证码", result);
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result, CommonParam.class);
						// On success, step one is hidden and step two is shown with the number. On
						// failure, the phone field is cleared, which makes PhoneTextWatcher
						// disable the button. The server message is shown in both cases, and bad
						// JSON or a missing res_code leads to the network error toast.
						if (json.getRes_code().equals("1")) {
							ll_register.setVisibility(View.GONE);
							ll_verification.setVisibility(View.VISIBLE);
							tv_phone.setText(phone);
						} else {
							et_phone.getText().clear();
						}
						AppTools.getToast(context, json.getRes_msg());
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 发送验证码
	 * 
	 * */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3 * 1000).show();
		} else {
			initArray();
			param.add("phone_code");
			value.add(phoneCode);
			// Sends the code the user typed together with the phone number it was sent to.
			param.add("phone");
			value.add(phone);

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_CHECK_REGISTER_CODE, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("验证码", result);
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result, CommonParam.class);
						// Only success moves on to step three. On failure the server message is
						// shown and the user stays on the code step.
						if (json.getRes_code().equals("1")) {
							ll_create.setVisibility(View.VISIBLE);
							ll_verification.setVisibility(View.GONE);
						} else {
							AppTools.getToast(context, json.getRes_msg());
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 创建用户
	 * 
	 * */
	private void requestCreate() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3 * 1000).show();
		} else {
			// Sends the code, phone, password and username together, so the server gets the code
			// again at this step.
			initArray();
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			param.add("password");
			value.add(pwd);
			param.add("username");
			value.add(userName);

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REGISTER, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug(getString(R.string.register), result);
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result, CommonParam.class);
						AppTools.getToast(context, json.getRes_msg());
						// The message is shown before the code is checked. On success, the result
						// Intent returns the username and password under the BaseParam keys, and
						// the activity closes.
						if (json.getRes_code().equals("1")) {
							Intent intent = new Intent();
							intent.putExtra(BaseParam.ACT_INTENT_PARAM_USENAME, userName);
							intent.putExtra(BaseParam.ACT_INTENT_PARAM_PWD, pwd);
							setResult(BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER, intent);
							finish();
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 点击事件处理
	 * 
	 * */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.register_btn_steps:
				requestRegister();

				break;
			// Resends the code from step two. A successful reply hides step one again and shows
			// step two, which are already in that state.
			case R.id.verification_btn_obtain:
				requestRegister();
				break;
			case R.id.verification_btn_steps:
				requestCheckCode();
				break;
			case R.id.registered_tv_service:
				Intent intent = new Intent();
				intent.putExtra("title", getString(R.string.tems_service));
				intent.putExtra("url", BaseParam.WEB_TERMS_SERVICE);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.registered_tv_privacy:
				Intent privacyIntent = new Intent();
				privacyIntent.putExtra("title", getString(R.string.privacy_policy));
				privacyIntent.putExtra("url", BaseParam.WEB_PRIVACY_POLICY);
				privacyIntent.setClass(context, WebMarkDetailsAct.class);
				startActivity(privacyIntent);
				break;
			case R.id.create_user_btn_create:
				// The username and password are read only at click time, not in the watchers.
				userName = userNameEt.getText().toString();
				// The username is checked with bounds 4 and 15. On failure the field is cleared,
				// which makes its watcher disable the button, and the method returns before any
				// request is sent.
				if (!AppTools.checkPwd(userName, 4, 15)) {
					AppTools.getToast(context, getString(R.string.hint_user_name_error));
					userNameEt.getText().clear();
					return;
				}
				pwd = passwordEt.getText().toString();
				// The password is checked with bounds 6 and 16 before requestCreate uses pwd.
				if (!AppTools.checkPwd(pwd, 6, 16)) {
					AppTools.getToast(context, getString(R.string.hint_pwd_error2));
					passwordEt.getText().clear();
					return;
				}
				requestCreate();
				break;
			}
		}
	}

	/**
	 * 创建密码显示
	 * 
	 * */
	private class CreateCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (isChecked) {
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				return;
			}
			passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

	}

	private class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only recomputes the button; the agreement state is read from agreed inside
			// changeRegisterStepsBtn.
			changeRegisterStepsBtn();
		}

	}
}
