/*
 * Shows the email verification screen. When the cached account info marks the email as verified,
 * it displays that address read-only. Otherwise it lets the user type an address and submit it to
 * the account email endpoint. initView finds the views and calls setState to pick which panel is
 * visible, and a text watcher gates the submit button on whether the address passes
 * AppTools.checkEmail. request sends the token, email and uid, and closes the screen when the
 * server answers with res_code 1.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class EmailAdressAct extends MyActivity {

	private EditText etEmail;
	private Button steps;
	private ImageView backBtn;
	private TextView title;
	private TextView tvEmail;
	private LinearLayout certification;
	private LinearLayout unauthorized;
	/**
	 * Holds the activity itself so the anonymous listeners and the toasts inside them can use it
	 * as their context.
	 */
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_email_address);
		initView();
		
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		tvEmail = (TextView) findViewById(R.id.address_tv_mailbox);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		etEmail = (EditText) findViewById(R.id.address_et_mailbox);
		steps = (Button)findViewById(R.id.email_btn_submit);
		certification = (LinearLayout) findViewById(R.id.email_ll_certification);
		unauthorized = (LinearLayout) findViewById(R.id.email_ll_unauthorized);
		title.setText(getString(R.string.attestation_email));
		// setState runs before setClickable(false). In the unverified branch, the listener it
		// attaches would make the button clickable, so that is overridden here and submit stays
		// disabled until the watcher accepts an address.
		setState();
		steps.setClickable(false);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		backBtn.setOnClickListener(new MyListener());
		etEmail.addTextChangedListener(new MyTextWatcher());
	}
	private void setState(){
		// A status of 1 counts as verified: the verified panel shows the stored address and the
		// submit button is hidden. Any other value shows the entry panel and wires up submit.
		if(BaseParam.REALINFOPARAM.getEmail_status()==1){
			certification.setVisibility(View.VISIBLE);
			unauthorized.setVisibility(View.GONE);
			steps.setVisibility(View.GONE);
			tvEmail.setText(BaseParam.REALINFOPARAM.getEmail());
			
		}else{
			steps.setOnClickListener(new MyListener());
			unauthorized.setVisibility(View.VISIBLE);
			certification.setVisibility(View.GONE);
		}
	}
	private void request(){
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
	    	 // Names go into param and values into value in pairs, so each index in one list lines
	    	 // up with the same index in the other.
	    	 initArray();
	         param.add("oauth_token");
	         value.add(myApp.getLandParam().getOauth_token());
	         param.add("email");
	         value.add(etEmail.getText().toString());
	         param.add("uid");
	         value.add(myApp.getLandParam().getUid());
	         progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
	         progressDialog.show();
	         HttpApi.generalRequest(BaseParam.URL_ACCOUNT_EMAIL, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					System.out.println(result);
					// Dismissing first closes the dialog on every path, whether the parse below
					// succeeds or throws.
					if(progressDialog!=null&&progressDialog.isShowing()){
        				progressDialog.dismiss();
        			}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optInt gives 0 when res_code is missing, so only an explicit 1 closes
						// the screen. The res_msg toast follows on every parsed response.
						// getString throws when res_msg is absent, which lands in the catch and
						// shows the generic HTTP error instead.
						if(jsonObject.optInt("res_code")==1){	
							finish();
						}
						AppTools.getToast(context, jsonObject.getString("res_msg"));
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.http_err));
					}
					
				}
			}, param,value,true,false);
	}
	}
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.email_btn_submit:
				request();
				break;
			default:
				break;
			}
		}
		
	}

	private class MyTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Re-attaching the listener makes the button clickable again after an earlier invalid
			// entry switched it off. White text marks it active and dark green marks it disabled.
			if (AppTools.checkEmail(s.toString())) {
				steps.setOnClickListener(new MyListener());
				steps.setTextColor(getResources().getColor(R.color.app_white));
			}else{
				steps.setClickable(false);
				steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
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
