/*
 * Hosts the investable-loan list and the completed-financing list as two tabs, each running its
 * own activity. Two TextViews act as the tab buttons: a click sets tabHostId and switches the tab.
 * The change listener resets both buttons to their normal style and then marks the current tab's
 * button with its selected drawable.
 */
package com.rd.ydd.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.ydd.R;

public class FinancingTabAct extends TabActivity {

	private TabHost tabHost;
	private TextView financing;
	private TextView financingSuccess;
	/**
	 * Holds the index of the last tab chosen by a button click: 0 for the loan list, 1 for
	 * completed financings.
	 */
	private int tabHostId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_tab);

		prepareView();
		setupIntent();
		// The change listener is attached only after the tabs are added, so tab 0's highlight is
		// set here by hand.
		financing.setBackgroundResource(R.drawable.btn_financing_normal);

	}

	private void setupIntent() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost = getTabHost();
		tabHost.setup();
		TabHost.TabSpec tab01 = tabHost
				.newTabSpec(getString(R.string.financing))
				.setIndicator(getString(R.string.financing))
				.setContent(new Intent(this, FinancingAct.class));

		TabHost.TabSpec tab02 = tabHost
				.newTabSpec(getString(R.string.financing_succe))
				.setIndicator(getString(R.string.financing_succe))
				.setContent(new Intent(this, FinancingSucceAct.class));
		
		// Tabs are added in this order, which makes index 0 the loan list and index 1 the
		// completed list. The switch statements below rely on these indices.
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Both buttons are reset first, so only the tab chosen in the switch keeps its
				// highlight.
				financing.setBackgroundResource(R.drawable.btn_financing_style);
				financingSuccess.setBackgroundResource(R.drawable.btn_financing_success_style);
				switch (tabHost.getCurrentTab()) {
				case 0:
					financing.setBackgroundResource(R.drawable.btn_financing_normal);
					break;
				case 1:
					financingSuccess.setBackgroundResource(R.drawable.btn_financing_success_normal);
					break;
				}

			}
		});
	}

	private void prepareView() {
		financing = (TextView) findViewById(R.id.password_change_tab_btn01);
		financingSuccess = (TextView) findViewById(R.id.password_change_tab_btn02);
		financing.setOnClickListener(new MyListener());
		financingSuccess.setOnClickListener(new MyListener());
	}

	// 点击事件
	private class MyListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.password_change_tab_btn01:
				tabHostId = 0;
				break;
			case R.id.password_change_tab_btn02:
				tabHostId = 1;
				break;
			}
			// A click on the tab that is already shown does not change the current tab.
			tabHost.setCurrentTab(tabHostId);
		}
	}
}
