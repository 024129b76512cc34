/*
 * Read-only holder for one loan application record. Only isday is an int; everything else,
 * including status and both limits, is text. time_limit and time_limit_day are both kept alongside
 * the isday flag.
 */
package com.rd.ydd.vo;

/** 借款申请记录 */
public class BorrowingRecordParam {
	private String id, title, account, apr, verify_time, scale, time_limit, time_limit_day, status, riskreserve;
	private int isday;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getAccount() { return account; }
	public String getApr() { return apr; }
	public String getVerify_time() { return verify_time; }
	public String getScale() { return scale; }
	public int getIsday() { return isday; }
	public String getTime_limit() { return time_limit; }
	public String getTime_limit_day() { return time_limit_day; }
	public String getStatus() { return status; }
	public String getRiskreserve() { return riskreserve; }
}
