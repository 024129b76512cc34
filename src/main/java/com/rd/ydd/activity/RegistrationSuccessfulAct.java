/*
 * Shows a confirmation screen after registration with three clickable views. The back arrow and
 * the home text only close the screen, while the certification button puts a fresh shared
 * real-info object in place and opens the account screen before closing this one.
 */
package com.rd.ydd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.activity.center.AccountAct;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.RealInfoParam;

public class RegistrationSuccessfulAct extends Activity {
	/**
	 * Holds the activity itself so the inner listener can use it as the Intent's context.
	 */
	private Context context = this;
	private ImageView backBtn;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registration_successful);
		initView();
	}
	private void initView()
	{
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		title = (TextView)findViewById(R.id.include_tv_title);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.register_success));
		// Each view gets its own MyListener, but the listener switches on the clicked view's id,
		// so one class handles all three.
		backBtn.setOnClickListener(new MyListener());
		
		Button btn_certification = (Button)findViewById(R.id.registration_btn_certification);
		btn_certification.setOnClickListener(new MyListener());
		
		TextView tv_home = (TextView)findViewById(R.id.registration_tv_home);
	    tv_home.setOnClickListener(new MyListener());
	}
	
	private class MyListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.registration_btn_certification:
				// Replaces the static BaseParam.REALINFOPARAM with a new RealInfoParam before
				// AccountAct opens, so anything reading that field next sees a new object rather
				// than one set earlier.
				BaseParam.REALINFOPARAM =new RealInfoParam();
				Intent intent =new Intent();
				intent.setClass(context, AccountAct.class);
				startActivity(intent);
				// Finishing right after startActivity removes this screen from the back stack, so
				// pressing back from the account screen does not return here.
				RegistrationSuccessfulAct.this.finish();
				break;
			case R.id.registration_tv_home:
				RegistrationSuccessfulAct.this.finish();
				break;
			case R.id.include_iv_left:
				RegistrationSuccessfulAct.this.finish();
				break;
			}
			
		}
		
	}
}
