/*
 * Read-only holder for one investment record. Every field, including addtime and status, is a
 * String, unlike the record classes that keep addtime as a long.
 */
package com.rd.ydd.vo;

/** 投资记录 */
public class InvestmentRecordParam {
	private String id, borrow_name, account, apr, interest, addtime, status;

	public String getId() { return id; }
	public String getBorrow_name() { return borrow_name; }
	public String getAccount() { return account; }
	public String getApr() { return apr; }
	public String getInterest() { return interest; }
	public String getAddtime() { return addtime; }
	public String getStatus() { return status; }
}
