/*
 * Unbinds a bank card after the user enters a trade password. A text watcher keeps a flag saying
 * whether the password length is in range, and setBtn enables or disables the submit button from
 * that flag. On click the password is validated again, then resquet posts the token, user id, card
 * id from the launching intent and the password to the cancel endpoint. The response code decides
 * the outcome: 1 closes the screen, 3 refreshes via requestRefresh and retries, 4 shows an expired
 * dialog, and anything else shows the server message.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 解绑银行卡界面
 */
@SuppressLint("ShowToast")
public class UnbundlingBankCardAct extends MyActivity {

	/** 上下文 */
	private Context context = this;
	/** 取消 */
	private TextView cancel;
	/** 标题 */
	private TextView title;
	/** 交易密码框 */
	private EditText payPwd;
	/** 提交按钮 */
	private Button stepBtn;
	/** 过期提示 */
	private Dialog overdueDialog = null;
	/** 密码是否通过检测 */
	private boolean checkPwd = false;
	/** Intent */
	private Intent intent;
	
	/* (non-Javadoc)
	 * @see com.rd.ydd.custom.MyActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unbunding_bank_card);
		// The intent is kept so resquet can read the card id extra each time it runs; a missing id
		// is sent as 0.
		intent = getIntent();
		initView();
	}
	
	/**
	 * 初始化UI以及监听
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		cancel = (TextView) findViewById(R.id.include_tv_cancel);
		payPwd = (EditText) findViewById(R.id.unbunding_et_pay_pwd);
		stepBtn = (Button) findViewById(R.id.unbunding_btn_steps);
		
		title.setText(getString(R.string.unbundling_bank_card));
		cancel.setText(getString(R.string.state_cancel));
		stepBtn.setClickable(false);
		
		cancel.setOnClickListener(new MyListener());
		payPwd.addTextChangedListener(new PwdTextWatcher());
	}
	
	/**
	 * 网络请求
	 */
	private void resquet(){
		// Without connectivity nothing is sent and only a toast appears.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}else{
			// initArray runs before the pairs are appended; names and values go into the inherited
			// param and value lists in matching order.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			value.add(String.valueOf(intent.getIntExtra("id", 0)));
			param.add("paypassword");
			value.add(payPwd.getText().toString());
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_BANK_CANCEL_, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					// The loading dialog is dismissed before any parsing, so it closes on every
					// branch, including the parse failure below.
					if (progressDialog != null && progressDialog.isShowing()) 
						progressDialog.dismiss();
					System.out.println(result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if(resCode == 1){
							finish();
							AppTools.getToast(context, jsonObject.getString("res_msg"));
						}else if(resCode == 3){
							// For code 3, the callback from requestRefresh reruns resquet, which
							// rebuilds the parameter lists and reads the token again from myApp.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									resquet();
								}
							});
						}else if(resCode == 4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else {
							AppTools.getToast(context, jsonObject.getString("res_msg"));
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/**
	 * 设置提交按钮的状态
	 */
	private void setBtn() {
		// Enabling attaches a new listener each time; disabling keeps the listener but turns
		// clickability off and greys the text.
		if (checkPwd) {
			stepBtn.setOnClickListener(new MyListener());
			stepBtn.setTextColor(getResources().getColor(R.color.app_white));
			stepBtn.setClickable(true);
		} else {
			stepBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			stepBtn.setClickable(false);
		}
	}
	
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			case R.id.unbunding_btn_steps:
				// The click path validates again with AppTools.checkPwd, using the same 6 to 16
				// bounds the watcher applies to the length.
				if(!AppTools.checkPwd(payPwd.getText().toString(), 6, 16)){
					AppTools.getToast(context, getString(R.string.hint_pwd_error));
					break;
				}
				resquet();
				break;
			}
		}
	}
	
	/**
	 * 密码检测
	 */
	private class PwdTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Lengths from 6 to 16 inclusive set the flag; for example, 5 characters disables the
			// button, 6 enables it, and 17 disables it again, all through setBtn.
			if(s.toString().length() >= 6 && s.toString().length() <= 16){
				checkPwd = true;
			}else{
				checkPwd = false;
			}
			setBtn();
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
