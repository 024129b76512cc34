/*
 * Confirmation screen for a withdrawal: it reads the amount, bank name and card number from the
 * launching intent and shows the amount in yuan together with the bank name and the card's last
 * four digits. The button just closes the screen.
 */
package com.rd.ydd.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.ydd.R;

/***
 * 提现详情
 */

public class WithdrawalDetailsAct extends Activity {
	/** 标题 */
	private TextView title;
	/** 金额 */
	private TextView money;
	/** 其他信息 */
	private TextView info;
	/** 完成按钮 */
	private Button complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		money = (TextView) findViewById(R.id.withdrawal_tv_money);
		info = (TextView) findViewById(R.id.withdrawal_tv_info);
		complete = (Button) findViewById(R.id.withdrawal_btn_complete);

		title.setText(getString(R.string.withdrawal_info));
		Intent intent = getIntent();
		String bankNumber = intent.getStringExtra("bankNumber");
		// The bankNumber extra must be present and at least four characters long, or this line
		// throws; afterwards the variable holds only the last four digits.
		bankNumber = bankNumber.substring(bankNumber.length() - 4);
		money.setText(intent.getStringExtra("money")
				+ getString(R.string.unit_yuan));
		// Runs substring again on the four-character value, which leaves the same four digits.
		info.setText(intent.getStringExtra("bankName")
				+ " "
				+ getString(R.string.tail_number)
				+ bankNumber.substring(bankNumber.length() - 4));

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
