/*
 * A menu screen that opens either the login-password or the fund-password change screen, or closes
 * on back. It extends plain Activity, not MyActivity. One MyListener class serves all three views
 * and branches on the clicked view's id.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ydd.R;

/** 修改密码
 * @ClassName: ChangePwdAct
 * 
 */
public class ChangePwdAct extends Activity {
	private LinearLayout login;
	private LinearLayout pay;
	private ImageView backBtn;
	private TextView title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_pwd);
		initView();
	}
	
	private void initView(){
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		title = (TextView)findViewById(R.id.include_tv_title);
		login = (LinearLayout)findViewById(R.id.change_ll_login_password);
		pay = (LinearLayout)findViewById(R.id.change_ll_pay_password);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.change_pwd));
		
		backBtn.setOnClickListener(new MyListener());
		login.setOnClickListener(new MyListener());
		pay.setOnClickListener(new MyListener());
	}
	
	private class MyListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Built on every click, even for back, where it goes unused.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
				
			case R.id.change_ll_login_password:
				// Opening the next screen does not finish this one, so back returns to this menu.
				intent.setClass(ChangePwdAct.this, ChangeLoginPwdAct.class);
				startActivity(intent);
				
				break;
				
			case R.id.change_ll_pay_password:
				intent.setClass(ChangePwdAct.this, ChangePayPwdAct.class);
				startActivity(intent);
				break;
			}
		}
		
	}
	
}
