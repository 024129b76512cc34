/*
 * Holds app-wide statics: the server base address, the appkey and secret used for signing, and
 * relative paths for data and web endpoints. It also holds activity request, result and extra
 * keys, storage paths, shared user data, and tables that map status codes to drawables. HttpApi
 * and ImageLoader join paths to URL at request time, but the two page addresses at the end of the
 * web block are joined once, when the class initializes. The shared fields are plain mutable
 * statics with no synchronization of their own.
 */
package com.rd.ydd.vo;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.rd.ydd.R;

/**
 * 全局参数: 服务器地址, 接口路径, 页面跳转参数, 共享数据
 */
public class BaseParam {

	/** 服务器地址(设置项): 系统属性 ydd.url, 默认指向本机的服务器 */
	public static String URL = System.getProperty("ydd.url", "http://127.0.0.1:8686/");

	/** 接口签名用的 appkey 与密钥 */
	public static final String AILC_APPKEY = "ydd_android";
	public static final String AILC_SEC = "ydd_sec_2014";

	// 公共接口
	public static final String URL_LAND = "user/login.html";						// 登录
	public static final String URL_REFRESH_TOKEN = "user/refreshtoken.html";		// 刷新token
	public static final String URL_PHONE_CODE = "user/phonecode.html";				// 获取短信验证码
	public static final String URL_CHECK_REGISTER_CODE = "user/checkcode.html";	// 校验验证码
	public static final String URL_REGISTER = "user/register.html";				// 注册
	public static final String URL_GET_PWD = "user/getpwd.html";					// 找回密码
	public static final String URL_INVEST_INDEX = "invest/index.html";				// 首页
	public static final String URL_INVEST_COMPLETEINVEST = "invest/completeinvest.html";	// 成功案例
	public static final String URL_NOTICE_LIST = "notice/list.html";				// 公告列表
	public static final String URL_NOTICE_GETCONTENT = "notice/content.html";		// 公告内容
	public static final String URL_COMMON_BORROW_TYPE = "common/borrowtype.html";	// 借款类型

	// 账户接口
	public static final String URL_BASIC = "account/basic.html";					// 资产信息
	/**
	 * Like the public paths above, each account path is relative to URL, and the .html ending is
	 * part of the path.
	 */
	public static final String URL_REAL_INFO = "account/realinfo.html";			// 认证信息
	public static final String URL_ADD_REAL_INFO = "account/addrealinfo.html";		// 实名认证
	public static final String URL_ACCOUNT_EMAIL = "account/email.html";			// 邮箱认证
	public static final String URL_RESET_PASSWORD = "account/resetpwd.html";		// 修改密码
	public static final String URL_BANK_LIST = "account/banklist.html";			// 银行卡列表
	public static final String URL_INIT_ADD_BANK = "account/initaddbank.html";		// 可添加的银行
	public static final String URL_ADD_BANK = "account/addbank.html";				// 添加银行卡
	public static final String URL_BANK_CANCEL_ = "account/bankcancel.html";		// 解绑银行卡
	public static final String URL_FEED_BACK = "account/feedback.html";			// 意见反馈
	public static final String URL_INVESTMENTRECORD = "account/investrecord.html";	// 投资记录
	public static final String URL_ReceivableRecord = "account/collection.html";	// 待收记录
	public static final String URL_RecordRefun = "account/repayment.html";			// 还款记录
	public static final String URL_TOREPAYMENT = "account/torepayment.html";		// 还款
	public static final String URL_RechargeRecord = "account/rechargelog.html";	// 充值记录
	public static final String URL_WITHDRAWAL = "account/cashlog.html";			// 提现记录
	public static final String URL_WATER = "account/moneylog.html";				// 资金流水
	public static final String URL_INVEST_TONEWCASH = "account/tonewcash.html";	// 提现
	public static final String URL_AUTO_BORROW_LIST = "account/autolist.html";		// 自动投标设置
	public static final String INVEST_DELETE_AUTO = "account/deleteauto.html";		// 删除自动投标
	public static final String URL_INVEST_LIMIT_BORROW = "account/limitborrow.html";	// 快速申请借款
	public static final String URL_SITELOG_USER_BORROW = "account/userborrow.html";	// 借款申请记录

	// 网页
	public static final String WEB_GET_CONTENT = "web/invest/content.html";		// 标的详情
	/**
	 * Web page paths are also relative; the real-name test expects an address of URL +
	 * WEB_ADD_REAL_LIFO + ? plus a query, which is the shape setWebUrl builds.
	 */
	public static final String INVEST_TORECHARGE = "web/account/recharge.html";	// 充值
	public static final String WEB_ADD_BANK = "web/account/addbank.html";			// 添加银行卡
	public static final String WEB_ADD_REAL_LIFO = "web/account/realname.html";	// 实名认证
	public static final String WEB_AUTO_BORROW = "web/account/autoinvest.html";	// 自动投标
	public static final String WEB_TONEWCASH = "web/account/tonewcash.html";		// 提现
	public static final String WEB_WX_PHONE = "web/borrow/apply.html";				// 借款申请
	/**
	 * Unlike the paths above, this and the next address are joined with URL once, when the class
	 * initializes, so a later change to URL does not reach them.
	 */
	public static String WEB_TERMS_SERVICE = URL + "web/terms.html";				// 服务条款
	public static String WEB_PRIVACY_POLICY = URL + "web/privacy.html";			// 隐私条款

	// 页面跳转
	public static final int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 1001;
	/**
	 * Request and result codes for the register screen's activity result; the two string keys that
	 * follow name intent extras.
	 */
	public static final int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 1002;
	public static final String ACT_INTENT_PARAM_USENAME = "usename";
	public static final String ACT_INTENT_PARAM_PWD = "pwd";

	/** 文件目录 */
	public static final String APP_CATALOGUE = "/ydd/";
	public static final String IMAGE_PATH = "ydd/image";

	// 共享数据
	public static List<BankListParam> PARAM = new ArrayList<BankListParam>();	// 银行卡
	/**
	 * Starts as an empty object rather than null, so readers see status 0 and null strings until
	 * it is replaced.
	 */
	public static RealInfoParam REALINFOPARAM = new RealInfoParam();			// 认证信息
	public static String USER_NAME = "";
	public static String USER_ACC_USEMONEY = "0";
	public static Activity WITHDRAWALACT;
	/**
	 * An int that stays 0 until something assigns it.
	 */
	public static int mWinwidth;
	public static String versionName = "";

	/** 借款申请状态图片, 按 status-1 */
	public static final int[] apply_status_pic = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_status_succeed,
			R.drawable.log_status_succeed, R.drawable.log_warning };
	/** 充值状态图片, 按 status */
	public static final int[] status = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_warning };
	/** 提现状态图片, 按 status */
	public static final int[] withdrawal_status_pic = { R.drawable.log_status_waiting,
			R.drawable.log_status_succeed, R.drawable.log_warning, R.drawable.log_warning };
}
