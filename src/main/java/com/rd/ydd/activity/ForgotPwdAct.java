/*
 * Password-recovery screen: the user types an email address, and a text watcher lets the next-step
 * button work only while the text passes AppTools.checkEmail. Pressing it trims the address into
 * the email field and, if it is non-empty and the device is online, sends it as the single "email"
 * parameter to BaseParam.URL_GET_PWD. The parsed server message is toasted. When res_code is "1",
 * the input panel is swapped for a success panel showing the address, and only then does the
 * complete button get a listener that opens LoginAct.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

@SuppressLint("ShowToast")
public class ForgotPwdAct extends MyActivity {
	private Context context = this;
	private TextView tv_title, tv_email;
	private ImageView backBtn;
	private Button nextStep, complete;
	private LinearLayout hiddenEmail, success;
	private EditText inputEmail;
	private String email;
	/**
	 * Never reset, so the warning appears at most once for the life of this activity, even if the
	 * user fixes the address and then breaks it again.
	 */
	private int tastNumber = 0;// 控制提示邮箱格式错误的toast只出现一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_pwd);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		nextStep = (Button) findViewById(R.id.forgot_pwd_btn_next_step);
		complete = (Button) findViewById(R.id.forgot_pwd_btn_complete);
		tv_email = (TextView) findViewById(R.id.forgot_pwd_tv_email);
		hiddenEmail = (LinearLayout) findViewById(R.id.forgot_pwd_ll_email);
		success = (LinearLayout) findViewById(R.id.forgot_pwd_ll_success);
		inputEmail = (EditText) findViewById(R.id.forgot_pwd_et_retrieve);

		tv_title.setText(getString(R.string.forgot_pwd));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		// The button starts inert. It gets a listener, and so becomes clickable, only in
		// afterTextChanged once the text looks like an email.
		nextStep.setClickable(false);
		inputEmail.addTextChangedListener(new MyTextWatcher());
		backBtn.setOnClickListener(new MyListener());
	}

	private void requestPwd() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Names and values are appended in matching order, so "email" at index 0 pairs with
			// the address at index 0.
			initArray();// 网络请求数组
			param.add("email");
			value.add(email);

			HttpApi.generalRequest(BaseParam.URL_GET_PWD,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("login", result);
							try {
								Gson gson = new Gson();
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								AppTools.getToast(context, json.getRes_msg());
								// The result code is compared as a string, so a missing res_code
								// throws here and shows the network error.
								if (json.getRes_code().equals("1")) {
									// The complete button is wired only here, so it does nothing
									// until a successful reply has arrived.
									hiddenEmail.setVisibility(View.GONE);
									success.setVisibility(View.VISIBLE);
									tv_email.setText(email);
									complete.setOnClickListener(new MyListener());

								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context, getString(R.string.http_err));
							}
						}
					}, param, value, true, false);

		}
	}

	// 点击事件监听
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.forgot_pwd_btn_next_step:
				// The watcher checked the untrimmed text; trimming here keeps surrounding spaces
				// out of the request.
				email = inputEmail.getText().toString().trim();
				if (AppTools.checkStringNoNull(email)) {
					requestPwd();
				} else {
					AppTools.getToast(context, getString(R.string.hint_email_error));
				}
				break;
			case R.id.forgot_pwd_btn_complete:
				Intent intent = new Intent();
				intent.setClass(context, LoginAct.class);
				startActivity(intent);
				break;
			}
		}
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			if (AppTools.checkEmail(s.toString())) {
				// setOnClickListener also marks the view clickable, which undoes the
				// setClickable(false) from the invalid branch. Each valid keystroke replaces the
				// previous listener with a new one.
				nextStep.setOnClickListener(new MyListener());
				nextStep.setTextColor(getResources().getColor(R.color.app_white));
			} else {
				nextStep.setClickable(false);
				nextStep.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
			// Warns only once the text is long enough to look finished. A 16-character invalid
			// string toasts and raises tastNumber to 1, while a 15-character one stays silent.
			if(s.toString().length() > 15 && !AppTools.checkEmail(s.toString()) && tastNumber == 0){
				AppTools.getToast(context, getString(R.string.hint_email_error));
				tastNumber ++;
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
