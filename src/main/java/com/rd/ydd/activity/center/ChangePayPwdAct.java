/*
 * Changes the fund password through the same flow as the login password screen, reusing its layout
 * and view ids with a different title. Text watchers set lodCheck for an old password of 6 to 16
 * characters and newCheck for a new one of 8 to 16. showBtn enables submit from those flags, and a
 * click checks both fields with AppTools.checkPwd before request runs. request posts type "paypwd"
 * to URL_RESET_PASSWORD and, when res_code is "1", only closes this screen, so the stored login is
 * kept.
 */
package com.rd.ydd.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.tools.HttpApi.HttpRequestListener;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

/** 修改资金密码
 * @ClassName: ChangePayPwdAct
 * 
 */
public class ChangePayPwdAct extends MyActivity {
	private Context context = this;
	private EditText lodPassWord;
	private EditText newPassWord;
	private Button submitBtn;
	private CheckBox showPassword;
	private ImageView backBtn;
	private TextView title;
	private boolean lodCheck = false;
	private boolean newCheck = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login-password layout is reused, so these view ids match ChangeLoginPwdAct.
		setContentView(R.layout.act_change_login_pwd);
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		title = (TextView)findViewById(R.id.include_tv_title);
		showPassword = (CheckBox)findViewById(R.id.change_chk_pwd_show);
		lodPassWord = (EditText)findViewById(R.id.change_et_old_pwd);
		newPassWord = (EditText)findViewById(R.id.change_et_new_pwd);
		submitBtn = (Button)findViewById(R.id.change_btn_submit);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.change_pay_pwd));
		// Submit starts unclickable with no listener; showBtn attaches the listener once both
		// length flags are true.
		submitBtn.setClickable(false);
		
		showPassword.setOnCheckedChangeListener(new MyCheckedChangeListener());
		backBtn.setOnClickListener(new MyListener());
		lodPassWord.addTextChangedListener(new LodMyTextWatcher());
		newPassWord.addTextChangedListener(new NewMyTextWatcher());
	}

	private void request(){
		// Clears the inherited lists so the pairs below line up by index with no leftovers from
		// another request.
		super.initArray();
		
		super.param.add("oauth_token");
		super.value.add(super.myApp.getLandParam().getOauth_token());
		super.param.add("uid");
		super.value.add(super.myApp.getLandParam().getUid());
		super.param.add("pswd");
		super.value.add(lodPassWord.getText().toString());
		super.param.add("newpswd");
		super.value.add(newPassWord.getText().toString());
		super.param.add("type");
		// This value makes the shared reset endpoint act on the fund password instead of the login
		// password.
		super.value.add("paypwd");
		
		HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD, new HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug("login", result);
				System.out.println(result);
				try {
					Gson gson = new Gson();
					// res_msg is toasted whatever the result; a parse error or a missing res_code
					// falls into the catch and shows http_err.
					CommonParam base = gson.fromJson(result, CommonParam.class);
					AppTools.getToast(context, base.getRes_msg());
					if (base.getRes_code().equals("1")) {
						// Success only closes this screen; login data is left untouched.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.http_err));
				}
			}
			
		}, param, value, true, false);
	}
	
/**
 * Enables submit only when the old password is 6 to 16 characters long and the new one 8 to 16.
 */
private void showBtn(){
		
		if (lodCheck && newCheck) {
			submitBtn.setTextColor(getResources().getColor(R.color.app_white));
			submitBtn.setClickable(true);
			// A fresh listener replaces any earlier one each time both flags become true.
			submitBtn.setOnClickListener(new MyListener());
		}else {
			submitBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			submitBtn.setClickable(false);
		}
	}
	
	//监听器
	private class MyListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.change_btn_submit:
				// The submit check here uses checkPwd with 6 to 16 characters, in addition to the
				// 8 to 16 length rule in the new password's watcher.
				if (!AppTools.checkPwd(lodPassWord.getText().toString(), 6, 16)) {
					AppTools.getToast(context, getString(R.string.hint_old_pwd_format_error));
				}else if (!AppTools.checkPwd(newPassWord.getText().toString(), 6, 16)) {
					AppTools.getToast(context, getString(R.string.hint_new_pwd_format_error));
				}else {
					request();
				}
				break;
			}
		}
		
	}
	
	private class MyCheckedChangeListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Only the new password field switches between plain and masked text.
				newPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				newPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}

		
		
	}
	
	//监听器
	private class LodMyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// The old fund password must be 6 to 16 chars long before submit is enabled.
			if (s.toString().length() >= 6 && s.toString().length() <= 16) {
				lodCheck = true;
				// Calling showBtn on both branches keeps the button state in step with every edit.
				showBtn();
			}else {
				lodCheck = false;
				showBtn();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}	
	
	}
	
	private class NewMyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// The new fund password needs 8 to 16 chars; for example, 8-char "abcdefgh" passes and
			// a 17-char entry fails.
			if (s.toString().length() >= 8 && s.toString().length() <= 16) {
				newCheck = true;
				showBtn();
			}else {
				newCheck = false;
				showBtn();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		
		
	}
	
	
	
}
