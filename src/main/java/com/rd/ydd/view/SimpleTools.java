/*
 * Static formatting helpers for Unix timestamps, yuan amounts and progress bars.
 */
package com.rd.ydd.view;

import android.annotation.SuppressLint;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleTools {
	
	private static boolean statead=false;
	
	
	/**
	 * 将unix时间戳转换成日期
	 * @param cc_time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time) {
		SimpleDateFormat foo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		// A non-numeric string throws NumberFormatException; the value is read as seconds and
		// multiplied by 1000 into milliseconds, then formatted in the device's default time zone.
		long lcc_time=Long.valueOf(cc_time);
		return foo.format(new Date(1000*lcc_time));
	}

	/*
	 * 定义多少元转万元的变换
	 */
	public static String getMoneySwitch(int money) {
		String moneys;
		// Only whole multiples of 10000 from 100000 up switch to 万: 200000 gives "20万", 50000
		// gives "50000元" and 123456 gives "123456元".
		int remainder = money % 10000;
		if (remainder == 0) {
			if (money < 100000) {
				moneys = money + "元";
			} else {
				moneys = money / 10000 + "万";
			}
		} else {
			moneys = money + "元";
		}
		return moneys;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getSystemTime(){
		SimpleDateFormat  formatter   =   new  SimpleDateFormat("MM月dd日 HH:mm");     
	    Date curDate   =   new  Date(System.currentTimeMillis());//获取当前时间   
	    String   str   =   formatter.format(curDate);   
		return str;
		}
	
	public static void drawProBar(final ProgressBar proBar, double proportion){
		// The max is 10000 and progress is proportion times 100, so proportion is read as a
		// percentage: 37.5 sets progress to 3750, which is 37.5% of the bar.
		int progress=(int) (proportion*100);
		proBar.setMax(10000);
		proBar.setProgress(progress);
	}
	

}
