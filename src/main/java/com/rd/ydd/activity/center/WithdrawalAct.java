/*
 * Withdrawal screen: it shows the user's available balance, lets them pick a saved bank card from
 * a bottom dialog, takes an amount, and then opens a web page that carries the withdrawal request.
 * onCreate builds the views and the card dialog, asks the server for the balance, and fills the
 * card list from BaseParam.PARAM. The balance is kept in the static BaseParam.USER_ACC_USEMONEY,
 * which a successful reply overwrites, and the isAssets flag records that success. The next-step
 * button only validates and opens the web page once isAssets is set; until then it repeats the
 * balance request.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.adapter.ChooseBankCard;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.AssetDetailsParam;
import com.rd.ydd.vo.BankListParam;
import com.rd.ydd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现页面
 */

@SuppressLint("ShowToast")
public class WithdrawalAct extends MyActivity {
	/** title */
	private TextView title;
	/** back */
	private ImageView backBtn;
	/** 银行卡号 */
	private TextView bankCard;
	/** 可用余额 */
	private TextView balance;
	/** 输入提现金额 */
	private EditText inputMoney;
	/** 下一步 */
	private Button steps;
	/** 选择银行卡布局 */
	private LinearLayout chooseBank;
	/** 选择银行卡弹出框 */
	private Dialog dialog;

	/** 银行卡列表 */
	private ListView listView;
	/** 银行卡集合 */
	private List<BankListParam> listItems;
	/** 银行卡适配器 */
	private ChooseBankCard listViewAdapter;
	/** 上下文 */
	private Context context = this;
	/** 过期弹出框 */
	private Dialog overdueDialog = null;
	/** 储蓄卡ID */
	private int bankId = 0;

