/*
 * Changes the login password. Two text watchers record whether the old password is 6 to 16
 * characters and the new one 8 to 16, storing the results in lodCheck and newCheck. showBtn reads
 * both flags to color the submit button and make it clickable. A click checks both fields with
 * AppTools.checkPwd, and then request posts token, uid, both passwords and type "userpwd" to
 * URL_RESET_PASSWORD. When res_code is "1", the stored login data is cleared, the login screen
 * opens and this screen finishes.
 */
package com.rd.ydd.activity.center;

import android.content.Context;
import android.content.Intent;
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
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.tools.HttpApi.HttpRequestListener;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

/** 修改登录密码
 * @ClassName: ChangeLoginPwdAct
 * 
 */
public class ChangeLoginPwdAct extends MyActivity {
	private Context context = this;
	private EditText lodPassWord;
	private EditText newPassWord;
	private Button submitBtn;
	private CheckBox showPassword;
	private ImageView backBtn;
	private TextView title;
	/**
	 * Written only by LodMyTextWatcher; true while the old password length is within 6 to 16.
	 */
	private boolean lodCheck = false;
	/**
	 * Written only by NewMyTextWatcher; true while the new password length is within 8 to 16.
	 */
	private boolean newCheck = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		title.setText(getString(R.string.change_login_pwd));
		// No click listener is set here; showBtn attaches one the first time both flags are true,
		// so submit does nothing before then.
		submitBtn.setClickable(false);
		
		// The checkbox changes only how the new password field displays text.
		showPassword.setOnCheckedChangeListener(new MyCheckedChangeListener());
		backBtn.setOnClickListener(new MyListener());
		lodPassWord.addTextChangedListener(new LodMyTextWatcher());
		newPassWord.addTextChangedListener(new NewMyTextWatcher());
	}
	
	/** 修改登录密码请求接口
	 * 
	 */
	private void request(){
		// initArray resets the shared param and value lists before the five pairs are added at
		// matching indexes.
		super.initArray();
		
		super.param.add("oauth_token");
		super.value.add(super.myApp.getLandParam().getOauth_token());
		super.param.add("uid");
		super.value.add(super.myApp.getLandParam().getUid());
		super.param.add("pswd");
		// Both passwords are read from the fields at the moment of the request, as typed.
		super.value.add(lodPassWord.getText().toString());
		super.param.add("newpswd");
		super.value.add(newPassWord.getText().toString());
		super.param.add("type");
		// The fund password screen posts "paypwd" to the same URL, so this value selects which
		// password changes.
		super.value.add("userpwd");
		
		HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD, new HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug("login", result);
				System.out.println(result);
				try {
					Gson gson = new Gson();
					// The whole reply maps onto CommonParam; res_msg is toasted for every reply,
					// success or not.
					CommonParam base = gson.fromJson(result, CommonParam.class);
					AppTools.getToast(context, base.getRes_msg());
					// res_code is compared as a string; if it is missing, equals throws into the
					// catch, which shows the http_err toast.
					if (base.getRes_code().equals("1")) {
						Intent intent = new Intent();
						intent.setClass(context, LoginAct.class);
						// The stored login data is cleared before the login screen opens, and
						// finish takes this screen off the back stack.
						myApp.setLandParam(null);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppTools.getToast(context, getString(R.string.http_err));
				}
			}
			
		}, param, value, true, false);
	}
	
	//显示按钮的状态
	private void showBtn(){
		if (lodCheck && newCheck) {
			submitBtn.setTextColor(getResources().getColor(R.color.app_white));
			submitBtn.setClickable(true);
			// A new listener object is attached each time both flags are true, replacing the
			// earlier one.
			submitBtn.setOnClickListener(new MyListener());
		}else {
			submitBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			// Only clickability is turned off; a listener attached earlier stays on the button.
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
				// The click check allows 6 to 16 characters through checkPwd. The new password's
				// watcher below allows 8 to 16, so only a new password that meets both gets through.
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
				// HideReturnsTransformationMethod shows plain text, and
				// PasswordTransformationMethod masks it again.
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
			// The length is counted in chars from 6 to 16 inclusive. For example, "abcdef"
			// passes and "abcde" does not.
			if (s.toString().length() >= 6 && s.toString().length() <= 16) {
				lodCheck = true;
				// showBtn runs on every edit, so the button tracks both fields live.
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
			// The new password needs 8 to 16 chars; a 7-char entry such as "abcdefg" keeps submit
			// off even when the old password is valid.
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
