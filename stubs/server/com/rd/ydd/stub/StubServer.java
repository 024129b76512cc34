// 借贷网站服务器的替身: 仅供 App 的测试与启动使用, 不是真正的服务器.
// A stand-in of the lending site's server for the app's tests and start, not the real server.
package com.rd.ydd.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** 服务器替身: 状态在内存里, 启动时读 seed.json, 每个回复都由状态和请求算出 */
public class StubServer {
	/** 签名用的 appkey 与密钥 (与 App 的 BaseParam 相同) */
	public static final String AILC_APPKEY = "ydd_android";
	public static final String AILC_SEC = "ydd_sec_2014";

	public long tokenLifetimeMs = 30 * 60 * 1000L;
	public int pageSize = 5;
	/** 用户, 按用户名 */
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Token> tokens = new HashMap<>();
	/** 每个手机号最后发出的短信验证码 */
	public final Map<String, String> phoneCodes = new HashMap<>();
	public final List<String> feedback = new ArrayList<>();
	/** 上传的头像: 路径 (img/upload/...) -> 图片字节 */
	public final Map<String, byte[]> uploads = new HashMap<>();
	public final List<JsonObject> foreshow, invest, complete, cases, notices, banks, borrowTypes, banners;

	public static class User {
		public String uid, username, password, paypassword, phone, email = "", realname = "", card_id = "";
		public String avatar = "img/avatar.png";
		public int name_status, email_status, phone_status = 1;
		public double acc_usemoney, acc_nousemoney;
		public List<JsonObject> banks = new ArrayList<>(), investments = new ArrayList<>(), receivables = new ArrayList<>(),
				repayments = new ArrayList<>(), recharges = new ArrayList<>(), withdrawals = new ArrayList<>(),
				cashlog = new ArrayList<>(), autos = new ArrayList<>(), borrows = new ArrayList<>();
	}

	public static class Token {
		public final String uid;
		public long issued = System.currentTimeMillis();
		Token(String uid) { this.uid = uid; }
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private int nextId = 1000;

