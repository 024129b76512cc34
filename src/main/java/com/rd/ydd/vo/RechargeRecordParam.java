/*
 * Read-only holder for one recharge record, shaped like the items in Json.RECHANGE; addtime is a
 * long and status is an int.
 */
package com.rd.ydd.vo;

/** 充值记录 */
public class RechargeRecordParam {
	private String type, money;
	private long addtime;
	private int status;

	public String getType() { return type; }
	public long getAddtime() { return addtime; }
	public String getMoney() { return money; }
	public int getStatus() { return status; }
}
