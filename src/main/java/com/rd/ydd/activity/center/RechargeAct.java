/*
 * Collects a recharge amount and hands the actual recharge off to a web page. A text watcher on
 * the amount field enables the next button only while the field is non-empty. On click the amount
 * is validated, then the token, user id and amount are appended as name/value pairs. Those pairs
 * are turned into a recharge URL that WebMarkDetailsAct opens under the recharge title.
 */
package com.rd.ydd.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BaseParam;

/**
 * 充值界面
 */
public class RechargeAct extends MyActivity {

	private Context context = this;
	/** 返回按钮 */
	private ImageView backBtn;
	/** 标题  */
	private TextView titieTv;
	/** 下一步按钮 */
	private Button stepBtn;
	/** 金额输入框 */
	private EditText moneyEt;
	
	/* (non-Javadoc)
	 * @see com.rd.ydd.custom.MyActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
		moneyEt = (EditText) findViewById(R.id.recharge_et_money);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		titieTv.setText(getString(R.string.recharge));
		// The button starts disabled because the field starts empty, and it has no click listener
		// until the watcher attaches one.
		stepBtn.setClickable(false);
		backBtn.setOnClickListener(new MyListener());
		
		moneyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is tested here; the number format and zero checks wait for the
				// click. For example, typing "5" whitens the text and attaches the listener, and
				// deleting back to "" greys it and disables clicks again.
				if(s.toString().length() > 0){
					stepBtn.setClickable(true);
					stepBtn.setTextColor(getResources().getColor(R.color.app_white));
					stepBtn.setOnClickListener(new MyListener());
				}else{
					stepBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
					stepBtn.setClickable(false);
				}
			}
		});
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.recharge_btn_steps:
				// AppTools.checkPoint judges whether the typed text is an acceptable amount; on
				// rejection only a toast appears and no page opens.
				if(!AppTools.checkPoint(moneyEt.getText().toString())){
					AppTools.getToast(context, getString(R.string.hint_input_money_error));
					break;
				}
				// An amount typed as exactly "0" is refused with a prompt to enter an amount.
				if(moneyEt.getText().toString().equals("0") || moneyEt.getText().toString().equals(null)){
					AppTools.getToast(context, getString(R.string.hint_add_money));
					break;
				}
				// 充值通过网页完成
				Intent intent_recharge = new Intent();
				// initWeb runs before the pairs are appended; names go into the inherited param
				// list and values into value at the same positions, so each add to one must be
				// matched by an add to the other.
				initWeb();
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				param.add("money");
				value.add(moneyEt.getText().toString());
				intent_recharge.putExtra("title", getString(R.string.recharge));
				// The amount is passed as typed, with the token and uid read fresh from myApp at
				// click time.
				intent_recharge.putExtra("url", HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE,param,value));
				intent_recharge.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent_recharge);
				break;
			}
		}
	}
}
