/*
 * Shows the account verification screen, with status labels for real name, bound card, email and
 * phone. Tapping the real-name or email row first records which row was tapped in type, then
 * fetches the user's verification info. A successful reply is stored in BaseParam.REALINFOPARAM,
 * setData repaints the labels and sets emailStatu, and onClickType then opens the next screen. The
 * phone row opens PhoneNoAct at once, without a request. onResume repaints the labels from the
 * shared info each time the screen comes back.
 */
package com.rd.ydd.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RealInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAct extends MyActivity {
	private Context context = this;
	
	/**************LinearLayout控件***************/
	private LinearLayout ll_name, ll_phone, ll_email, ll_bind;
	/************TextView控件************/
	private TextView titleTv, tv_name, tv_email, tv_phone,tv_bind;
	/************ImageView控件************/
	private ImageView backBtn;
	/**
	 * Holds "0" or "1" once setData has run. It is empty before that, and onClickType treats empty
	 * the same as unverified.
	 */
	private String emailStatu = "";
	/****初始化弹出对话框****/
	private Dialog overdueDialog = null;
	/**
	 * Holds the row waiting for the info request to return: 1 for real name, 2 for email, 0 before
	 * any tap. It is not reset, so a token-refresh retry acts on the same row.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_authentication);
		initView();

	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		ll_name = (LinearLayout) findViewById(R.id.account_ll_name);
		ll_phone = (LinearLayout) findViewById(R.id.account_ll_phone);
		ll_email = (LinearLayout) findViewById(R.id.account_ll_email);
		ll_bind = (LinearLayout)findViewById(R.id.account_ll_bind);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		tv_name = (TextView) findViewById(R.id.account_tv_real_name_state);
		tv_email = (TextView) findViewById(R.id.account_tv_email_state);
		tv_phone = (TextView) findViewById(R.id.account_tv_phone_state);
		tv_bind = (TextView) findViewById(R.id.account_tv_bind);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.account));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		ll_name.setOnClickListener(new MyListener());
		ll_phone.setOnClickListener(new MyListener());
		ll_email.setOnClickListener(new MyListener());
		ll_bind.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}
	
	/**
	 * 请求网络，获取详细信息
	 */
	private void requestRealInfo() {
		initArray();
		// param and value are parallel lists: each key is added just before its value, so index i
		// of one matches index i of the other.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						// The progress dialog is closed before the result is parsed, so it also
						// closes on error codes and on bad JSON.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println(result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							// The codes handled are 1 success, 3 refresh the token and retry, 4
							// session expired (overdue dialog), and 0 server message. Any other
							// code only closes the progress dialog.
							if (resCode == 1) {
								JSONObject jsonObject2 = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								RealInfoParam param = gson.fromJson(
										jsonObject2.toString(),
										RealInfoParam.class);
								// The info is kept in the shared static so that onResume's setData
								// can repaint from it later without a new request.
								BaseParam.REALINFOPARAM = param;
								// setData must run before onClickType, because onClickType reads
								// the emailStatu that setData has just set.
								setData();
								onClickType();
							} else if (resCode == 3) {
								requestRefresh(context, new RefreshListener() {
									@Override
									public void refreshListener() {
										// The retry reruns the whole request with the current
										// type, so the tap still leads to the same screen.
										requestRealInfo();
									}
								});
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject.getString("res_msg"));
							}
						} catch (JSONException e) {
							// Only a JSONException reaches this toast, for example when the reply
							// is not valid JSON or real_info is missing.
							AppTools.getToast(context,
									getString(R.string.network_err));
						}
					}
				}, param, value, true, true);
	}
	
	/**
	 * 根据不同的type执行不同的事件
	 */
	private void onClickType() {
		Intent intent = new Intent();
		if (type == 1) {
			// Real-name verification is gated on a verified email: with email_status 0 (emailStatu
			// "0") the user gets a hint instead of RealNameAct.
			if(!emailStatu.equals("1")){
				AppTools.getToast(context, getString(R.string.hint_add_email));
			}else{
				intent.setClass(context, RealNameAct.class);
				startActivity(intent);
			}
		} else if (type == 2) {
			intent.setClass(context, EmailAdressAct.class);
			startActivity(intent);
		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.account_ll_name:
				type = 1;
				requestRealInfo();
				break;
			case R.id.account_ll_phone:
				intent.setClass(context, PhoneNoAct.class);
				startActivity(intent);
				break;
			case R.id.account_ll_email:
				type = 2;
				requestRealInfo();
				break;
			case R.id.include_iv_left:
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		RealInfoParam param = BaseParam.REALINFOPARAM;
		// Any status other than 0 counts as verified and is shown in the verified colour.
		if (param.getEmail_status() == 0) {
			tv_email.setText(getString(R.string.state_attestation_no));
			emailStatu = "0";
			tv_email.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			emailStatu = "1";
			tv_email.setText(getString(R.string.state_attestation));
			tv_email.setTextColor(getResources().getColor(R.color.account_authentication));
		}
		
		// The name status drives both the real-name label and the bound-card label.
		if (param.getName_status() == 0) {
			tv_name.setText(getString(R.string.state_attestation_no));
			tv_name.setTextColor(getResources().getColor(R.color.account_authentication_no));
			tv_bind.setText(getString(R.string.state_binding_no));
			tv_bind.setTextColor(getResources()
					.getColor(R.color.account_authentication_no));
		} else {
			tv_name.setText(getString(R.string.state_attestation));
			tv_name.setTextColor(getResources().getColor(R.color.account_authentication));
			tv_bind.setText(getString(R.string.state_binding));
			tv_bind.setTextColor(getResources().getColor(R.color.account_authentication));
		}
		if (param.getPhone_status() == 0) {
			tv_phone.setText(getString(R.string.state_attestation_no));
			tv_phone.setTextColor(getResources().getColor(R.color.account_authentication_no));
		} else {
			tv_phone.setText(getString(R.string.state_attestation));
			tv_phone.setTextColor(getResources().getColor(R.color.account_authentication));
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setData reads BaseParam.REALINFOPARAM directly, so the labels show whatever the last
		// successful request stored, including updates after returning from RealNameAct or
		// EmailAdressAct.
		setData();
	}
}