	private StubServer(int port) throws IOException {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
		foreshow = list(seed, "foreshow_list");
		invest = list(seed, "invest_list");
		complete = list(seed, "complete_list");
		cases = list(seed, "cases");
		notices = list(seed, "notices");
		banks = list(seed, "banks");
		borrowTypes = list(seed, "borrow_types");
		banners = list(seed, "banners");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = gson.fromJson(e, User.class);
			users.put(u.username, u);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() { return server.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 让该用户的 token 过期 (下次请求得到 3), 返回其中一个 token */
	public synchronized String expireToken(String uid) {
		String last = null;
		for (Map.Entry<String, Token> e : tokens.entrySet())
			if (e.getValue().uid.equals(uid)) { e.getValue().issued = 0; last = e.getKey(); }
		return last;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
		System.out.println("Stand-in server of the lending site: " + s.url());
		Thread.currentThread().join();
	}

	/** MD5(MD5(AILC_SEC+ts)+AILC_APPKEY), 大写 */
	public static String httpPermission(String ts) {
		return md5(md5(AILC_SEC + ts) + AILC_APPKEY).toUpperCase();
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
		byte[] out = null;
		try {
			if (path.startsWith("img/")) {
				out = image(path);
				type = out != null && (out[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
			} else if (path.matches("advert/\\d+\\.html")) {
				int i = Integer.parseInt(path.replaceAll("\\D", "")) - 1;
				if (i >= 0 && i < banners.size()) {
					JsonObject banner = banners.get(i);
					out = ("<html><head><meta charset=\"utf-8\"><title>" + str(banner, "title") + "</title></head><body><h3>"
							+ str(banner, "title") + "</h3><p>" + str(banner, "body") + "</p><img src=\"" + url() + str(banner, "image")
							+ "\" width=\"100%\"/></body></html>").getBytes(UTF_8);
					type = "text/html; charset=utf-8";
				}
			} else {
				Map<String, String> p = params(ex);
				JsonObject r;
				synchronized (this) {
					r = httpPermission(p.get("ts")).equals(p.get("sign")) ? call(path, p) : res(0, "签名错误，请求被拒绝");
				}
				if (r != null) out = gson.toJson(r).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = gson.toJson(res(0, "服务器内部错误")).getBytes(UTF_8);
		}
		int code = out == null ? 404 : 200;
		if (out == null) { out = "not found".getBytes(UTF_8); type = "text/plain"; }
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private byte[] image(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		String name = path.substring(4);
		if (!name.matches("[a-z0-9_]+\\.png")) return null;
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** 表单 (查询串与 urlencoded 正文) 和 multipart; 文件部分以 ISO-8859-1 字符串存放 (字节一一对应) */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), UTF_8, p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct;
		Matcher charsetMatcher = Pattern.compile("charset=\"?([\\w-]+)").matcher(ct);
		Charset charset = charsetMatcher.find() ? Charset.forName(charsetMatcher.group(1)) : UTF_8;
		if (!ct.startsWith("multipart/")) {
			form(new String(body, ISO_8859_1), charset, p);
			return p;
		}
		Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!boundaryMatcher.find()) return p;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundaryMatcher.group(1)))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher nameMatcher = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
			if (!nameMatcher.find()) continue;
			String data = part.substring(headerEnd + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			p.put(nameMatcher.group(1), part.substring(0, headerEnd).contains("filename=") ? data
					: new String(data.getBytes(ISO_8859_1), charset));
		}
		return p;
	}

	private static void form(String s, Charset cs, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), cs), URLDecoder.decode(kv.substring(i + 1), cs));
		}
	}

	// ---------------- 接口 ----------------

	private JsonObject call(String path, Map<String, String> p) {
		switch (path) {
		case "user/login.html": {
			User u = users.get(p.get("username"));
			if (u == null || !u.password.equals(p.get("password"))) return res(0, "用户名或密码错误");
			return login(u, "登录成功");
		}
		case "user/refreshtoken.html": {
			Token t = tokens.get(p.get("oauth_token"));
			if (t == null || !t.uid.equals(p.get("uid")) || byUid(t.uid) == null) return res(4, "登录已失效，请重新登录");
			return login(byUid(t.uid), "刷新成功");
		}
		case "user/phonecode.html": {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("1\\d{10}")) return res(0, "手机号码格式不正确");
			if (byPhone(phone) != null) return res(0, "该手机号已注册");
			String code = String.format("%06d", random.nextInt(1000000));
			phoneCodes.put(phone, code);
			System.out.println("[短信] " + phone + " 验证码: " + code);
			return res(1, "验证码已发送，请注意查收");
		}
		case "user/checkcode.html":
			return codeOk(p) ? res(1, "验证码正确") : res(0, "验证码错误");
		case "user/register.html": {
			String name = p.getOrDefault("username", ""), pwd = p.getOrDefault("password", ""), phone = p.get("phone");
			if (!codeOk(p)) return res(0, "验证码错误");
			if (name.isEmpty() || pwd.isEmpty()) return res(0, "用户名和密码不能为空");
			if (users.containsKey(name)) return res(0, "该用户名已被注册");
			if (byPhone(phone) != null) return res(0, "该手机号已注册");
			User u = new User();
			u.uid = String.valueOf(++nextId);
			u.username = name;
			u.password = u.paypassword = pwd;	// 支付密码初始与登录密码相同
			u.phone = phone;
			users.put(name, u);
			phoneCodes.remove(phone);
			return res(1, "注册成功");
		}
		case "user/getpwd.html": {
			for (User u : users.values())
				if (u.email_status == 1 && u.email.equalsIgnoreCase(p.getOrDefault("email", ""))) {
					u.password = String.format("yd%06d", random.nextInt(1000000));
					System.out.println("[邮件] " + u.email + " 新登录密码: " + u.password);
					return res(1, "新密码已发送到您的邮箱");
				}
			return res(0, "该邮箱未绑定任何账户");
		}
		case "invest/index.html": {
			JsonObject r = page("invest_list", invest, p);
			r.add("foreshow_list", gson.toJsonTree(foreshow));
			r.add("complete_list", gson.toJsonTree(complete));
			JsonArray img = new JsonArray(), click = new JsonArray();
			for (int i = 0; i < banners.size(); i++) {
				img.add(url() + str(banners.get(i), "image"));
				click.add(url() + "advert/" + (i + 1) + ".html");
			}
			r.add("image_array", img);
			r.add("image_click_url", click);
			return r;
		}
		case "invest/completeinvest.html":
			return page("borrow_list", cases, p);
		case "notice/list.html": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject n : notices) {
				JsonObject c = n.deepCopy();
				c.remove("content");
				rows.add(c);
			}
			return page("notice_list", rows, p);
		}
		case "notice/content.html": {
			JsonObject n = find(notices, "id", p.get("id"));
			if (n == null) return res(0, "公告不存在");
			JsonObject r = res(1, "成功"), c = n.deepCopy();
			c.addProperty("content", str(n, "content").replace("{url}", url()));
			r.add("content", c);
			return r;
		}
		case "common/borrowtype.html": {
			JsonObject r = res(1, "成功");
			r.add("borrow_type", gson.toJsonTree(borrowTypes));
			return r;
		}
		}
		if (!path.startsWith("account/")) return null;
		// 账户接口: 检查登录
		Token t = tokens.get(p.get("oauth_token"));
		User u = t == null || !t.uid.equals(p.get("uid")) ? null : byUid(t.uid);
		if (u == null) return res(4, "登录已失效，请重新登录");
		if (System.currentTimeMillis() - t.issued > tokenLifetimeMs) return res(3, "令牌已过期");
		return account(path, p, u);
	}

	private JsonObject account(String path, Map<String, String> p, User u) {
		switch (path) {
		case "account/basic.html": {
			double collection = 0, yesInterest = 0, award = 0;
			int tendering = 0, wait = 0, has = 0;
			for (JsonObject o : u.receivables)
				if (num(o, "status") == 0) { collection += num(o, "capital") + num(o, "interest"); wait++; }
				else { yesInterest += num(o, "interest"); has++; }
			for (JsonObject o : u.investments) {
				award += num(o, "award");
				if (str(o, "status").equals("0")) tendering++;
			}
			return row(res(1, "成功"), "username", u.username, "avatar_url", url() + u.avatar,
					"acc_usemoney", money(u.acc_usemoney), "acc_nousemoney", money(u.acc_nousemoney),
					"acc_total", money(u.acc_usemoney + u.acc_nousemoney + collection), "acc_collection", money(collection),
					"acc_yesinterest", money(yesInterest), "acc_awardtotal", money(award), "tendering_count", "" + tendering,
					"wait_collect_count", "" + wait, "has_collect_count", "" + has);
		}
		case "account/realinfo.html": {
			JsonObject r = res(1, "成功");
			r.add("real_info", row(new JsonObject(), "name_status", u.name_status, "email_status", u.email_status,
					"phone_status", u.phone_status, "realname", u.realname, "card_id", u.card_id, "email", u.email,
					"phone", u.phone));
			return r;
		}
		case "account/email.html": {
			String email = p.getOrDefault("email", "");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return res(0, "邮箱格式不正确");
			u.email = email;
			u.email_status = 1;
			return res(1, "邮箱认证成功");
		}
		case "account/resetpwd.html": {
			boolean pay = "paypwd".equals(p.get("type"));
			String newPwd = p.getOrDefault("newpswd", "");
			if (!(pay ? u.paypassword : u.password).equals(p.get("pswd"))) return res(0, "原密码错误");
			if (newPwd.isEmpty()) return res(0, "新密码不能为空");
			if (pay) u.paypassword = newPwd;
			else u.password = newPwd;
			return res(1, "密码修改成功");
		}
		case "account/banklist.html": {
			JsonObject r = u.banks.isEmpty() ? res(5, "您还没有添加银行卡") : res(1, "成功");
			r.add("bank_list", gson.toJsonTree(u.banks));
			return r;
		}
		case "account/initaddbank.html": {
			JsonObject r = res(1, "成功");
			r.add("bank_list", gson.toJsonTree(banks));
			return r;
		}
		case "account/addbank.html": {
			JsonObject bank = find(banks, "id", p.get("bank_code"));
			String account = p.getOrDefault("bank_account", "").replace(" ", "");
			if (bank == null) return res(0, "请选择开户银行");
			if (!account.matches("\\d{12,19}")) return res(0, "银行卡号格式不正确");
			for (User x : users.values())
				if (find(x.banks, "bank_account", account) != null) return res(0, "该银行卡已被绑定");
			u.banks.add(row(new JsonObject(), "id", ++nextId, "bank_name", str(bank, "name"), "bank_account", account,
					"memo", str(bank, "name") + " 借记卡"));
			return res(1, "银行卡添加成功");
		}
		case "account/bankcancel.html": {
			JsonObject card = find(u.banks, "id", p.get("id"));
			if (!u.paypassword.equals(p.get("paypassword"))) return res(0, "支付密码错误");
			if (card == null) return res(0, "该银行卡不存在");
			u.banks.remove(card);
			return res(1, "银行卡解绑成功");
		}
		case "account/feedback.html": {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) return res(0, "反馈内容不能为空");
			feedback.add(content);
			return res(1, "感谢您的反馈");
		}
		case "account/investrecord.html": return page("invest_list", u.investments, p);
		case "account/collection.html": return page("collection_list", u.receivables, p);
		case "account/repayment.html": return page("borrow_list", u.repayments, p);
		case "account/rechargelog.html": return page("recharge_list", u.recharges, p);
		case "account/cashlog.html": return page("cash_list", u.withdrawals, p);
		case "account/moneylog.html": return page("cashlog_list", u.cashlog, p);
		case "account/userborrow.html": return page("userborrow", u.borrows, p);
		case "account/torepayment.html": {
			JsonObject o = find(u.repayments, "id", p.get("id"));
			if (o == null || !str(o, "status").equals("0")) return res(0, "该笔借款无需还款");
			double m = num(o, "repayment_account");
			if (u.acc_usemoney < m) return res(0, "可用余额不足，请先充值");
			u.acc_usemoney = roundCents(u.acc_usemoney - m);
			o.addProperty("status", "1");
			addCashLog(u, -m, "还款");
			return res(1, "还款成功");
		}
		case "account/tonewcash.html": {
			double m = parse(p.get("money")), fee = 2;
			JsonObject card = find(u.banks, "id", p.get("bank_id"));
			if (m <= fee) return res(0, "提现金额须大于手续费2元");
			if (!u.paypassword.equals(p.get("paypassword"))) return res(0, "支付密码错误");
			if (card == null) return res(0, "请选择提现银行卡");
			if (m > u.acc_usemoney) return res(0, "可用余额不足");
			u.acc_usemoney = roundCents(u.acc_usemoney - m);
			u.acc_nousemoney = roundCents(u.acc_nousemoney + m);
			u.withdrawals.add(0, row(new JsonObject(), "total", money(m), "credited", money(m - fee), "fee", money(fee),
					"addtime", now(), "bank_name", str(card, "bank_name"), "account", str(card, "bank_account"), "status", "0"));
			addCashLog(u, -m, "提现冻结");
			return res(1, "提现申请已提交");
		}
		case "account/autolist.html": {
			JsonObject r = u.autos.isEmpty() ? res(5, "您还没有设置自动投标") : res(1, "成功");
			r.add("auto_list", gson.toJsonTree(u.autos));
			return r;
		}
		case "account/deleteauto.html": {
			JsonObject o = find(u.autos, "id", p.get("id"));
			if (o == null) return res(0, "该自动投标设置不存在");
			u.autos.remove(o);
			return res(1, "删除成功");
		}
		case "account/limitborrow.html": {
			JsonObject type = find(borrowTypes, "id", p.get("limit_type"));
			double m = parse(p.get("account"));
			if (type == null) return res(0, "请选择借款类型");
			if (m <= 0) return res(0, "请输入正确的借款金额");
			u.borrows.add(0, row(new JsonObject(), "id", "" + ++nextId, "title", str(type, "name"), "account", money(m),
					"apr", "0.00", "verify_time", now(), "scale", "0", "isday", 0, "time_limit", "0", "time_limit_day", "0",
					"status", "1", "riskreserve", "0", "content", p.getOrDefault("content", ""),
					"remark", p.getOrDefault("remark", "")));
			return res(1, "借款申请已提交");
		}
		case "account/toimage.html": {
			String photo = p.get("photo");
			if (photo == null || photo.isEmpty()) return res(0, "请选择头像图片");
			byte[] bytes = photo.getBytes(ISO_8859_1);
			u.avatar = "img/upload/" + u.uid + "_" + ++nextId + ((bytes[0] & 0xff) == 0x89 ? ".png" : ".jpg");
			uploads.put(u.avatar, bytes);
			return res(1, "头像上传成功");
		}
		}
		return null;
	}

	// ---------------- 工具 ----------------

	private JsonObject login(User u, String msg) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new Token(u.uid));
		return row(res(1, msg), "oauth_token", token, "uid", u.uid);
	}

	private boolean codeOk(Map<String, String> p) {
		String code = phoneCodes.get(p.get("phone"));
		return code != null && code.equals(p.get("phone_code"));
	}

	private User byUid(String uid) {
		for (User u : users.values()) if (u.uid.equals(uid)) return u;
		return null;
	}

	private User byPhone(String phone) {
		for (User u : users.values()) if (u.phone != null && u.phone.equals(phone)) return u;
		return null;
	}

	/** 分页: page 从 1 开始; 超出末页回 5 和空列表 */
	private JsonObject page(String key, List<JsonObject> rows, Map<String, String> p) {
		int page = Math.max(1, (int) parse(p.getOrDefault("page", "1"))), from = (page - 1) * pageSize;
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) a.add(rows.get(i));
		JsonObject r = a.size() == 0 ? res(5, "暂无数据") : res(1, "成功");
		r.add(key, a);
		return r;
	}

	private void addCashLog(User u, double m, String type) {
		u.cashlog.add(0, row(new JsonObject(), "addtime", now(), "money", (m > 0 ? "+" : "") + money(m), "type", type));
	}

	private List<JsonObject> list(JsonObject seed, String key) {
		return gson.fromJson(seed.get(key), new TypeToken<ArrayList<JsonObject>>() {}.getType());
	}

	private static JsonObject res(int code, String msg) {
		return row(new JsonObject(), "res_code", code, "res_msg", msg);
	}

	private static JsonObject row(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
			else o.addProperty((String) kv[i], (String) kv[i + 1]);
		return o;
	}

	private static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject o : rows) if (o.has(key) && str(o, key).equals(value)) return o;
		return null;
	}

	private static String str(JsonObject o, String key) { return o.get(key).getAsString(); }

	private static double num(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsDouble() : 0; }

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static double roundCents(double d) { return Math.round(d * 100) / 100.0; }

	private static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

	private static long now() { return System.currentTimeMillis() / 1000; }
}