	/** 银行名称 */
	private String bankName = "";
	/** 银行卡账号 */
	private String bankNumber = "";
	/** 是否已经请求资金 */
	private boolean isAssets = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		// initList must run before setData, because it creates listItems and the adapter that
		// setData fills.
		initView();
		initList();
		requestAssetsInfo(true);
		setData();
		// Publishes this instance through a static field so other code can reach the open screen.
		BaseParam.WITHDRAWALACT = this;
	}

	/** 初始化控件 */
	private void initView() {
		steps = (Button) findViewById(R.id.withdrawal_btn_steps);
		inputMoney = (EditText) findViewById(R.id.withdrawal_et_money);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		bankCard = (TextView) findViewById(R.id.withdrawal_tv_add_bank);
		balance = (TextView) findViewById(R.id.withdrawal_tv_money);
		chooseBank = (LinearLayout) findViewById(R.id.withdrawal_ll_dialog_btn);

		title.setText(getString(R.string.withdrawal));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		// Shows the cached balance at once; requestAssetsInfo replaces it when the server replies.
		balance.setText(getString(R.string.withdrawal_balance)
				+ BaseParam.USER_ACC_USEMONEY + getString(R.string.unit_yuan));
		steps.setClickable(false);
		// 绑定监听事件
		backBtn.setOnClickListener(new MyListener());
		chooseBank.setOnClickListener(new MyListener());
		steps.setOnClickListener(new MyListener());
		steps.setClickable(false);
		/** 输入提现金额 */
		inputMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, even a lone dot, enables the button; the amount's format is
				// checked only on click.
				if (s.toString().length() > 0) {
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(
							R.color.app_white));
				} else {
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(
							R.color.btn_font_dark_green));
				}
			}
		});

	}

	/** 请求资金信息 */
	private void requestAssetsInfo(boolean isShow) {
		/** 判断网络 */
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			// Token and uid are added as paired entries in the inherited param and value lists,
			// which must stay the same length and in the same order.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi
					.generalRequest(BaseParam.URL_BASIC,
							new HttpApi.HttpRequestListener<String>() {
								@Override
								public void requestListener(String result) {
									// The dialog may not exist or may not be showing, since a
									// retry after a token refresh passes isShow as false.
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									try {
										System.out.println(result);
										JSONObject jsonObject = new JSONObject(
												result);
										int resCode = jsonObject
												.optInt("res_code");
										// res_code 1 is success, 3 triggers a token refresh
										// followed by a silent retry, 4 shows the expiry dialog,
										// and 0 shows the server's res_msg; any other code does
										// nothing.
										if (resCode == 1) {
											Gson gson = new Gson();
											AssetDetailsParam json = gson
													.fromJson(
															result,
															AssetDetailsParam.class);
											// Overwrites the shared static balance, so other
											// screens reading it see the new value.
											BaseParam.USER_ACC_USEMONEY = json
													.getAcc_usemoney();
											balance
													.setText(getString(R.string.withdrawal_balance)
															+ BaseParam.USER_ACC_USEMONEY
															+ getString(R.string.unit_yuan));
											// Marks the balance as loaded, which unlocks the
											// withdraw path in the click handler.
											isAssets = true;
										} else if (resCode == 3) {
											requestRefresh(context,
													new RefreshListener() {
														@Override
														public void refreshListener() {
															requestAssetsInfo(false);
														}
													});
										} else if (resCode == 4) {
											overdueDialog = dia
													.getOverdueDialog(context);
											overdueDialog.show();
										} else if (resCode == 0) {
											Toast.makeText(context,
													jsonObject
															.getString("res_msg"),
													3000).show();
										}
									} catch (Exception e) {
										// Covers both malformed JSON and Gson parse errors.
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									}
								}
							}, param, value, true, true);
		}

	}

	/** 初始化列表数据 */
	private void initList() {
		/*** 利用自定义dialog */
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		// Anchors the card picker to the bottom of the screen, using the window width stored in
		// BaseParam.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		lp.height = 400;

		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankListParam>();
		// The adapter keeps this same list object, so setData must refill it in place rather than
		// assign a new list.
		listViewAdapter = new ChooseBankCard(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bankNumber = listItems.get(position).getBank_account();
				bankName = listItems.get(position).getBank_name();
				bankId = listItems.get(position).getId();
				System.out.println(bankId + "bankId");
				String name = listItems.get(position).getBank_name();
				// The account must have at least four characters, or substring throws; only the
				// last four are shown.
				String tailNumber = listItems.get(position).getBank_account()
						.substring(
								listItems.get(position).getBank_account()
										.length() - 4);
				// Names longer than six characters are cut. For example, an eight-character name
				// with account ending 1234 becomes its first six characters + "** " + the tail
				// label + "1234".
				if (listItems.get(position).getBank_name().length() > 6) {
					bankCard.setText(name.substring(0, 6) + "** "
							+ getString(R.string.tail_number) + tailNumber);
				} else {
					bankCard.setText(name
							+ getString(R.string.tail_number)
							+ tailNumber);
				}

				// The chosen card's number, name and id stay in the fields and are used later when
				// the withdrawal URL is built.
				dialog.cancel();
			}
		});

	}

	/** 赋值 */
	private void setData() {
		// Copies the cards from BaseParam.PARAM into the adapter's list and then tells the list
		// view to redraw.
		listItems.clear();
		List<BankListParam> params = BaseParam.PARAM;
		for (BankListParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击返回按钮
			case R.id.include_iv_left:
				finish();
				break;
			// 选择银行卡列表
			case R.id.withdrawal_ll_dialog_btn:
				dialog.show();
				break;
			case R.id.withdrawal_btn_steps:
				// If the balance was never loaded, the click only retries that request.
				if (!isAssets) {
					requestAssetsInfo(true);
				} else {
					// A card label exactly five characters long stops the step with the
					// add-bank-card hint.
					if (bankCard.getText().toString().length() == 5) {
						AppTools.getToast(context,
								getString(R.string.hint_add_bank_card2));
					} else if (!AppTools.checkPoint(inputMoney.getText()
							.toString())) {
						AppTools.getToast(context,
								getString(R.string.hint_input_money_error));
					} else {
						// Reuses the intent that started this screen, so its extras go along to
						// the web page together with the new ones.
						Intent intent = getIntent();
						initWeb();
						param.add("oauth_token");
						value.add(myApp.getLandParam().getOauth_token());
						param.add("uid");
						value.add(myApp.getLandParam().getUid());
						param.add("money");
						value.add(inputMoney.getText().toString());
						param.add("bank_id");
						// bankId is still 0 if no card was picked from the dialog.
						value.add(String.valueOf(bankId));

						intent.putExtra("title",
								getString(R.string.withdrawal));
						// HttpApi.setWebUrl joins the paired param and value lists onto the
						// withdrawal web address.
						intent.putExtra("url", HttpApi.setWebUrl(
								BaseParam.WEB_TONEWCASH, param, value));
						intent.putExtra("size", 1);
						intent.setClass(context,
								WebMarkDetailsAct.class);
						startActivity(intent);
					}

				}

			default:
				break;
			}
		}

	}
}
