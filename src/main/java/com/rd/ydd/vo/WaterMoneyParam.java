/*
 * Holds one money flow entry, shaped like the items in Json.WATERMONEY; money keeps its sign as
 * part of the text.
 */
package com.rd.ydd.vo;

/** 资金流水 */
public class WaterMoneyParam {
	private long addtime;
	private String money, type;

	public long getAddtime() { return addtime; }
	public String getMoney() { return money; }
	public String getType() { return type; }
}
