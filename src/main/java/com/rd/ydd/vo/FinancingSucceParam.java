/*
 * Read-only holder for one success case: id, title, month and day limits, amount and rate, all as
 * Strings.
 */
package com.rd.ydd.vo;

/** 成功案例 */
public class FinancingSucceParam {
	private String id, title, time_limit, time_limit_day, account, apr;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getTime_limit() { return time_limit; }
	public String getTime_limit_day() { return time_limit_day; }
	public String getAccount() { return account; }
	public String getApr() { return apr; }
}
