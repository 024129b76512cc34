/*
 * Read-only holder for one automatic bidding setting. Status flags and month and day limits are
 * ints, while the amount, rate bounds and type fields are Strings. The first and last names pair
 * up into ranges for rate, months and days.
 */
package com.rd.ydd.vo;

/** 自动投标设置 */
public class AutomaticBidParam {
	private int id, tender_type, apr_status, timelimit_status, timelimit_month_first, timelimit_month_last, timelimit_day_first, timelimit_day_last, invest_type_status;
	private String tender_account, apr_first, apr_last, invest_types, biao_types;

	public int getId() { return id; }
	public int getTender_type() { return tender_type; }
	public String getTender_account() { return tender_account; }
	public int getApr_status() { return apr_status; }
	public String getApr_first() { return apr_first; }
	public String getApr_last() { return apr_last; }
	public int getTimelimit_status() { return timelimit_status; }
	public int getTimelimit_month_first() { return timelimit_month_first; }
	public int getTimelimit_month_last() { return timelimit_month_last; }
	public int getTimelimit_day_first() { return timelimit_day_first; }
	public int getTimelimit_day_last() { return timelimit_day_last; }
	public int getInvest_type_status() { return invest_type_status; }
	public String getInvest_types() { return invest_types; }
	public String getBiao_types() { return biao_types; }
}
