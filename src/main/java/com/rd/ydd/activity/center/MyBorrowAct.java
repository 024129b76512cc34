/*
 * Menu screen for borrowing with two entries. One opens the in-app web page for a borrow
 * application, the other opens the application record list, and the back arrow closes the screen.
 * All three views share one listener class that switches on the clicked view's id.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.vo.BaseParam;

public class MyBorrowAct extends Activity {
	private LinearLayout borrow;
	private LinearLayout apply;
	private ImageView backBtn;
	private TextView title;
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_borrow);
		initView();
	}
	
	private void initView(){
		borrow = (LinearLayout) findViewById(R.id.my_borrow_ll_borrow);
		apply = (LinearLayout) findViewById(R.id.my_borrow_ll_apply);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title.setText(getString(R.string.my_borrow));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		borrow.setOnClickListener(new MyListener());
		apply.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}
	
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.my_borrow_ll_borrow:
				intent = new Intent();
				// The web screen takes its header from "title" and its page from "url", which is
				// built by appending the path constant to the base URL.
				intent.putExtra("title", getString(R.string.apply_borrow));
				intent.putExtra("url", BaseParam.URL+BaseParam.WEB_WX_PHONE);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.my_borrow_ll_apply:
				// Reuses the empty intent created above, pointing it at the application record
				// screen.
				intent.setClass(MyBorrowAct.this, ApplyRecordAct.class);
				startActivity(intent);
				break;
			case R.id.include_iv_left:
				finish();
				break;
			default:
				break;
			}
		}
		
	}

}
