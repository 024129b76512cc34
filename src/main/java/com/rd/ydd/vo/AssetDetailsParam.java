/*
 * Read-only holder for an account's asset summary. Every field, amounts and counts alike, is a
 * String, so callers must parse before doing any arithmetic. The class declares only getters.
 */
package com.rd.ydd.vo;

/** 资产信息 */
public class AssetDetailsParam {
	private String username, avatar_url, acc_usemoney, acc_nousemoney, acc_total, acc_collection, acc_yesinterest, acc_awardtotal, tendering_count, wait_collect_count, has_collect_count;

	public String getUsername() { return username; }
	public String getAvatar_url() { return avatar_url; }
	public String getAcc_usemoney() { return acc_usemoney; }
	public String getAcc_nousemoney() { return acc_nousemoney; }
	public String getAcc_total() { return acc_total; }
	public String getAcc_collection() { return acc_collection; }
	public String getAcc_yesinterest() { return acc_yesinterest; }
	public String getAcc_awardtotal() { return acc_awardtotal; }
	public String getTendering_count() { return tendering_count; }
	public String getWait_collect_count() { return wait_collect_count; }
	public String getHas_collect_count() { return has_collect_count; }
}
