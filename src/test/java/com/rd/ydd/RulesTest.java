/*
 * Checks the app's rules against fixed inputs: the AppTools and RegexUtils validators, the
 * timestamp formatters under two default time zones, the request signature, the signed web address
 * builder, and the list adapters that turn record status codes into a label and a status picture.
 * Adapter rows are parsed from JSON by rows, then built and checked by row. sign and md5 recompute
 * the signature separately, so JsonHttpUtils and HttpApi are compared against a second
 * implementation.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.ydd.adapter.ApplyRecordAdapter;
import com.rd.ydd.adapter.InvestmentRecordAdapter;
import com.rd.ydd.adapter.PopupRecordAdapter;
import com.rd.ydd.adapter.ReceivableRecordAdapter;
import com.rd.ydd.adapter.RechargeRecordAdapter;
import com.rd.ydd.adapter.WithdrawalRecordAdapter;
import com.rd.ydd.tools.AppTools;
import com.rd.ydd.tools.HttpApi;
import com.rd.ydd.view.JsonHttpUtils;
import com.rd.ydd.view.RegexUtils;
import com.rd.ydd.vo.BaseParam;
import com.rd.ydd.vo.BorrowingRecordParam;
import com.rd.ydd.vo.InvestmentRecordParam;
import com.rd.ydd.vo.ReceivableRecordParam;
import com.rd.ydd.vo.RechargeRecordParam;
import com.rd.ydd.vo.WithdrawalRecordParam;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class RulesTest extends AppTest {
	/**
	 * The three status pictures are waiting, succeeded and warning; every adapter check below maps
	 * its statuses onto these ids.
	 */
	private static final int WAIT = R.drawable.log_status_waiting, DONE = R.drawable.log_status_succeed,
			WARN = R.drawable.log_warning;

	@Test
	public void inputChecksAcceptOnlyWellFormedValues() {
		// The length bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
		assertTrue(AppTools.checkPwd("abcdef", 6, 16) && AppTools.checkPwd("abcdefghijklmnop", 6, 16));
		assertFalse(AppTools.checkPwd("abcde", 6, 16) || AppTools.checkPwd("abcdefghijklmnopq", 6, 16));
		assertTrue(AppTools.checkEmail("demo@example.com") && AppTools.checkEmail("a.b@mail.qq.com"));
		assertFalse(AppTools.checkEmail("demo@example") || AppTools.checkEmail("demo.example.com")
				|| AppTools.checkEmail("de mo@example.com"));
		// An amount must be non-negative digits with at most two decimals; a trailing point, a
		// sign, letters and the empty string are all refused.
		assertTrue(AppTools.checkPoint("100") && AppTools.checkPoint("100.5") && AppTools.checkPoint("0.01"));
		assertFalse(AppTools.checkPoint("100.123") || AppTools.checkPoint("1.") || AppTools.checkPoint("-5")
				|| AppTools.checkPoint("abc") || AppTools.checkPoint(""));
		assertTrue(AppTools.checkRealName("张三") && AppTools.checkRealName("欧阳小明"));
		assertFalse(AppTools.checkRealName("张") || AppTools.checkRealName("zhang san") || AppTools.checkRealName("张3"));
		// An ID number passes with 15 digits, or with 18 characters where only the last may be X;
		// 17 or 19 characters, or an X in an inner position, fail.
		assertTrue(AppTools.checkIdCard("110101900101123") && AppTools.checkIdCard("11010119900101123X")
				&& AppTools.checkIdCard("110101199001011234"));
		assertFalse(AppTools.checkIdCard("11010119900101123") || AppTools.checkIdCard("1101011990010112345")
				|| AppTools.checkIdCard("1101011990010112X4"));
		assertTrue(AppTools.checkStringNoNull("a"));
		// Null, empty and whitespace-only text all count as empty.
		assertFalse(AppTools.checkStringNoNull(null) || AppTools.checkStringNoNull("") || AppTools.checkStringNoNull("  "));
		assertTrue(RegexUtils.checkMobile("13800138000") && RegexUtils.checkMobile("18912345678"));
		// A mobile number needs exactly 11 digits starting with 1; 12800138000 has the right
		// length but is still refused because of its second digit.
		assertFalse(RegexUtils.checkMobile("1380013800") || RegexUtils.checkMobile("138001380001")
				|| RegexUtils.checkMobile("12800138000") || RegexUtils.checkMobile("2380013800a"));
	}

	@Test
	public void timeTextsShowUnixSecondsInTheLocalZone() {
		// The default zone is global state of the JVM, so it is saved here and restored in finally
		// so that other tests are not affected.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// 1411920000 = 2014-09-28 16:00 UTC = 2014-09-29 00:00 北京时间
			assertEquals("2014-09-29", AppTools.timestampToDate3(1411920000L));
			assertEquals("2014-09-29", AppTools.timestampToDate3("1411920000"));
			assertEquals("09-29", AppTools.timestampToDate4(1411920000L));
			assertEquals("00:00", AppTools.timestampToTime(1411920000L));
			// 1411900000 is 20000 s (5 h 33 min 20 s) before midnight Beijing time on 2014-09-29,
			// so 18:26:40 the day before; the seconds are dropped, giving "18:26".
			assertEquals("18:26", AppTools.timestampToTime("1411900000"));
			// 1420041600 is 2014-12-31 16:00 UTC, which is 2015-01-01 00:00 in Shanghai; the UTC
			// check below gives 2014 for the same instant.
			assertEquals("2015", AppTools.timestampToYear(1420041600L));
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			assertEquals("2014-09-28", AppTools.timestampToDate3(1411920000L));
			assertEquals("16:00", AppTools.timestampToTime(1411920000L));
			assertEquals("2014", AppTools.timestampToYear(1420041600L));
			// The expected text comes from SimpleDateFormat in the same default zone, so this case
			// holds whatever day 1407000000 falls on.
			assertEquals(new SimpleDateFormat("MM-dd").format(new Date(1407000000000L)), AppTools.timestampToDate4(1407000000L));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void requestsAndPagesCarryTheSignOfTheirTimestamp() throws Exception {
		// ts enters the hash as its decimal text, so 0 and 1 check one-digit strings next to real
		// 10-digit times.
		for (long ts : new long[] { 0, 1, 1400000000, 1411900000 })
			assertEquals(sign(ts), JsonHttpUtils.httpPermission(ts));
		// getSign reads the clock itself, and the call may cross a second boundary, so the result
		// may match either the second before or the second after.
		long before = System.currentTimeMillis() / 1000;
		String now = JsonHttpUtils.getSign();
		long after = System.currentTimeMillis() / 1000;
		assertTrue(now.equals(sign(before)) || now.equals(sign(after)));

		// The memo holds a space, Chinese text and an ampersand, so the check that the parsed
		// address gives back the exact text shows that values are URL-encoded.
		String url = HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE, Arrays.asList("oauth_token", "uid", "memo"),
				Arrays.asList("tok", "1", "充值 100&"));
		// Parameters follow the server address and page path in the order of the name list.
		assertTrue(url, url.startsWith(server.url() + "web/account/recharge.html?oauth_token=tok&uid=1&memo="));
		Uri uri = Uri.parse(url);
		assertEquals("充值 100&", uri.getQueryParameter("memo"));
		long ts = Long.parseLong(uri.getQueryParameter("ts"));
		// ts is in seconds and taken during the call, so it must lie between the earlier reading
		// and now.
		assertTrue(ts >= before && ts <= System.currentTimeMillis() / 1000);
		assertEquals(sign(ts), uri.getQueryParameter("sign"));
		// ts and sign come last, after all of the caller's parameters.
		assertTrue(url.endsWith("&ts=" + ts + "&sign=" + sign(ts)));
	}

	@Test
	public void rechargeAndWithdrawalRowsMapStatusToTextAndPicture() {
		// The rows use single quotes and unquoted keys, which Gson's lenient string parsing
		// accepts.
		BaseAdapter recharge = new RechargeRecordAdapter(app(), rows(RechargeRecordParam.class,
				"[{type:'1',addtime:1407500000,money:'5000.00',status:0},{type:'2',addtime:1407000000,money:'1.00',status:1},"
						+ "{type:'1',addtime:1406500000,money:'2.00',status:2}]"));
		String[] texts = { "审核中", "充值成功", "充值失败" };
		int[] pics = { WAIT, DONE, WARN };
		for (int i = 0; i < 3; i++)
			row(recharge, i, R.id.list_tv_rechargestatusZhi, texts[i], R.id.list_tv_rechargestatusImage, pics[i]);
		// Row 1 has type 2, which the adapter titles as an offline recharge.
		assertEquals("线下充值", ((TextView) recharge.getView(1, null, null).findViewById(R.id.list_tv_rechargeTitle)).getText());

		BaseAdapter cash = new WithdrawalRecordAdapter(app(), rows(WithdrawalRecordParam.class, "["
				+ "{total:'9',credited:'7',fee:'2',addtime:1,bank_name:'中国工商银行',account:'6222021234567890123',status:'0'},"
				+ "{total:'9',credited:'7',fee:'2',addtime:1,bank_name:'招商银行',account:'6225881234564321',status:'1'},"
				+ "{total:'9',credited:'7',fee:'2',addtime:1,bank_name:'招商银行',account:'6225881234564321',status:'2'},"
				+ "{total:'9',credited:'7',fee:'2',addtime:1,bank_name:'招商银行',account:'6225881234564321',status:'3'}]"));
		texts = new String[] { "审核中", "提现成功", "提现失败", "已取消" };
		pics = new int[] { WAIT, DONE, WARN, WARN };
		for (int i = 0; i < 4; i++)
			row(cash, i, R.id.list_tv_withdrawstatusZhi, texts[i], R.id.list_tv_withdrawstatusImage, pics[i]);
		// The bank name loses its last two characters, and only the last four digits of the
		// account are shown: 6222021234567890123 ends in 0123.
		assertEquals("中国工商(尾号0123)", ((TextView) cash.getView(0, null, null).findViewById(R.id.list_tv_withdrawBank)).getText());
	}

	@Test
	public void applyReceivableAndInvestmentRowsMapStatusToTextAndPicture() {
		String[] texts;
		int[] pics;

		StringBuilder json = new StringBuilder("[");
		// The five rows differ only in status, 1 to 5, so row i has status i+1.
		for (int s = 1; s <= 5; s++)
			json.append("{title:'t',account:'1',apr:'1',verify_time:'1407800000',scale:'35.5',isday:0,time_limit:'6',status:'")
					.append(s).append("',riskreserve:'5'},");
		BaseAdapter apply = new ApplyRecordAdapter(app(), rows(BorrowingRecordParam.class, json + "]"));
		texts = new String[] { "审核中", "招标中", "还款中", "已还完", "未通过" };
		pics = new int[] { WAIT, DONE, DONE, DONE, WARN };
		for (int i = 0; i < 5; i++) {
			View v = row(apply, i, R.id.list_borrow_tv_state, texts[i], R.id.list_borrow_iv_state, pics[i]);
			// Only the status 1 row shows the hidden block; each other status keeps it GONE.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, v.findViewById(R.id.list_borrow_ll_hidden).getVisibility());
		}
		// Row 1 (status 2, open for bids) labels its time as the publish time.
		assertEquals("发布时间：", ((TextView) apply.getView(1, null, null).findViewById(R.id.list_borrow_tv_time_kind)).getText());

		BaseAdapter due = new ReceivableRecordAdapter(app(), rows(ReceivableRecordParam.class,
				"[{borrow_name:'b',order:'[1/2]',repay_time:1,capital:'1',interest:'1',status:0},"
						+ "{borrow_name:'b',order:'[2/2]',repay_time:1,capital:'1',interest:'1',status:1}]"));
		// Receivable status 0 shows the waiting picture and status 1 the succeeded picture.
		row(due, 0, R.id.list_tv_receivablestatuszhi, "待收", R.id.list_tv_receivablestatusimage, WAIT);
		row(due, 1, R.id.list_tv_receivablestatuszhi, "已收", R.id.list_tv_receivablestatusimage, DONE);

		BaseAdapter invest = new InvestmentRecordAdapter(app(), rows(InvestmentRecordParam.class,
				"[{borrow_name:'b',addtime:'1',status:'0'},{borrow_name:'b',addtime:'1',status:'1'},{borrow_name:'b',addtime:'1',status:'2'}]"));
		row(invest, 0, R.id.list_tv_inverstate, "投标中", R.id.list_iv_inverstate, WAIT);
		row(invest, 1, R.id.list_tv_inverstate, "投标成功", R.id.list_iv_inverstate, DONE);
		row(invest, 2, R.id.list_tv_inverstate, "投标失败", R.id.list_iv_inverstate, WARN);
	}

	@Test
	public void recordMenuMarksOnlyTheChosenEntry() {
		// Two menu maps with the keys info, icons and status; only the second has status "1", so
		// only it should be marked as chosen.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		int[] icons = { R.drawable.log_pup_fund, R.drawable.log_pup_invest };
		for (int i = 0; i < 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", i == 0 ? "资金流水" : "投资记录");
			map.put("icons", icons[i]);
			map.put("status", i == 1 ? "1" : "0");
			items.add(map);
		}
		PopupRecordAdapter menu = new PopupRecordAdapter(app(), items);
		for (int i = 0; i < 2; i++) {
			View v = menu.getView(i, null, new FrameLayout(app()));
			TextView info = (TextView) v.findViewById(R.id.list_popup_tv_item);
			assertEquals(items.get(i).get("info"), info.getText().toString());
			// Icons are compared through the resource id that the Robolectric shadow records for
			// the drawable.
			assertEquals(icons[i], shadowOf(((ImageView) v.findViewById(R.id.list_popup_iv_log)).getDrawable()).getCreatedFromResId());
			// Unchosen entries use INVISIBLE rather than GONE, so the check mark's space stays in
			// each row.
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.list_popup_iv_check).getVisibility());
			assertEquals(Color.parseColor(i == 1 ? "#E85D2A" : "#333333"), info.getCurrentTextColor());
		}
	}

	private <T> List<T> rows(Class<T> cls, String json) {
		// TypeToken.getParameterized builds the List-of-cls type at run time, which a class
		// literal alone cannot express.
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}

	/** 行的状态文字与状态图片 */
	private View row(BaseAdapter adapter, int position, int textId, String text, int imageId, int picture) {
		// convertView is null, so each call asks the adapter for a new row instead of reusing one.
		View v = adapter.getView(position, null, new FrameLayout(app()));
		assertEquals(text, ((TextView) v.findViewById(textId)).getText().toString());
		// The status picture is checked as the view's background, not an ImageView source, and
		// identified by the resource id it was created from.
		assertEquals(picture, shadowOf(v.findViewById(imageId).getBackground()).getCreatedFromResId());
		return v;
	}

	private static String sign(long ts) throws Exception {
		// The signature is the MD5 of the secret plus ts as lowercase hex, then the MD5 of that
		// hex plus the app key, uppercased only at the end.
		return md5(md5(BaseParam.AILC_SEC + ts) + BaseParam.AILC_APPKEY).toUpperCase();
	}

	private static String md5(String s) throws Exception {
		// %02x keeps leading zeros, so each byte gives two hex digits; for example, 0x0a gives
		// "0a".
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
			b.append(String.format("%02x", x));
		return b.toString();
	}
}
