/*
 * Read-only holder for one withdrawal record: total, credited, fee, bank name, account and status
 * as text, and addtime as a long.
 */
package com.rd.ydd.vo;

/** 提现记录 */
public class WithdrawalRecordParam {
	private String total, credited, fee, bank_name, account, status;
	private long addtime;

	public String getTotal() { return total; }
	public String getCredited() { return credited; }
	public String getFee() { return fee; }
	public long getAddtime() { return addtime; }
	public String getBank_name() { return bank_name; }
	public String getAccount() { return account; }
	public String getStatus() { return status; }
}
