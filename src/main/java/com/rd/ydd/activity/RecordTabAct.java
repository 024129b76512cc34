/*
 * Shows six record screens as tabs and lets the user switch between them through a full-screen
 * popup list opened from the header row. onCreate must call initView, then iniPopupWindow, then
 * setupIntent: the popup step builds listItems, and the title and the tab-change listener both
 * read it. Position i in the popup list, in icons, in the log_record string array and in the tab
 * order all mean the same record type, so the four must stay in the same order. tabHostId holds
 * the last tab picked from the popup, and every click handled by MyListener selects it again.
 */
package com.rd.ydd.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.ydd.R;
import com.rd.ydd.adapter.PopupRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordTabAct extends TabActivity {
	private LinearLayout record;
	private ImageView smallBtn;
	private TextView title;
	private TabHost tabHost;
	private View layout;
	private PopupWindow pwMyPopWindow;
	private TextView finishTv;
	private ListView listView;
	private PopupRecordAdapter listViewAdapter;
	private List<Map<String, Object>> listItems;
	private int tabHostId = 0;
	/**
	 * Popup icons in tab order; the length of this array sets how many popup entries getListItems
	 * builds.
	 */
	private Integer[] icons = { R.drawable.log_pup_fund,
			R.drawable.log_pup_invest, R.drawable.log_pup_refund,
			R.drawable.log_pup_repayment, R.drawable.log_pup_rechage,
			R.drawable.log_pup_withdraw };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_tab);
		initView();
		iniPopupWindow();
		// The title is set from the first entry because the tabs do not exist yet, and
		// changePopItem(0) highlights that same entry.
		title.setText((String) listItems.get(0).get("info"));
		changePopItem(0);
		setupIntent();

	}

	private void setupIntent() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost = getTabHost();
		tabHost.setup();

		TabHost.TabSpec tab0 = tabHost
				.newTabSpec(getString(R.string.money_water))
				.setIndicator(getString(R.string.money_water))
				.setContent(new Intent(this, WaterMoneyAct.class));

		TabHost.TabSpec tab1 = tabHost
				.newTabSpec(getString(R.string.investment_record))
				.setIndicator(getString(R.string.investment_record))
				.setContent(new Intent(this, InvestmentRecordAct.class));
		TabHost.TabSpec tab2 = tabHost
				.newTabSpec(getString(R.string.receivable_record))
				.setIndicator(getString(R.string.receivable_record))
				.setContent(new Intent(this, ReceivableRecordAct.class));
		TabHost.TabSpec tab3 = tabHost
				.newTabSpec(getString(R.string.record_refund))
				.setIndicator(getString(R.string.record_refund))
				.setContent(new Intent(this, RecordRefundAct.class));
		TabHost.TabSpec tab4 = tabHost
				.newTabSpec(getString(R.string.recharge_record))
				.setIndicator(getString(R.string.recharge_record))
				.setContent(new Intent(this, RechargeRecordAct.class));
		TabHost.TabSpec tab5 = tabHost
				.newTabSpec(getString(R.string.withdrawal_record))
				.setIndicator(getString(R.string.withdrawal_record))
				.setContent(new Intent(this, WithdrawalRecordAct.class));

		tabHost.addTab(tab0);
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		tabHost.addTab(tab5);
		// The listener uses the current tab index to look up listItems, so every tab needs a list
		// entry at the same index; a seventh tab with no entry would throw
		// IndexOutOfBoundsException.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				title.setText((String) listItems.get(tabHost.getCurrentTab())
						.get("info"));// 设置当前标题
			}
		});
		tabHost.setCurrentTab(0);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.include_tv_title);
		smallBtn = (ImageView) findViewById(R.id.include_iv_btn);
		record = (LinearLayout) findViewById(R.id.include_ll_record);
		smallBtn.setVisibility(View.VISIBLE);

		// Clicking the header row opens the popup, or closes it if it is already showing.
		record.setOnClickListener(new MyListener());
	}

	/**
	 * 
	 * 初始化popupWindow
	 * 
	 * */
	private void iniPopupWindow() {

		LayoutInflater InflaterPop = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = InflaterPop.inflate(R.layout.act_popup_record, null);
		finishTv = (TextView) layout.findViewById(R.id.popup_tv_finish);
		finishTv.setOnClickListener(new MyListener());
		listView = (ListView) layout.findViewById(R.id.listview);
		listItems = getListItems();
		listViewAdapter = new PopupRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row is marked selected at once, while the tab switch and the dismissal run
				// in a posted Runnable.
				changePopItem(position);
				listView.post(new Runnable() {
					public void run() {
						try {
							Thread.sleep(300);
							// Runs on the UI thread after a 300 ms pause. The position is stored
							// before switching so that the later re-selection in MyListener keeps
							// this tab.
							tabHostId = position;// 设置记录当前tab
							tabHost.setCurrentTab(tabHostId);
							pwMyPopWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		// The popup fills the screen, takes focus and accepts outside touches; it is shown below
		// the header row by MyListener.
		pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bg_black));
		pwMyPopWindow.setWidth(LayoutParams.FILL_PARENT);
		pwMyPopWindow.setHeight(LayoutParams.FILL_PARENT);
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/*
	 * List数据集
	 */
	private List<Map<String, Object>> getListItems() {
		// Builds one map per icon with keys info, icons and status. The log_record array must have
		// at least icons.length items, or the loop throws. status is the string "0" or "1", not a
		// boolean.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icons.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", getResources().getStringArray(R.array.log_record)[i]);
			map.put("icons", icons[i]);
			map.put("status", "0");
			listItems.add(map);
		}
		return listItems;
	}

	/**
	 * Marks only the given position with status "1". For example, position 2 gives 0,0,1,0,0,0; a
	 * position outside 0..5 leaves every entry at "0". The adapter is refreshed afterwards so the
	 * highlight redraws.
	 */
	private void changePopItem(int position) {
		for (int i = 0; i < listItems.size(); i++) {
			if (i == position) {
				listItems.get(i).put("status", "1");
			} else {
				listItems.get(i).put("status", "0");
			}
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击事件处理
	 * 
	 * */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.popup_tv_finish:
				pwMyPopWindow.dismiss();
				break;
			case R.id.include_ll_record:
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(record);
				}
				break;
			}
			// Runs after every handled click. Tab changes made through the tab widget do not
			// update tabHostId, so opening or closing the popup switches back to the tab last
			// chosen in the popup.
			tabHost.setCurrentTab(tabHostId);

		}
	}
}
