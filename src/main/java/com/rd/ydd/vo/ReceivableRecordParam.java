/*
 * Read-only holder for one expected repayment: repay_time as a long and status as an int, with
 * name, order, capital and interest as text.
 */
package com.rd.ydd.vo;

/** 待收记录 */
public class ReceivableRecordParam {
	private String borrow_name, order, capital, interest;
	private long repay_time;
	private int status;

	public String getBorrow_name() { return borrow_name; }
	public String getOrder() { return order; }
	public long getRepay_time() { return repay_time; }
	public String getCapital() { return capital; }
	public String getInterest() { return interest; }
	public int getStatus() { return status; }
}
