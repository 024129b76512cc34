/*
 * Holds a reply's result code and message, both as text.
 */
package com.rd.ydd.vo;

/** 通用返回信息 */
public class CommonParam {
	private String res_code, res_msg;

	public String getRes_code() { return res_code; }
	public String getRes_msg() { return res_msg; }
}
