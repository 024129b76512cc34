/*
 * Shows the borrow-application menu: initView binds six option rows and the header, sets the title
 * and the back icon, and gives each of them a MyListener. MyListener dispatches on the clicked
 * view's id, and the back button closes the screen.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.ydd.R;

/**
 * 申请借款
 */
public class ApplyBorrowAct extends Activity {
	/**
	 * Six option rows from act_apply_borrow, each bound by its id in initView.
	 */
	private LinearLayout mortgage,
			guarantee,
			transfer,
			help,
			second,
			apply;
	private TextView title;
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_borrow);
		initView();
	}

	private void initView() {
		mortgage = (LinearLayout) findViewById(R.id.apply_ll_mortgage);
		guarantee = (LinearLayout) findViewById(R.id.apply_ll_guarantee);
		transfer = (LinearLayout) findViewById(R.id.apply_ll_transfer);
		help = (LinearLayout) findViewById(R.id.apply_ll_help);
		second = (LinearLayout) findViewById(R.id.apply_ll_second);
		apply = (LinearLayout) findViewById(R.id.apply_ll_apply);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);

		title.setText(getString(R.string.apply_borrow));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		mortgage.setOnClickListener(new MyListener());
		guarantee.setOnClickListener(new MyListener());
		transfer.setOnClickListener(new MyListener());
		help.setOnClickListener(new MyListener());
		second.setOnClickListener(new MyListener());
		apply.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	/**
	 * A new instance is attached to each view; it holds no state, so all instances act alike, and
	 * any id without a case falls to default and does nothing.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;

			default:
				break;
			}
		}

	}
}
