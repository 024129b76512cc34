/*
 * Validates mobile numbers with one regular expression; null returns false instead of throwing.
 */
package com.rd.ydd.view;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	/**
	 * 手机号：11位，13、14、15、17、18开头
	 */
	public static boolean checkMobile(String mobile) {
		// For example, 13800138000 passes, and 12800138000 fails on its second digit.
		return mobile != null && Pattern.matches("^1[34578]\\d{9}$", mobile);
	}
}
