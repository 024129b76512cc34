/*
 * Adds a bank card in two steps: the user picks a bank from a bottom list dialog, then types a
 * card number. The bank list is fetched once in onCreate, and isRequest records whether that fetch
 * succeeded. Picking a bank sets code, which is sent as bank_code. The step button gets its click
 * listener and becomes clickable only while the card number is 16 or 19 characters long.
 * requestAdd posts the bank code and the card number and closes the screen on success.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.rd.ydd.adapter.DialogListAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.BankParam;
import com.rd.ydd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "ShowToast" })
public class AddBankCardAct extends MyActivity {
	private Context context = this;
	/**************TextView控件***************/
	private TextView title, bank;
	/************EditText控件************/
	private EditText cardId;
	/************LinearLayoutt控件************/
	private LinearLayout dialogBtn;
	/************ImageView控件************/
	private ImageView backBtn;
	/************Button控件************/
	private Button step;
	/***Dialog对象***/
	private Dialog dialog, overdueDialog = null;
	/**************ListView控件***************/
	private ListView listView;
	/**************ListView Adapter***************/
	private DialogListAdapter listViewAdapter;
	/***ListView数据源；Bank字段；Bank的code***/
	private List<BankParam> listItems;
	// bankName is the text shown for the chosen bank, and code is the id of that bank. code stays
	// null until a bank is picked, and the step button checks for that null.
	private String bankName, code;
	
	// This becomes true only after a bank list reply with res_code 1. Until then, tapping the bank
	// row fetches the list again instead of opening the dialog.
	private boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		initView();
		initList();
		requestBank();
	}

	private void initView() {
		dialogBtn = (LinearLayout) findViewById(R.id.bank_ll_dialog_btn);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		bank = (TextView) findViewById(R.id.bank_tv_add_bank);
		cardId = (EditText) findViewById(R.id.bank_et_card_id);
		step = (Button) findViewById(R.id.bank_btn_step);
		// The step button has no click listener at first. MyTextWatcher attaches one once the card
		// number has a valid length.
		step.setClickable(false);
		title.setText(getString(R.string.add_bank_card));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		cardId.addTextChangedListener(new MyTextWatcher());
		dialogBtn.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	/**
	 * 实例化弹出框
	 */
	private void initList() {
		// The dialog and its adapter are built once and reused. Every later list load fills the
		// same listItems that the adapter holds.
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = BaseParam.mWinwidth;
		// The list dialog is sized to the width in BaseParam.mWinwidth and a fixed height of 600.
		lp.height = 600;
		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The visible name goes to the bank row. The id is kept in code for the add
				// request.
				bankName = listItems.get(position).getName();
				bank.setText(bankName);
				code = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * 获取银行列表
	 */
	private void requestBank() {
		// With no connection, only the error toast is shown and isRequest stays false, so the next
		// tap on the bank row tries again.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			HttpApi.generalRequest(BaseParam.URL_INIT_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							System.out.println(result + "银行列表");
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
									List<BankParam> params = new ArrayList<BankParam>();
									for(int i=0; i<jsonArray.length(); i++){
										JSONObject object = jsonArray.getJSONObject(i);
										Gson gson = new Gson();
										BankParam param = gson.fromJson(object.toString(), BankParam.class);
										params.add(param);
									}
									// The flag is set before the list is filled, so the next tap
									// on the bank row opens the dialog.
									isRequest = true;
									setData(params);
								}else if (resCode == 3) {
									requestRefresh(context,new RefreshListener() {
										@Override
										public void refreshListener() {
											// After a token refresh the list fetch is repeated
											// with the new credentials.
											requestBank();
										}
									});
								}else if (resCode == 4){
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
							} 
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
							
						}
					}, param, value, true, false);
		}
		
	}
	
	
	/**
	 * 设置弹出框数据
	 * @param params
	 */
	private void setData(List<BankParam> params) {
		// The contents are replaced in place rather than assigning a new list, because the adapter
		// keeps a reference to listItems.
		listItems.clear();
		for(BankParam param : params){
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求网络添加银行卡
	 */
	private void requestAdd() {
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err),
					3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("bank_code");
			// code is never null here, because the step handler only calls requestAdd once a bank
			// has been picked.
			value.add(code);
			param.add("bank_account");
			// The number is sent as typed. Only its length, 16 or 19, was checked.
			value.add(cardId.getText().toString());

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							System.out.println(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									// On success the screen closes and the server's message is
									// shown as a toast.
									finish();
									AppTools.getToast(context, jsonObject.getString("res_msg"));
								} else if (resCode == 3) {
									requestRefresh(context, new RefreshListener() {
										@Override
										public void refreshListener() {
											requestAdd();
										}
									});
								} else if (resCode == 4) {
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								} else {
									AppTools.getToast(context, jsonObject.getString("res_msg"));
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}
	

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bank_ll_dialog_btn:
				if(!isRequest){
					requestBank();
				}else{
					// The dialog opens only on a tap after a successful load. A tap that starts a
					// load does not open it when the load finishes.
					dialog.show();
				}
				break;
			case R.id.bank_btn_step:
				// Without a chosen bank, a hint is shown and nothing is sent.
				if (code == null) {
					AppTools.getToast(context,
							getString(R.string.hint_add_deposit_bank));
				} else {
					requestAdd();
				}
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
	 * 文本框输入控制回调函数
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			// Only these two lengths enable the button. For example, 16 or 19 characters make it
			// active in white, while 17 or 18 disable it in dark green. A new listener is set on
			// each valid-length change and replaces the previous one.
			if (arg0.toString().length() == 16 || arg0.toString().length() == 19) {
				step.setOnClickListener(new MyListener());
				step.setTextColor(getResources().getColor(R.color.app_white));
				step.setClickable(true);
			} else {
				// The listener stays attached once it has been set, so clickable alone decides
				// whether a tap reaches it.
				step.setClickable(false);
				step.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}
}
