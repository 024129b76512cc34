/*
 * Shows the user's bank cards in a swipe list and opens a web page for adding a card. onCreate
 * builds the list, adapter and swipe settings, then wires the views. onResume runs requestCard on
 * every return to this screen, so the list is fetched again each time. The request fills the
 * inherited param and value lists with token and uid. Its callback parses bank_list with Gson into
 * BankListParam items and passes them to setData, which refills the list the adapter reads. Code 3
 * triggers a refresh and a retry, 4 an overdue dialog, and 0 a toast of res_msg.
 */
package com.rd.ydd.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.ydd.R;
import com.rd.ydd.activity.WebMarkDetailsAct;
import com.rd.ydd.adapter.BankSwioeAdapter;
import com.rd.ydd.custom.MyActivity;
import com.rd.ydd.swipelistview.SwipeListView;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.tools.HttpApi.HttpRequestListener;
import com.rd.ydd.vo.BankListParam;
import com.rd.ydd.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 银行卡
 * @ClassName: BankCardAct
 * 
 */
@SuppressLint("ShowToast")
public class BankCardAct extends MyActivity {
	private Context context = this;
	/**
	 * The adapter is given this same list object, so setData clears and refills it in place rather
	 * than replacing it.
	 */
	private List<BankListParam> listItems;
	private BankSwioeAdapter listViewAdapter;
	private SwipeListView mSwipeListView;
	private LinearLayout appBtn;
	private ImageView backBtn;
	private TextView title;
	private TextView promptTv;
	/**
	 * Created anew from dia each time the server answers with code 4.
	 */
	private Dialog overdueDialog = null;
	private TextView line;
	/**
	 * Static, so it is shared across instances and readable from other classes; it holds the
	 * display width in pixels.
	 */
	public static int deviceWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bank_card);
		// The list and adapter must exist before configSwipeListView() sets the swipe offset. It
		// also needs deviceWidth, which is set here.
		swipeListView();
		configSwipeListView();
		initView();
	}
	
	private void initView(){
		appBtn = (LinearLayout)findViewById(R.id.bank_ll_add_bank);
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		title = (TextView)findViewById(R.id.include_tv_title);
		promptTv = (TextView)findViewById(R.id.bank_tv_prompt);
		line = (TextView)findViewById(R.id.swipe_tv_line);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setText(getString(R.string.my_bank_card));
		
		appBtn.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}
	
	//获取swipeListView控件
	private void swipeListView(){
		mSwipeListView = (SwipeListView)findViewById(R.id.examp_asd);
		listItems = new ArrayList<BankListParam>();
		listViewAdapter = new BankSwioeAdapter(context, listItems, mSwipeListView);
		// Set here, before configSwipeListView reads it for the offset.
		deviceWidth = getDeviceWidth();
		
		mSwipeListView.setAdapter(listViewAdapter);
	}
	
	//获取设备宽度
	private int getDeviceWidth(){
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		return dm.widthPixels;
	}
	
	//配置swipeListView变量
	private void configSwipeListView() {		  
        mSwipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT); //设置侧滑模式
        mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);//设置左侧滑动作
        // Left offset is four fifths of the screen width; on a 1080 px screen, 1080 * 4 / 5 = 864.
        // Multiplying before dividing keeps the integer result exact for widths divisible by 5.
        mSwipeListView.setOffsetLeft(deviceWidth * 4 / 5);  
        // Zero animation time makes rows open and close at once.
        mSwipeListView.setAnimationTime(0);  
        mSwipeListView.setSwipeOpenOnLongPress(false); 
    }
	
	//显示listView数据
	private void setData(List<BankListParam> param){
		// Clearing first means an empty reply leaves no stale rows behind.
		listItems.clear();
		// With no cards, the list and divider are hidden and the prompt text is shown; otherwise
		// the reverse.
		if (param.size() == 0) {
			line.setVisibility(View.GONE);
			mSwipeListView.setVisibility(View.GONE);
			promptTv.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
			mSwipeListView.setVisibility(View.VISIBLE);
			promptTv.setVisibility(View.GONE);
		}
		for (BankListParam temp : param) {
			listItems.add(temp);
		}
		// Must follow the refill so the list redraws with the new rows.
		listViewAdapter.notifyDataSetChanged();
	}

	/** 请求银行卡接口
	 * @param isShow
	 */
	private void requestCard(boolean isShow){
		// initArray resets the inherited lists; names and values are added in pairs, so the same
		// index in param and value must belong together.
		super.initArray();
		super.param.add("oauth_token");
		super.value.add(super.myApp.getLandParam().getOauth_token());
		super.param.add("uid");
		super.value.add(super.myApp.getLandParam().getUid());
		
		// onResume passes true; the retry after code 3 passes false, so no second progress dialog
		// appears.
		if(isShow){
			super.progressDialog = super.dia.getLoginDialog(context,getString(R.string.dialog_msg));
			super.progressDialog.show();
		}
		
		// The inherited param and value lists filled above are passed in, with the two flags
		// handed to HttpApi unchanged.
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpRequestListener<String>() {
			
			@Override
			public void requestListener(String result) {
				System.out.println(result);
				// Dismissed before parsing, so the dialog closes even if parsing throws.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resCode = jsonObject.optInt("res_code");
					// Codes 1 and 5 both carry bank_list; if it is absent, getJSONArray throws
					// into the catch and the previous list stays on screen.
					if (resCode == 1 || resCode == 5) {
						JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
						List<BankListParam> param = new ArrayList<BankListParam>();
						for(int index = 0; index < jsonArray.length(); index++){
							JSONObject jsonObject2 = jsonArray.getJSONObject(index);
							Gson gson = new Gson();
							System.out.println(jsonObject2);
							BankListParam json = gson.fromJson(jsonObject2.toString(), BankListParam.class);
							param.add(json);
						}
						setData(param);
					} else if (resCode == 3) {
						// requestRefresh is the base-class handler for code 3; its callback reruns
						// this request, and initArray clears the old pairs first.
						requestRefresh(context, new MyActivity.RefreshListener() {
							@Override
							public void refreshListener() {
								requestCard(false);
							}
						});
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						// The duration argument is passed as 3000.
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					// Any parse or lookup failure is only printed; the screen keeps its current
					// state.
					e.printStackTrace();
				}
			}
		}, param, value, true, false);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first fetch happens here.
		requestCard(true);
	}

	//监听器
	private class MyListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.bank_ll_add_bank:
				Intent intent = new Intent();
				// initWeb is called before the token and uid pairs are added; setWebUrl then
				// combines those pairs with WEB_ADD_BANK into the page address.
				initWeb();
				param.add("oauth_token");
				value.add(myApp.getLandParam().getOauth_token());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				intent.putExtra("title", getString(R.string.add_bank_card));
				intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_ADD_BANK, param, value));
				// The value 1 is passed on to WebMarkDetailsAct as the size extra.
				intent.putExtra("size", 1);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				// A swiped-open row is closed so the list is back to normal when the user returns.
				mSwipeListView.closeOpenedItems();
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}
	
}
