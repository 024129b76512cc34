/*
 * Hosts the app's four main screens as tabs of a TabHost and drives them from a custom bottom bar
 * of LinearLayouts. onCreate starts an update check, registers this activity with the application
 * object, builds the tabs, then binds the bar views. Clicks on the bar pick a tab index, and tabs
 * other than the first open LoginAct while the application's land param is null. The tab-change
 * listener then restyles the bar. A first back press shows a toast, and a second one within two
 * seconds clears the land param and finishes.
 */
package com.rd.ydd.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.ydd.R;
import com.rd.ydd.custom.MyApplication;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainTabAct extends TabActivity {
	private MyApplication myApp;
	private TabHost tabHost;

	private LinearLayout homeLl, assetLl, logLl, accountLl;
	private ImageView homeIv, assetIv, logIv, accountIv;
	private TextView homeTv, assetTv, logTv, accountTv;

	private Context context = this;
	/**
	 * Last tab index requested from the bar. It is not reset per click, so a view with an id
	 * outside the four cases reuses the previous index.
	 */
	private int tabHostId = 0;
	/**
	 * Static, so the double-back state is shared by every instance of this activity. A Timer
	 * thread sets it back to false 2000 ms after the first press.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_tab);

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		myApp = (MyApplication) getApplication();
		myApp.setMianTab(this);

		setupIntent();
		// Tab 0 is already current after the first addTab, so no change event fires here.
		// prepareView therefore applies the home tab's selected style itself.
		tabHost.setCurrentTab(0);
		prepareView();
	}

	private void setupIntent() {
		tabHost = getTabHost();

		tabHost.setup();
		// Each tab uses one string as both its tag and its indicator text, and its content is a
		// separate activity launched from an Intent.
		TabSpec tab01 = tabHost.newTabSpec(getString(R.string.home))
				.setIndicator(getString(R.string.home))
				.setContent(new Intent(this, HomeAct.class));
		TabSpec tab02 = tabHost.newTabSpec(getString(R.string.asset_details))
				.setIndicator(getString(R.string.asset_details))
				.setContent(new Intent(this, AssetDetailsAct.class));
		TabSpec tab03 = tabHost.newTabSpec(getString(R.string.money_record))
				.setIndicator(getString(R.string.money_record))
				.setContent(new Intent(this, RecordTabAct.class));
		
		TabSpec tab04 = tabHost
				.newTabSpec(getString(R.string.personal_center))
				.setIndicator(getString(R.string.personal_center))
				.setContent(new Intent(this, PersonalCenterAct.class));
		
		tabHost.addTab(tab01);
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		tabHost.addTab(tab04);

		// The listener reads the ImageView and TextView fields, which stay null until prepareView
		// runs, so it relies on no tab change happening before that.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// reset every tab to its default style
				homeIv.setBackgroundResource(R.drawable.tabbtn_home_style);
				assetIv.setBackgroundResource(R.drawable.tabbtn_assets_style);
				logIv.setBackgroundResource(R.drawable.tabbtn_log_style);
				accountIv
						.setBackgroundResource(R.drawable.tabbtn_account_style);

				homeTv.setTextColor(getResources().getColorStateList(
						R.drawable.tab_tv_style));
				assetTv.setTextColor(getResources().getColorStateList(
						R.drawable.tab_tv_style));
				logTv.setTextColor(getResources().getColorStateList(
						R.drawable.tab_tv_style));
				accountTv.setTextColor(getResources().getColorStateList(
						R.drawable.tab_tv_style));

				// The selection is matched by index, not by tabId; indices follow the addTab order
				// above, home 0 through personal center 3.
				switch (tabHost.getCurrentTab()) {
				case 0:
					homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
					homeTv.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					break;
				case 1:
					assetIv.setBackgroundResource(R.drawable.tab_asset_pressed);
					assetTv.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					break;
				case 2:
					logIv.setBackgroundResource(R.drawable.tab_log_pressed);
					logTv.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					break;
				case 3:
					accountIv
							.setBackgroundResource(R.drawable.tab_account_pressed);
					accountTv.setTextColor(getResources().getColor(
							R.color.tab_tv_press));
					break;
				}
			};
		});
	}

	private void prepareView() {
		homeLl = (LinearLayout) findViewById(R.id.main_ll_home);
		assetLl = (LinearLayout) findViewById(R.id.main_ll_asset);
		logLl = (LinearLayout) findViewById(R.id.main_ll_log);
		accountLl = (LinearLayout) findViewById(R.id.main_ll_account);

		homeIv = (ImageView) findViewById(R.id.main_iv_home);
		assetIv = (ImageView) findViewById(R.id.main_iv_asset);
		logIv = (ImageView) findViewById(R.id.main_iv_log);
		accountIv = (ImageView) findViewById(R.id.main_iv_account);

		homeTv = (TextView) findViewById(R.id.main_tv_home);
		assetTv = (TextView) findViewById(R.id.main_tv_asset);
		logTv = (TextView) findViewById(R.id.main_tv_log);
		accountTv = (TextView) findViewById(R.id.main_tv_account);

		homeIv.setBackgroundResource(R.drawable.tab_home_pressed);
		homeTv.setTextColor(getResources().getColor(R.color.tab_tv_press));

		homeLl.setOnClickListener(new MyListener());
		assetLl.setOnClickListener(new MyListener());
		logLl.setOnClickListener(new MyListener());
		accountLl.setOnClickListener(new MyListener());
	}

	private class MyListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_ll_home:
				tabHostId = 0;
				break;
			case R.id.main_ll_asset:
				tabHostId = 1;
				break;
			case R.id.main_ll_log:
				tabHostId = 2;
				break;
			case R.id.main_ll_account:
				tabHostId = 3;
				break;

			default:
				break;
			}
			Intent intent = new Intent();
			// Home is always reachable. For indices 1 to 3 with no land param, LoginAct is started
			// instead and the current tab stays as it was, e.g. tapping the asset tab while logged
			// out never calls setCurrentTab(1).
			if(tabHostId != 0 && myApp.getLandParam() == null){
				intent.setClass(context, LoginAct.class);
				startActivity(intent);
			}else{
				tabHost.setCurrentTab(tabHostId);
			}
		}
	}

	/**
	 * Exits the app when back is pressed twice within two seconds.
	 */
	private void exitBy2Click() {
		// The first press only arms the flag and shows the hint; closeApp runs only if a second
		// press arrives while the flag is still true.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getString(R.string.home_exit),
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Cancelling ends the Timer's thread, since each first press creates a new
					// Timer.
					tExit.cancel();	// 结束计时线程
				}
			}, 2000);
		} else {
			closeApp();
		}
	}

	public void closeApp() {
		// Clearing the land param means later bar clicks on tabs 1 to 3 lead to login again.
		myApp.setLandParam(null);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Boolean flag = true;
		// Back key-down events are consumed here and return true, so the default back handling
		// does not finish the activity. All other keys and actions go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				exitBy2Click();
				flag = true;
				break;
			default:
				flag = super.dispatchKeyEvent(event);
				break;
			}

		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
