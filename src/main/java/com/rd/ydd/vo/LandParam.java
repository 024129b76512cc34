/*
 * Holds the login reply's code, message, token and uid as text. The token is the only field with a
 * setter, so it can be replaced after parsing.
 */
package com.rd.ydd.vo;

/** 登录返回信息 */
public class LandParam {
	private String res_code, res_msg, oauth_token, uid;

	public String getRes_code() { return res_code; }
	public String getRes_msg() { return res_msg; }
	public String getOauth_token() { return oauth_token; }
	public String getUid() { return uid; }
	public void setOauth_token(String oauth_token) { this.oauth_token = oauth_token; }
}
