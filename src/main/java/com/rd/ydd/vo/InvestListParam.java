/*
 * Read-only holder for one listed loan. Unlike BorrowingRecordParam, isday here is a String and
 * biao_type is the only int. Json.FINANCING shows this shape, with biao_type as a bare number and
 * every other value quoted.
 */
package com.rd.ydd.vo;

/** 首页/理财列表的标 */
public class InvestListParam {
	private String id, title, account, apr, isday, time_limit, time_limit_day, award, scale;
	private int biao_type;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getAccount() { return account; }
	public String getApr() { return apr; }
	public String getIsday() { return isday; }
	public String getTime_limit() { return time_limit; }
	public String getTime_limit_day() { return time_limit_day; }
	public String getAward() { return award; }
	public int getBiao_type() { return biao_type; }
	public String getScale() { return scale; }
}
