/*
 * Holds app-wide state: at start it fills BaseParam's screen width and version name, and it keeps
 * the logged-in user's LandParam and the main tab screen for other classes to reach.
 */
package com.rd.ydd.custom;

import android.app.Application;

import com.rd.ydd.activity.MainTabAct;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.LandParam;

/**
 * 全局: 登录信息, 主界面
 */
public class MyApplication extends Application {

	private LandParam landParam;	// 登录信息, null 为未登录
	private MainTabAct mianTab;

	@Override
	public void onCreate() {
		super.onCreate();
		BaseParam.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		// If the package lookup fails, versionName keeps its previous value.
		try {
			BaseParam.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}

	public MainTabAct getMianTab() {
		return mianTab;
	}

	public void setMianTab(MainTabAct mianTab) {
		this.mianTab = mianTab;
	}
}
