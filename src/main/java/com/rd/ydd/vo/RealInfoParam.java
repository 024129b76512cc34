/*
 * Read-only holder for verification data, except name_status, which has a setter so it can be
 * changed in place. The three status fields are ints and stay 0 until data fills them.
 */
package com.rd.ydd.vo;

/** 认证信息 */
public class RealInfoParam {
	private int name_status, email_status, phone_status;
	private String realname, card_id, email, phone;

	public int getName_status() { return name_status; }
	public int getEmail_status() { return email_status; }
	public int getPhone_status() { return phone_status; }
	public String getRealname() { return realname; }
	public String getCard_id() { return card_id; }
	public String getEmail() { return email; }
	public String getPhone() { return phone; }
	public void setName_status(int name_status) { this.name_status = name_status; }
}
