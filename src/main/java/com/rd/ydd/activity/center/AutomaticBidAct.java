/*
 * Shows the user's automatic bidding setting and lets the user change or delete it. request posts
 * token and uid to the auto-list endpoint. Code 1 takes the first entry, keeps its id and fills
 * the six fields; code 5 opens the web page for adding a setting and closes this screen; code 0
 * shows a hint toast. Amend opens the same web page with the kept id. Delete asks for
 * confirmation, then posts the id and closes on success. onRestart repeats request, so values
 * edited on the web page are reloaded on return.
 */
package com.rd.ydd.activity.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.vo.AutomaticBidParam;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.CommonParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标设置
 */
public class AutomaticBidAct extends MyActivity {
	private TextView title, amount, rate, time, type, way, amend, delete;
	private Context context = this;
	private ImageView backBtn;
	/**
	 * Id of the shown setting, taken from auto_list[0]; it stays 0 until a code 1 reply arrives,
	 * and requestDelete reads it, as does setActivity when amending.
	 */
	private int id;
	// true 表示修改已有的自动投标设置
	private boolean isAmend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_automatic_bid);
		initView();
		request();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		amount = (TextView) findViewById(R.id.automatic_tv_money);
		rate = (TextView) findViewById(R.id.automatic_tv_rate);
		time = (TextView) findViewById(R.id.automatic_tv_time);
		type = (TextView) findViewById(R.id.automatic_tv_type);
		way = (TextView) findViewById(R.id.automatic_tv_way);
		amend = (TextView) findViewById(R.id.automatic_tv_amend);
		delete = (TextView) findViewById(R.id.automatic_tv_delete);

		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.automatic_bid));
		backBtn.setOnClickListener(new MyListener());
		delete.setOnClickListener(new MyListener());
		amend.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				// 返回按钮
				finish();
				break;
			case R.id.automatic_tv_delete:
				// 删除操作
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						AutomaticBidAct.this);
				dialog.setTitle(getString(R.string.hint_delete_big_info));
				dialog.setIcon(R.drawable.log_warning);
				dialog.setPositiveButton(getString(R.string.state_true),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialoginterface,
									int which) {
								requestDelete();
							}
						});
				dialog.create().show();
				break;
			case R.id.automatic_tv_amend:
				
				// isAmend must be set first, because setActivity reads it to add the id pair and
				// to pick the amend title.
				isAmend = true;
				setActivity();
				// 点击修改投资内容
				break;
			}
		}
	}

	private void requestDelete() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(id));
		
		HttpApi.generalRequest(BaseParam.INVEST_DELETE_AUTO,
				new HttpApi.HttpRequestListener<String>() {
					
					@Override
					public void requestListener(String result) {

						try {
							Gson gson = new Gson();
							CommonParam param = gson.fromJson(result,
									CommonParam.class);
							// res_code is compared as the string "1", and the reply's res_msg is
							// toasted in both outcomes; a null code or an unparsable reply lands
							// in the catch and toasts http_err.
							if (param.getRes_code().equals("1")) {
								finish();
							}
							AppTools.getToast(context, param.getRes_msg());
						} catch (Exception e) {
							e.printStackTrace();
							AppTools.getToast(context, getString(R.string.http_err));
						}
					}
				}, param, value, true, false);
	}

	private void request() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		
		HttpApi.generalRequest(BaseParam.URL_AUTO_BORROW_LIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						System.out.println(result+getString(R.string.automatic_bid));
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							System.out.println();

							// Code 5 opens the add page and finishes this screen, so leaving the
							// web page does not come back here.
							if (resCode == 5) {
								setActivity();
								finish();
							} else if (resCode == 1) {
								// auto_list is read only here, so codes 5 and 0 work without it.
								JSONArray jsonArray = jsonObject.getJSONArray("auto_list");
								System.out.println(jsonArray+"jsonArray ");
								// Only the first entry is used; an empty auto_list makes
								// getJSONObject throw, and the catch leaves the fields unset.
								JSONObject object = jsonArray
										.getJSONObject(0);
								Gson gson = new Gson();
								AutomaticBidParam json = gson
										.fromJson(object.toString(),
												AutomaticBidParam.class);
								id = json.getId();
								setData(json);
							} else if (resCode == 0) {
								AppTools.getToast(context,
										getString(R.string.hint_add_info));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, false);
	}

	/**
	 * Amount, rate, time and refund way each show state_no unless their status flag is 1; the bid
	 * type depends only on biao_types being non-empty.
	 */
	private void setData(AutomaticBidParam json) {
		if (json.getTender_type() == 1) {
			amount.setText(json.getTender_account());
		} else {
			amount.setText(getString(R.string.state_no));
		}

		if (json.getApr_status() == 1) {
			// For apr_first 8 and apr_last 12 this shows "8%-12%".
			rate.setText(json.getApr_first() + "%-" + json.getApr_last() + "%");
		} else {
			rate.setText(getString(R.string.state_no));
		}

		if (json.getTimelimit_status() == 1) {
			// For months 1 to 3 and days 7 to 15 the text is "1-3", the month unit, "/", "7-15"
			// and the day unit.
			time.setText(json.getTimelimit_month_first()
					+ "-"
					+ json.getTimelimit_month_last()
					+ getString(R.string.unit_month_bid)
					+ "/"
					+ json.getTimelimit_day_first()
					+ "-"
					+ json.getTimelimit_day_last()
					+ getString(R.string.unit_day_bid));
		} else {
			time.setText(getString(R.string.state_no));
		}

		// The refund types are shown only if the list holds no "0". Commas become separator text
		// taken from index 5, then digits 1 to 5 map to array entries 0 to 4; for example "1,3"
		// becomes entry0 + sep + entry2.
		if (json.getInvest_type_status() == 1 && json.getInvest_types().indexOf("0") == -1) {
			String ways = json
					.getInvest_types()
					.replace(",",
							getResources().getStringArray(
									R.array.refund_means)[5])
					.replace("1",
							getResources().getStringArray(
									R.array.refund_means)[0])
					.replace("2",
							getResources().getStringArray(
									R.array.refund_means)[1])
					.replace("3",
							getResources().getStringArray(
									R.array.refund_means)[2])
					.replace("4",
							getResources().getStringArray(
									R.array.refund_means)[3])
					.replace("5",
							getResources().getStringArray(
									R.array.refund_means)[4]);
			way.setText(ways);
		} else {
			way.setText(getString(R.string.state_no));
		}

		if (!json.getBiao_types().equals("")) {
			// "10" is replaced before any zeros are stripped, so the "0" inside it is never
			// removed on its own; ",0" and "0," are stripped last. For example, "10,0,5" becomes
			// "A,0,B" after the digit swaps and "A,B" after stripping, where A and B are bid
			// entries 0 and 1.
			String mark = json
					.getBiao_types()
					.replace("10",
							getResources().getStringArray(R.array.bid)[0])
					.replace("5",
							getResources().getStringArray(R.array.bid)[1])
					.replace("3",
							getResources().getStringArray(R.array.bid)[2])
					.replace(",0", "").replace("0,", "");
			type.setText(mark);
		} else {
			type.setText(getString(R.string.state_no));
		}

	}

	/**
	 * Builds the web editor URL in the initWeb lists: token and uid always, plus id when amending;
	 * the title extra differs between adding and amending.
	 */
	private void setActivity() {
		Intent intent = new Intent();
		initWeb();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");	
		value.add(myApp.getLandParam().getUid());
		if(isAmend)
		{
			param.add("id");	
			value.add(String.valueOf(id));
			intent.putExtra("title",getString(R.string.amend_automatic_bid));
		}else{
			intent.putExtra("title",getString(R.string.add_automatic_bid));
		}

		intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value));
		intent.putExtra("size", 1);
		
		HttpApi.setWebUrl(BaseParam.WEB_AUTO_BORROW, param, value);
		intent.setClass(context, WebMarkDetailsAct.class);
		startActivity(intent);

	}

	/**
	 * Reloads the setting whenever the screen comes back to the front, for example after the web
	 * editor closes.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		request();
	}

}
