/*
 * Read-only holder for one repayment record. repayment_time is a long, and status is a String,
 * unlike in ReceivableRecordParam.
 */
package com.rd.ydd.vo;

/** 还款记录 */
public class RecordRefundParam {
	private String id, borrow_name, repayment_account, interest, status;
	private long repayment_time;

	public String getId() { return id; }
	public String getBorrow_name() { return borrow_name; }
	public long getRepayment_time() { return repayment_time; }
	public String getRepayment_account() { return repayment_account; }
	public String getInterest() { return interest; }
	public String getStatus() { return status; }
}
