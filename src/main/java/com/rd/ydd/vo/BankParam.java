/*
 * Holder for an id and name pair, both kept as text, with getters only.
 */
package com.rd.ydd.vo;

/** 可选银行/借款类型 */
public class BankParam {
	private String id, name;

	public String getId() { return id; }
	public String getName() { return name; }
}
