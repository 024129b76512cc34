/*
 * Read-only holder for one bound bank card: an int id, with bank name, bank account and memo as
 * text.
 */
package com.rd.ydd.vo;

/** 已绑定的银行卡 */
public class BankListParam {
	private int id;
	private String bank_name, bank_account, memo;

	public int getId() { return id; }
	public String getBank_name() { return bank_name; }
	public String getBank_account() { return bank_account; }
	public String getMemo() { return memo; }
}
