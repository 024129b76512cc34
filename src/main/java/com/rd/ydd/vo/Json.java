/*
 * Sample replies as JSON text for the finance list, recharge records and money flow. Each has
 * res_code 1 and keeps its list under its own key. The items match InvestListParam,
 * RechargeRecordParam and WaterMoneyParam field for field. addtime is quoted here even though
 * RechargeRecordParam and WaterMoneyParam declare it as a long.
 */
package com.rd.ydd.vo;

/** 接口返回样例(理财列表, 充值记录, 资金流水) */
public class Json {
	public static final String FINANCING = "{\"res_code\":1,\"res_msg\":\"成功\",\"invest_list\":["
			+ "{\"id\":\"12\",\"title\":\"车辆周转借款\",\"account\":\"50000\",\"apr\":\"12.5\",\"isday\":\"0\",\"time_limit\":\"3\",\"time_limit_day\":\"0\",\"award\":\"0\",\"biao_type\":1,\"scale\":\"45.5\"},"
			+ "{\"id\":\"13\",\"title\":\"短期资金周转\",\"account\":\"20000\",\"apr\":\"10\",\"isday\":\"1\",\"time_limit\":\"0\",\"time_limit_day\":\"15\",\"award\":\"1\",\"biao_type\":3,\"scale\":\"100\"}]}";
	public static final String RECHANGE = "{\"res_code\":1,\"res_msg\":\"成功\",\"recharge_list\":["
			+ "{\"type\":\"1\",\"addtime\":\"1404871200\",\"money\":\"500.00\",\"status\":1},"
			+ "{\"type\":\"2\",\"addtime\":\"1404784800\",\"money\":\"1000.00\",\"status\":0}]}";
	public static final String WATERMONEY = "{\"res_code\":1,\"res_msg\":\"成功\",\"cashlog_list\":["
			+ "{\"addtime\":\"1404871200\",\"money\":\"+500.00\",\"type\":\"充值\"},"
			+ "{\"addtime\":\"1404784800\",\"money\":\"-200.00\",\"type\":\"投标冻结\"}]}";
}
