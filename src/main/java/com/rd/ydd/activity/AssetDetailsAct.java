/*
 * Shows the signed-in user's account totals and the counts of loans being bid on, awaiting
 * collection and already collected. Each onResume sends a request with the token and uid held in
 * myApp. The callback branches on res_code: code 1 fills the views, code 3 asks for a refresh and
 * then retries, code 4 shows the expired-session dialog, and code 0 shows the server message in a
 * toast. The three count rows open record screens through MyListener. The isShow flag is shared
 * between onPause and the callback and decides whether dialogs may appear.
 */
package com.rd.ydd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.AssetDetailsParam;
import com.rd.ydd.vo.BaseParam;

import org.json.JSONObject;

/**
 * 资产详情
 */
@SuppressLint("ShowToast")
public class AssetDetailsAct extends MyActivity {
	private Context context = this;
	private TextView title;
	private TextView earnings;// 累计收益
	private TextView amount;// 账户总额
	private TextView balance;// 账户余额
	private TextView freeze;// 冻结金额
	private TextView waitTotal;// 代收合计
	private TextView tender;// 投标中数目
	private TextView reimbursement;// 待回收数目
	private TextView hasRecycled;// 已回收数目
	private LinearLayout tenderLl;// 投标中布局
	private LinearLayout reimbursementLl;// 待回收布局
	private LinearLayout hasRecycledLl;// 已回收布局
	private Dialog overdueDialog;
	/**
	 * onPause clears this flag and nothing here sets it back to true. After the first pause, each
	 * later onResume passes false, so the refresh and expired-session dialogs no longer appear on
	 * this screen.
	 */
	private boolean isShow = true;// 暂停后不再弹出刷新或过期对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_asset_details);

		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		earnings = (TextView) findViewById(R.id.asset_tv_earnings);
		amount = (TextView) findViewById(R.id.asset_tv_amount);
		balance = (TextView) findViewById(R.id.asset_tv_balance);
		freeze = (TextView) findViewById(R.id.asset_tv_freeze);
		waitTotal = (TextView) findViewById(R.id.asset_tv_wait_total);
		reimbursement = (TextView) findViewById(R.id.asset_tv_reimbursement);
		hasRecycled = (TextView) findViewById(R.id.asset_tv_has_recycled);
		tenderLl = (LinearLayout) findViewById(R.id.asset_ll_tender);
		reimbursementLl = (LinearLayout) findViewById(R.id.asset_ll_reimbursement);
		hasRecycledLl = (LinearLayout) findViewById(R.id.asset_ll_has_recycled);
		tender = (TextView) findViewById(R.id.asset_tv_tender);

		title.setText(getString(R.string.asset_details));

		tenderLl.setOnClickListener(new MyListener());
		reimbursementLl.setOnClickListener(new MyListener());
		hasRecycledLl.setOnClickListener(new MyListener());
	}

	// 请求资产
	private void requestInfo(boolean isShow) {
		// param and value are parallel lists, and each name added to param is matched by the value
		// at the same index.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());

		HttpApi.generalRequest(BaseParam.URL_BASIC,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String t) {
						System.out
								.println(getString(R.string.asset_details) + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							// optInt returns 0 when res_code is missing or not numeric, so such a
							// reply goes down the code-0 branch. If res_msg is also missing there,
							// getString throws and the catch shows the network error toast
							// instead.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								Gson gson = new Gson();
								AssetDetailsParam vo = gson.fromJson(t,
										AssetDetailsParam.class);
								// Cumulative earnings are yes-interest plus award total, parsed as
								// doubles, e.g. "12.5" and "3" show as "15.5". A null or
								// non-numeric field ends in the network error toast.
								String acc_all = String.valueOf(Double
										.valueOf(vo.getAcc_yesinterest())
										+ Double.valueOf(vo.getAcc_awardtotal()));
								earnings.setText(acc_all);
								amount.setText(vo.getAcc_total());
								balance.setText(vo.getAcc_usemoney());
								freeze.setText(vo.getAcc_nousemoney());
								waitTotal.setText(vo.getAcc_collection());
								// Each count is shown with the unit string appended. For example,
								// a count of 2 shows as 2 followed by that unit.
								tender.setText(vo.getTendering_count()
										+ getString(R.string.unit_brushstroke));
								reimbursement.setText(vo
										.getWait_collect_count()
										+ getString(R.string.unit_brushstroke));
								hasRecycled.setText(vo
										.getHas_collect_count()
										+ getString(R.string.unit_brushstroke));

							} else if (resCode == 3) {
								// This tests the method parameter, not the field, so a request
								// made before the first pause can still show the refresh dialog.
								if (isShow) {
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {

													// The retry passes the same isShow this call
													// received, so a retry chain keeps its original
													// permission to show dialogs.
													requestInfo(isShow);
												}
											});

								}
							} else if (resCode == 4) {
								if (isShow) {
									// The dialog object is kept in a field, and each code-4 reply
									// replaces it with a new one from dia.
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								}
							} else if (resCode == 0) {
								// Code 0 means the server gave its own reason, which is shown
								// unchanged.
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}

					}
				}, param, value, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The figures are fetched again on every resume, so they are current after returning from
		// one of the record screens opened below.
		requestInfo(isShow);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	/**
	 * Every row puts the extra "value" = 1 into its intent. Only the target screen differs: tender
	 * opens the investment record, reimbursement opens the refund record, and has-recycled opens
	 * the withdrawal record.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.asset_ll_tender:// 投标中
				intent.putExtra("value", 1);
				intent.setClass(context, InvestmentRecordAct.class);
				startActivity(intent);
				break;
			case R.id.asset_ll_reimbursement:// 待回收
				intent.putExtra("value", 1);
				intent.setClass(context, RecordRefundAct.class);
				startActivity(intent);
				break;
			case R.id.asset_ll_has_recycled:// 已回收
				intent.putExtra("value", 1);
				intent.setClass(context, WithdrawalRecordAct.class);
				startActivity(intent);
				break;
			}
		}
	}

}
