/*
 * Login screen that prefills the last used name, enables the login button only when the name is 4
 * to 15 characters and the password 6 to 16, and checks both again with AppTools.checkPwd before
 * posting them to the login URL. On res_code "1" it finishes, and when no login data was held yet
 * it saves the name and opens MainTabAct before storing the new LandParam. Returning from
 * RegisterAct with credentials logs in automatically and also opens RegistrationSuccessfulAct. The
 * usename and pwd fields are shared by the click handler, onActivityResult and requestLogin, which
 * always reads them.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;

/**
 * 登录界面
 */
@SuppressLint("ShowToast")
public class LoginAct extends MyActivity {
		
	private Context 		context 	= this;
	private EditText 		etUserName;					// 用户名
	private EditText 		etPassword;					// 密码
	private TextView 		login;						// 登录按钮
	private TextView 		createUser;					// 创建用户按钮
	private TextView 		forgotPassword;				// 忘记密码
	
	private String 			usename;
	private String 			pwd;
	private boolean 		nameCheck = false;
	private boolean 		pwdCheck = false;
	private boolean			isRegister = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		
		initView();
		fillUserName();
	}
	
	/**
	 * 从sharedpreferences中拿到上次登录的用户名
	 * 并自动帮用户填上
	 */
	private void fillUserName() {
		// The name is read from the same "settings" file and "userName" key that requestLogin
		// writes; an empty string is used when nothing was saved.
		SharedPreferences settings = getSharedPreferences("settings", 0);
		String userName = settings.getString("userName", "");
		etUserName.setText(userName);
	}
	
	/**
	 * 根据布局文件初始化view
	 */
	private void initView() {
		//初始化控件
		etUserName 		= (EditText) findViewById(R.id.land_et_name);
		etPassword 		= (EditText) findViewById(R.id.land_et_password);
		login 			= (TextView)findViewById(R.id.land_btn_land);
		createUser 		= (TextView)findViewById(R.id.land_btn_create_user);
		forgotPassword 	= (TextView) findViewById(R.id.land_tv_forgotPassword);
		// The login button starts inert and gets no click listener here; showBtn attaches one only
		// after both text checks pass.
		login.setClickable(false);

		// 设置监听事件
		createUser.setOnClickListener(new MyListener());
		forgotPassword.setOnClickListener(new MyListener());
		etUserName.addTextChangedListener(new NameTextWatcher());
		etPassword.addTextChangedListener(new PwdTextWatcher());
	}
	
	/**
	 * 根据用户名和密码格式是否正确设置登录按钮状态
	 */
	private void showBtn() {
		// Both flags come from the text watchers, so the button state follows the current text
		// lengths; a new MyListener is attached each time both hold.
		if (nameCheck && pwdCheck) {
			if (nameCheck) {
				login.setTextColor(getResources().getColor(R.color.app_white));
				login.setClickable(true);
				login.setOnClickListener(new MyListener());
			} 
		} else {
			login.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			login.setClickable(false);
		}
	}

	/**
	 * 请求登录
	 */
	@SuppressWarnings("unchecked")
	private void requestLogin() {
		if (!AppTools.hasInternet(context)) {	//判断网络是否可用
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("username");
			value.add(usename);
			param.add("password");
			value.add(pwd);
			// The progress dialog is kept in the inherited field so the response callback can
			// close it.
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_LAND, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					// The dialog is closed first so it disappears on success, on a server error
					// and on a parse failure alike.
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					AppTools.debug("login", result);
					try {
						Gson gson = new Gson();
						// A null or malformed result makes fromJson or getRes_code throw, which
						// the catch turns into the network error toast.
						LandParam landParam = gson.fromJson(result,LandParam.class);

						//如果data中的res_code=1(达到预期效果)
						if (landParam.getRes_code().equals("1")) {

							// finish() only marks the activity for closing; the rest of this
							// callback still runs and can start the next screens.
							finish();
							// 如果对象为空
							if (myApp.getLandParam() == null) {

								// 把用户名存到sharedpreferences中下次登录自动填上
								// 存参数存的是String类型的值
								SharedPreferences settings;
								settings = getSharedPreferences("settings", 0);		//sharedpreferences
								SharedPreferences.Editor editor = settings.edit();	//存入数据对象
								editor.putString("userName", usename);				//用户名
								editor.commit();

								Intent intent = new Intent();
								intent.setClass(context, MainTabAct.class);			//设置页面跳转
								startActivity(intent);
							}
							myApp.setLandParam(landParam);
							// isRegister is set only by onActivityResult, so the success screen
							// appears only after an automatic login following registration.
							if(isRegister){
								Intent intent = new Intent();
								intent.setClass(context, RegistrationSuccessfulAct.class);
								startActivity(intent);
							}

						} else {
							AppTools.getToast(context, landParam.getRes_msg());
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 监听事件,用于点击效果
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.land_btn_land:	//登录
				usename = etUserName.getText().toString();
				pwd = etPassword.getText().toString();
				// The click-time check uses the same limits as the watchers, 4 to 15 for the name
				// and 6 to 16 for the password, so a request is sent only when both pass.
				if (!AppTools.checkPwd(usename, 4, 15)) {
					AppTools.getToast(context,getString(R.string.hint_user_name_error));
				} else {
					if (AppTools.checkPwd(pwd, 6, 16)) {
						requestLogin();
					} else {
						AppTools.getToast(context,getString(R.string.hint_pwd_error));
					}
				}

				break;
			
			case R.id.land_tv_forgotPassword:	// 忘记密码切换界面
				intent.setClass(context, ForgotPwdAct.class);
				startActivity(intent);
				break;
			
			case R.id.land_btn_create_user:		// 切换用户注册
				intent.setClass(context, RegisterAct.class);
				// Started for a result so onActivityResult can receive the new account's name and
				// password.
				startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER);
				break;
			}
		}
	}

	/**
	 * 监听事件,判断用户名格式是否正确
	 */
	private class NameTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			if (AppTools.checkPwd(arg0.toString(), 4, 5)) {
				System.out.println("用户名合法");
			}
			
			// Example: "abc" (3 characters) clears nameCheck and disables the button; "abcd" (4
			// characters) sets it.
			if (arg0.toString().length() >= 4	&& arg0.toString().length() <= 15) {
				nameCheck = true;
			} else {
				nameCheck = false;
			}

			showBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
	} 

	/**
	 * 监听事件,判断密码格式是否正确
	 */
	private class PwdTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			// The button enables for passwords of 6 to 16 characters, the same limits used at
			// click time.
			if (arg0.toString().length() >= 6	&& arg0.toString().length() <= 16) {
				pwdCheck = true;
			} else {
				pwdCheck = false;
			}

			showBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
	}

	/**
	 * 注册完成后返回,用注册的用户名和密码自动登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match before the extras are read; any other return, such as a cancelled
		// registration, does nothing.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER 
				&& resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER) {
			usename = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_USENAME);
			pwd = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
			isRegister = true;
			// This login skips the button and the click-time format checks and uses the
			// credentials from registration directly.
			requestLogin();
		}
	}
}
