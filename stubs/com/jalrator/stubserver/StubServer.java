package com.jalrator.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's real server (which cannot be had): a small working replacement for tests and
 * local runs. JDK HttpServer on 127.0.0.1 with fastjson, all state in memory.
 * Serves POST /cargo/mobile/&lt;action&gt; (form or multipart, JSON replies), GET /cargo/mobile/getImage,
 * the news, About and licence pages, the apk named by sys config apk_url, the Alipay notify URLs (the only
 * way anything becomes paid) and a Baidu route-matrix answer at /cargo/direction/v1/routematrix.
 * Area names come from city.db (system property hyt.citydb, else src/main/assets/city.db).
 * Operator-only actions are the public methods.
 */
public class StubServer {
	static final String SHIPPER = "2", WAIT_SUBMIT = "0", WAIT_VERIFY = "1", VERIFIED = "2", UNVERIFIED = "3";
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "regist", "getSysConfigList",
			"getProvinceList", "getCityList", "getDistrictList", "alipayNotify", "alipayMemberNotify"));
	static final String GOODS_KEYS = "goodsName,startLatitude,stopLatitude,startLongitude,stopLongitude,startAddress,"
			+ "stopAddress,sendDateTime,askReachDateTime,weight,amount,width,length,height,carload,motorType,moveFloors,"
			+ "isInvoice,isDanger,isFragile,goodsValue,description,distance,reciever,recieverTel,insurance";
	static final List<String> SINGLE_IMAGE = Arrays.asList("2", "3", "4", "5", "6", "7", "8", "10");

	static class User {
		long id;
		String name, pwd, type, pushUser, pushChannel;
		JSONObject acc = new JSONObject();
	}

	private HttpServer http;
	private long seq;
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<>();
	private final List<JSONObject> rates = new ArrayList<>(), images = new ArrayList<>(), focus = new ArrayList<>(),
			routes = new ArrayList<>(), refers = new ArrayList<>(), receivers = new ArrayList<>(),
			members = new ArrayList<>(), news = new ArrayList<>(), approvals = new ArrayList<>();
	private final List<String> advices = new ArrayList<>();
	private final Map<String, String> config = new LinkedHashMap<>();
	private Map<Integer, Object[]> areas;
	private String licence = "<p>使用本软件即表示您同意遵守平台的运输与交易规则,如实填写货源、车辆和证件信息,"
			+ "并对发布的内容负责。平台依法保护您的个人信息。</p>";

	public static StubServer start(int port) throws IOException {
		final StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/cargo/", ex -> s.serve(ex));
		s.seed();
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/cargo/";
	}

	public void stop() {
		http.stop(0);
	}

	// ---------------- operator-only actions ----------------

	public synchronized Long userId(String username) {
		User u = byName(username);
		return u == null ? null : u.id;
	}

	/** Decides a verification: status Verified or UnVerified, and an entry for getApprovalList. */
	public synchronized void approve(long userId, boolean pass, String option) {
		users.get(userId).acc.put("status", pass ? VERIFIED : UNVERIFIED);
		approvals.add(js("_user", userId, "approvalOption", option, "createdOn", now()));
	}

	public synchronized long publishBroadcast(String title, String content, byte[] image) {
		long id = ++seq;
		String plain = content.replaceAll("<[^>]*>", "");
		news.add(js("id", id, "title", title, "contentSort", plain.length() > 40 ? plain.substring(0, 40) + "…" : plain,
				"createdOn", now(), "_content", content));
		if (image != null)
			addImage(0, "11", String.valueOf(id), "ATT_NEWS.png", image);
		return id;
	}

	public synchronized void setSysConfig(String key, String value) {
		config.put(key, value);
	}

	/** Pays a delivered goods' carrier out: the pay task gets its pay time and key. */
	public synchronized boolean payCarrier(String goodsId) {
		JSONObject g = goods.get(goodsId);
		if (g == null || g.getIntValue("status") < 6 || g.get("_payout") != null)
			return false;
		g.put("_payout", now());
		g.put("_payoutKey", "PO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + goodsId);
		return true;
	}

	public synchronized List<String> getAdvices() {
		return new ArrayList<>(advices);
	}

	public synchronized String getPushUserId(long userId) {
		return users.get(userId).pushUser;
	}

	// ---------------- transport ----------------

	void serve(HttpExchange ex) throws IOException {
		Object r;
		try {
			synchronized (this) {
				r = route(ex);
			}
		} catch (Exception e) {
			r = err(-1, String.valueOf(e));
		}
		byte[] b;
		String type = "application/json;charset=utf-8";
		if (r == null) {
			b = new byte[0];
		} else if (r instanceof byte[]) {
			b = (byte[]) r;
			type = b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : b.length > 1 && b[0] == (byte) 0xFF ? "image/jpeg"
					: b.length > 1 && b[0] == 'P' && b[1] == 'K' ? "application/vnd.android.package-archive" : "application/octet-stream";
		} else if (r instanceof String) {
			b = ((String) r).getBytes(UTF_8);
			type = ((String) r).startsWith("<") ? "text/html;charset=utf-8" : "text/plain;charset=utf-8";
		} else {
			b = JSON.toJSONString(r).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(r == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
		ex.close();
	}

	Object route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring("/cargo/".length());
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		List<Object[]> files = new ArrayList<>();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/"))
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
		else
			form(new String(body, UTF_8), p);
		switch (path) {
			case "appLicense.html":
				return html("用户协议", licence);
			case "manager/systemManager/aboutUs":
				return html("关于我们", "<p>当前版本:" + config.get("android_version") + "</p><p>客服电话:" + config.get("sys_tel") + "</p>");
			case "manager/common/news/view": {
				JSONObject n = find(news, "id", p.get("news.id"));
				return n == null ? null : html(n.getString("title"), "<p>" + n.getString("createdOn") + "</p>" + n.getString("_content"));
			}
			case "direction/v1/routematrix":
				return matrix(p);
			case "download/hyt.apk":
				return apk();
		}
		if (!path.startsWith("mobile/"))
			return null;
		String a = path.substring("mobile/".length());
		User u = sessionUser(ex);
		if (u == null && !OPEN.contains(a)) {
			ex.getResponseHeaders().add("status", "nosessionerror");
			return err(-1, "nosessionerror");
		}
		return action(a, p, files, u, ex);
	}

	// ---------------- actions ----------------

	Object action(String a, Map<String, String> p, List<Object[]> files, final User u, HttpExchange ex) throws Exception {
		final JSONObject g = goods.get(p.get("goodsId"));
		boolean sh = u != null && SHIPPER.equals(u.type);
		if (u != null && !OPEN.contains(a) && (sh ? Arrays.asList("carrierQuote", "getForCarrierQuoteGoodsList",
				"getCarrierGoodsHisList", "getPayTaskList", "getReferCodeList", "getRouteList", "addRoute", "deleteRoute",
				"focusShipper", "getFocusShipperList", "saveCarrier", "getReferUser") : Arrays.asList("addGoods", "deleteGoods",
				"concludeQuote", "getQuoteList", "getShipperGoodsList", "getShipperDealList", "getReceiverList",
				"deleteReciever", "saveShipper")).contains(a))
			return err(1, "无权限");
		switch (a) {
			case "login": {
				User f = byName(p.get("username"));
				if (f == null || !f.pwd.equals(p.get("password")) || !f.type.equals(p.get("usertype")))
					return err(1, "用户名或密码错误");
				String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				sessions.values().remove(f.id);
				sessions.put(sid, f.id);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
				return userJson(f);
			}
			case "regist": {
				String n = p.get("username"), pw = p.get("password"), t = p.get("usertype");
				if (empty(n) || empty(pw) || !("1".equals(t) || SHIPPER.equals(t)))
					return err(-1, "注册信息不全");
				if (byName(n) != null)
					return err(1, "用户名已存在");
				addUser(n.trim(), pw, t, WAIT_SUBMIT);
				return ok("注册成功");
			}
			case "updatePushId":
				u.pushUser = p.get("bdPushUserId");
				u.pushChannel = p.get("bdPushChannelId");
				return ok("");
			case "getUser": {
				User t = p.containsKey("userId") ? users.get(lng(p.get("userId"), -1)) : u;
				return t == null ? err(1, "用户不存在") : userJson(t);
			}
			case "getTurnOverInfo": {
				User t = p.containsKey("userId") ? users.get(lng(p.get("userId"), -1)) : u;
				return t == null ? err(1, "用户不存在") : turnover(t.id);
			}
			case "submitToVerify": {
				String s = u.acc.getString("status");
				if (!WAIT_SUBMIT.equals(s) && !UNVERIFIED.equals(s))
					return err(1, "当前状态不能提交认证");
				u.acc.put("status", WAIT_VERIFY);
				return ok("已提交认证,请等待审核");
			}
			case "getApprovalList":
				return arr(of(approvals, "_user", u.id));
			case "getProvinceList":
				return areaList(0);
			case "getCityList":
				return areaList(1);
			case "getDistrictList":
				return areaList(2);
			case "getSysConfigList": {
				JSONArray r = new JSONArray();
				for (Map.Entry<String, String> e : config.entrySet())
					r.add(js("configKey", e.getKey(), "configValue", e.getValue()));
				return r;
			}
			case "getNewsList":
				return arr(rev(news));
			case "sendAdvice":
				advices.add(u.name + ":" + p.get("goodsId") + ":" + p.get("advice"));
				return ok("感谢您的反馈");
			case "savePassword":
				if (!u.pwd.equals(p.get("oldpassword")))
					return err(1, "原密码错误");
				if (empty(p.get("password")))
					return err(-1, "新密码不能为空");
				u.pwd = p.get("password");
				return ok("密码已修改");
			case "savePayAccount":
				for (String k : new String[]{"payAccount", "payName", "payType"})
					u.acc.put(k, p.get(k));
				return ok("支付账户已保存");
			case "saveShipper":
			case "saveCarrier": {
				if (p.get("referCode") != null) {
					String e = useRefer(u, p.get("referCode").trim());
					if (e != null)
						return err(1, e);
				}
				boolean changed = false;
				String keys = sh ? "name,idNo,invoiceTitle,address,mobileNo" : "name,idNo,carload,nonMotor,latitude,longitude,districtId,mobileNo,address,isInvoice";
				for (String k : keys.split(","))
					if (p.containsKey(k)) {
						u.acc.put(k.equals("name") ? "userrealname" : k.equals("idNo") ? "idCardNo" : k, p.get(k));
						changed = true;
					}
				if (changed)
					u.acc.put("status", WAIT_SUBMIT);
				return ok("保存成功");
			}
			case "getMemberInfoList":
				return page(pubs(rev(of(members, "_user", u.id))), p);
			case "alipaySign": {
				if (empty(p.get("orderInfo")))
					return err(-1, "订单信息不全");
				StringBuilder sb = new StringBuilder();
				// The reply's resultMsg is the hex SHA-256 of orderInfo. Alipay expects an order
				// string signed with RSA under the merchant's private key, so Alipay itself would
				// not accept this value; it only gives the client a non-empty sign to send.
				for (byte b : MessageDigest.getInstance("SHA-256").digest(p.get("orderInfo").getBytes(UTF_8)))
					sb.append(String.format("%02x", b));
				return ok(sb);
			}
			case "alipayNotify": {
				String no = p.get("trade_no");
				JSONObject x = goods.get(p.get("out_trade_no"));
				// Only out_trade_no, trade_status, trade_no and total_fee decide the outcome.
				// Alipay's asynchronous notify also carries sign and sign_type, which a receiver
				// checks against Alipay's public key, and nothing here reads them.
				if (x == null || !paid(p) || empty(no))
					return "fail";
				if (no.equals(x.getString("payKey")))
					return "success";
				if (x.getIntValue("status") != 2 || Math.abs(num(p.get("total_fee")) - x.getDoubleValue("_deal")) > 0.005)
					return "fail";
				x.put("payKey", no);
				x.put("payType", "1");
				x.put("payDateTime", empty(p.get("gmt_payment")) ? now() : p.get("gmt_payment"));
				setStatus(x, 3);
				return "success";
			}
			case "alipayMemberNotify": {
				String[] t = String.valueOf(p.get("out_trade_no")).split("_");
				String no = p.get("trade_no");
				// As with alipayNotify, sign and sign_type are not read: any notify whose
				// out_trade_no splits into three parts, with a known user id and "0" in the
				// middle, and whose trade_status is a success, adds a month of membership.
				if (t.length != 3 || !users.containsKey(lng(t[0], -1)) || !"0".equals(t[1]) || !paid(p) || empty(no))
					return "fail";
				if (find(members, "payKey", no) != null)
					return "success";
				long uid = lng(t[0], -1);
				Date from = new Date();
				for (JSONObject m : of(members, "_user", uid))
					from = fmt().parse(m.getString("validToDate")).after(from) ? fmt().parse(m.getString("validToDate")) : from;
				Calendar c = Calendar.getInstance();
				c.setTime(from);
				c.add(Calendar.MONTH, 1);
				members.add(js("_user", uid, "validFromDate", fmt().format(from), "validToDate", fmt().format(c.getTime()),
						"amount", p.get("total_fee"), "payDate", empty(p.get("gmt_payment")) ? now() : p.get("gmt_payment"),
						"payKey", no, "payType", "1"));
				return "success";
			}
			case "getPayStatus":
				return g == null ? err(1, "货物不存在") : view(g, u, p);
			case "getStatusList":
				return g == null ? err(1, "货物不存在") : g.getJSONArray("_his");
			case "rate": {
				boolean byShipper = g != null && is(g, "shipperId", u);
				if (g == null || !byShipper && !is(g, "carrierId", u) || g.getIntValue("status") < 6)
					return err(1, "当前不能评价");
				for (JSONObject r : of(rates, "goodsId", g.getString("id")))
					if (r.getBooleanValue("_byShipper") == byShipper)
						return err(1, "已经评价过了");
				rates.add(js("goodsId", g.getString("id"), "_byShipper", byShipper, "_target", g.getLongValue(byShipper ? "carrierId" : "shipperId"),
						"rateLevel", (int) Math.max(0, Math.min(10, lng(p.get("score"), 0))), "rateComment", p.get("comment"), "rateDate", now()));
				setStatus(g, 7);
				return ok("评价成功");
			}
			case "getGoodsRate": {
				JSONObject r = ok("");
				r.put("listShipper", new JSONArray());
				r.put("listCarrier", new JSONArray());
				for (JSONObject x : of(rates, "goodsId", p.get("goodsId")))
					r.getJSONArray(x.getBooleanValue("_byShipper") ? "listShipper" : "listCarrier").add(pub(x));
				return r;
			}
			case "getRateList":
				return page(pubs(rev(of(rates, "_target", lng(p.get("rateTarget"), u.id)))), p);
			case "uploadFile": {
				String m = p.get("moduleType"), b = p.get("businessId");
				if (files.isEmpty() || empty(m))
					return err(1, "没有上传文件");
				if ("9".equals(m) && (goods.get(b) == null || !is(goods.get(b), "shipperId", u)))
					return err(1, "货物不存在");
				if (SINGLE_IMAGE.contains(m)) {
					images.removeIf(i -> i.getLongValue("_user") == u.id && m.equals(i.get("_module")) && Objects.equals(b, i.get("_biz")));
					files = files.subList(0, 1);
				}
				StringBuilder ids = new StringBuilder();
				for (Object[] f : files)
					ids.append(ids.length() > 0 ? "," : "").append(addImage(u.id, m, b, (String) f[0], (byte[]) f[1]));
				return ok(ids);
			}
			case "getImagePathList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject i : images)
					if (i.get("_module").equals(p.get("moduleType")) && (p.containsKey("businessId")
							? p.get("businessId").equals(i.get("_biz")) : i.getLongValue("_user") == u.id))
						l.add(i);
				return arr(l);
			}
			case "getImageById": {
				JSONObject i = find(images, "id", p.get("imageId"));
				return i == null ? null : i.get("_data");
			}
			case "getImage": {
				JSONObject r = null;
				long owner = lng(p.get("userId"), u.id);
				for (JSONObject i : images)
					if (i.get("_module").equals(p.get("moduleType")) && ("11".equals(p.get("moduleType")) || i.getLongValue("_user") == owner)
							&& (!p.containsKey("businessId") || p.get("businessId").equals(i.get("_biz"))))
						r = i;
				return r == null ? null : r.get("_data");
			}
			case "deleteImageById": {
				String id = p.get("imageId");
				return images.removeIf(i -> i.getString("id").equals(id) && i.getLongValue("_user") == u.id) ? ok("已删除") : err(1, "图片不存在");
			}
			// ---- carrier ----
			case "carrierQuote": {
				if (!VERIFIED.equals(u.acc.getString("status")))
					return err(1, "请先通过认证");
				if (g == null || g.getIntValue("status") > 1 || flag(g) < 0)
					return err(1, "该货物已不能报价");
				if (num(p.get("amount")) <= 0)
					return err(1, "报价无效");
				JSONObject q = myQuote(g, u.id);
				if (q == null)
					g.getJSONArray("_quotes").add(q = js("id", String.valueOf(++seq), "carrierId", u.id));
				q.put("amount", p.get("amount").trim());
				q.put("quoteDateTime", now());
				if (g.getIntValue("status") == 0)
					setStatus(g, 1);
				return ok("报价成功");
			}
			case "getForCarrierQuoteGoodsList": {
				List<JSONObject> l = new ArrayList<>();
				String qf = p.get("quoteFlag"), d = p.get("startDistrictId");
				for (JSONObject x : rev(goods.values())) {
					boolean quoted = myQuote(x, u.id) != null;
					if (x.getIntValue("status") <= 1 && flag(x) == 0 && !("1".equals(qf) && !quoted || "0".equals(qf) && quoted)
							&& (!"1".equals(p.get("isFocus")) || focusOf(u.id, x.getLongValue("shipperId")) != null)
							&& (empty(d) || String.valueOf(x.get("startDistrictId")).startsWith(d))
							&& (!"1".equals(p.get("myRouteFlag")) || onMyRoute(u, x)))
						l.add(view(x, u, p));
				}
				return page(l, p);
			}
			case "getCarrierGoodsHisList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : rev(goods.values()))
					if ((myQuote(x, u.id) != null || is(x, "carrierId", u)) && (p.get("flag") == null
							|| p.get("flag").equals(String.valueOf(x.get("carrierId") != null && !is(x, "carrierId", u) ? -1 : flag(x)))))
						l.add(view(x, u, p));
				return page(l, p);
			}
			case "getPayTaskList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : rev(goods.values()))
					if (is(x, "carrierId", u) && x.getIntValue("status") >= 3)
						l.add(js("goodsName", x.get("goodsName"), "totalAmount", x.get("_deal"), "payAmount", x.get("_deal"),
								"payDateTime", x.get("_payout"), "payKey", x.get("_payoutKey")));
				return page(l, p);
			}
			case "getReferCodeList": {
				JSONArray r = new JSONArray();
				for (JSONObject x : of(refers, "carrierId", u.id)) {
					JSONObject o = pub(x);
					if (x.get("toCarrierId") != null)
						o.put("userDto", userJson(users.get(x.getLong("toCarrierId"))));
					r.add(o);
				}
				return r;
			}
			case "getReferUser": {
				JSONObject r = find(refers, "toCarrierId", u.id);
				return r == null ? err(1, "没有推荐人") : accJson(users.get(r.getLong("carrierId")));
			}
			case "getRouteList":
				return page(pubs(rev(of(routes, "carrierId", u.id))), p);
			case "addRoute": {
				long id = ++seq;
				JSONObject r = js("id", id, "carrierId", u.id, "createdOn", now());
				for (String k : new String[]{"startProvince", "startCity", "startArea", "stopProvince", "stopCity", "stopArea"}) {
					int v = (int) lng(p.get("carrierRoute." + k + "Id"), 0);
					Object[] n = areas().get(v);
					r.put(k + "Id", v);
					r.put(k + "Name", n == null ? "" : n[0]);
				}
				if (areas().get(r.getInteger("startProvinceId")) == null || areas().get(r.getInteger("stopProvinceId")) == null)
					return err(1, "线路地区无效");
				routes.add(r);
				return ok(id);
			}
			case "deleteRoute": {
				String id = p.get("routeId");
				return routes.removeIf(r -> r.getString("id").equals(id) && r.getLongValue("carrierId") == u.id) ? ok("已删除") : err(1, "线路不存在");
			}
			case "focusShipper": {
				if ("1".equals(p.get("flag"))) {
					User s = users.get(lng(p.get("shipperId"), -1));
					if (s == null || !SHIPPER.equals(s.type))
						return err(1, "货主不存在");
					JSONObject f = focusOf(u.id, s.id);
					if (f == null)
						focus.add(f = js("id", ++seq, "_carrier", u.id, "_shipper", s.id));
					return ok(f.get("id"));
				}
				String fid = p.get("focusId");
				return focus.removeIf(f -> f.getString("id").equals(fid) && f.getLongValue("_carrier") == u.id) ? ok(fid) : err(1, "未关注该货主");
			}
			case "getFocusShipperList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject f : rev(of(focus, "_carrier", u.id)))
					l.add(js("id", f.get("id"), "userDto", userJson(users.get(f.getLong("_shipper")))));
				return page(l, p);
			}
			// ---- shipper ----
			case "addGoods": {
				if (empty(p.get("goods.goodsName")))
					return err(1, "请填写货物名称");
				JSONObject x = new JSONObject();
				for (String k : GOODS_KEYS.split(","))
					if (p.get("goods." + k) != null && !"null".equals(p.get("goods." + k)))
						x.put(k, p.get("goods." + k));
				String id = String.valueOf(++seq);
				x.putAll(js("id", id, "shipperId", String.valueOf(u.id), "createdOn", now(), "deleteFlg", "0",
						"startSsq", p.get("startSsq"), "stopSsq", p.get("stopSsq"), "startDistrictId", areaOf(p.get("startSsq")),
						"stopDistrictId", areaOf(p.get("stopSsq")), "_quotes", new JSONArray(), "_his", new JSONArray()));
				goods.put(id, x);
				setStatus(x, 0);
				if (!empty(x.getString("reciever"))) {
					JSONObject r = null;
					for (JSONObject o : of(receivers, "shipperId", u.id))
						if (o.getString("recieverName").equals(x.getString("reciever")) && Objects.equals(o.get("telephone"), x.get("recieverTel")))
							r = o;
					if (r == null) {
						long rid = ++seq;
						receivers.add(r = js("id", rid, "recieverId", String.valueOf(rid), "shipperId", String.valueOf(u.id),
								"recieverName", x.get("reciever"), "telephone", x.get("recieverTel")));
					}
					r.putAll(js("address", x.get("stopAddress"), "lat", String.valueOf(num(x.getString("stopLatitude"))),
							"lon", String.valueOf(num(x.getString("stopLongitude"))), "strArea", x.get("stopSsq"), "districtId", x.get("stopDistrictId")));
				}
				return ok(id);
			}
			case "deleteGoods":
				if (g == null || !is(g, "shipperId", u) || g.getIntValue("status") > 1 || "1".equals(g.get("deleteFlg")))
					return err(1, "该货物不能删除");
				g.put("deleteFlg", "1");
				return ok("已删除");
			case "getQuoteList": {
				if (g == null || !is(g, "shipperId", u))
					return err(1, "货物不存在");
				List<JSONObject> l = new ArrayList<>();
				for (Object o : g.getJSONArray("_quotes")) {
					JSONObject q = pub((JSONObject) o);
					q.put("userDto", userJson(users.get(q.getLong("carrierId"))));
					l.add(q);
				}
				l.sort(Comparator.comparingDouble(q -> num(q.getString("amount"))));
				return page(l, p);
			}
			case "concludeQuote":
				for (JSONObject x : goods.values())
					for (Object o : x.getJSONArray("_quotes")) {
						JSONObject q = (JSONObject) o;
						if (!q.getString("id").equals(p.get("quoteId")))
							continue;
						if (!is(x, "shipperId", u) || x.getIntValue("status") != 1 || flag(x) < 0)
							return err(1, "该货物已不能成交");
						if (p.get("quoteTime") != null && !p.get("quoteTime").equals(q.getString("quoteDateTime")))
							return err(1, "报价已更新,请刷新后再确认");
						x.put("carrierId", q.getString("carrierId"));
						x.put("_deal", num(q.getString("amount")));
						setStatus(x, 2);
						return ok("成交成功");
					}
				return err(1, "报价不存在");
			case "updateGoodsStatusById": {
				int s = (int) lng(p.get("status"), -1), c = g == null ? -1 : g.getIntValue("status");
				if (g == null || !(s == 4 ? c == 3 && is(g, "carrierId", u) : is(g, "shipperId", u) && (s == 5 && c == 4 || s == 6 && (c == 4 || c == 5))))
					return err(1, "当前状态不能进行此操作");
				if (s == 6)
					g.put("closeDealDateTime", now());
				setStatus(g, s);
				return ok("操作成功");
			}
			case "getShipperGoodsList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : rev(goods.values()))
					if (is(x, "shipperId", u) && (p.get("flag") == null || p.get("flag").equals(String.valueOf(flag(x)))))
						l.add(view(x, u, p));
				return page(l, p);
			}
			case "getShipperDealList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject x : rev(goods.values()))
					if (is(x, "shipperId", u) && x.get("payKey") != null)
						l.add(js("goodsName", x.get("goodsName"), "amount", x.get("amount"), "quote", x.get("_deal"),
								"payType", x.get("payType"), "payKey", x.get("payKey")));
				return page(l, p);
			}
			case "getReceiverList":
				return arr(of(receivers, "shipperId", u.id));
			case "deleteReciever": {
				String id = p.get("recieverId");
				return receivers.removeIf(r -> r.getString("id").equals(id) && r.getLongValue("shipperId") == u.id) ? ok("已删除") : err(1, "收货人不存在");
			}
		}
		return err(-1, "unknown action " + a);
	}

	// ---------------- state helpers ----------------

	void seed() {
		config.put("android_version", "1.0");
		config.put("android_updateInfo", "新版本修复了已知问题");
		config.put("apk_url", getBaseUrl() + "download/hyt.apk");
		config.put("sys_tel", "4000000000");
		addUser("huozhu", "123456", SHIPPER, VERIFIED).acc.putAll(js("userrealname", "王货主", "mobileNo", "13800000001", "address", "北京市东城区"));
		addUser("chezhu", "123456", "1", VERIFIED).acc.putAll(js("userrealname", "李车主", "mobileNo", "13900000002",
				"address", "北京市西城区", "districtId", "110102", "carNo", "京A00001"));
		publishBroadcast("平台上线", "<p>货主发布货源,车主在线报价,成交后在线支付运费。</p>", null);
		publishBroadcast("认证须知", "<p>车主通过实名认证后才能报价,请在账户页面上传证件并提交认证。</p>", null);
	}

	User addUser(String name, String pwd, String type, String status) {
		User u = new User();
		u.id = ++seq;
		u.name = name;
		u.pwd = pwd;
		u.type = type;
		u.acc.put("status", status);
		users.put(u.id, u);
		if (!SHIPPER.equals(type)) {
			u.acc.putAll(js("carload", "2", "nonMotor", "0", "isInvoice", "0"));
			newReferCode(u);
		}
		return u;
	}

	User byName(String name) {
		for (User u : users.values())
			if (u.name.equals(name == null ? null : name.trim()))
				return u;
		return null;
	}

	User sessionUser(HttpExchange ex) {
		List<String> cs = ex.getRequestHeaders().get("Cookie");
		if (cs != null)
			for (String c : cs)
				for (String kv : c.split(";"))
					if (kv.trim().startsWith("JSESSIONID=") && sessions.containsKey(kv.trim().substring(11)))
						return users.get(sessions.get(kv.trim().substring(11)));
		return null;
	}

	JSONObject accJson(User u) {
		JSONObject a = ok("");
		a.putAll(u.acc);
		a.put("mainId", u.id);
		a.put("dealDto", turnover(u.id));
		return a;
	}

	JSONObject userJson(User u) {
		JSONObject o = js("id", u.id, "username", u.name);
		o.putAll(ok(""));
		o.put(SHIPPER.equals(u.type) ? "userShipper" : "userCarrier", accJson(u));
		return o;
	}

	JSONObject turnover(long id) {
		int n = 0, rc = 0;
		double sum = 0, rs = 0;
		for (JSONObject g : goods.values())
			if (g.getIntValue("status") >= 3 && (g.getLongValue("shipperId") == id || g.getLongValue("carrierId") == id)) {
				n++;
				sum += g.getDoubleValue("_deal");
			}
		for (JSONObject r : of(rates, "_target", id)) {
			rc++;
			rs += r.getIntValue("rateLevel");
		}
		JSONObject o = ok("");
		o.putAll(js("dealCount", n, "dealAmount", sum, "average", rc == 0 ? 0.0 : rs / rc));
		return o;
	}

	JSONObject view(JSONObject g, User v, Map<String, String> p) {
		JSONObject o = pub(g), qd = new JSONObject();
		o.putAll(ok(""));
		o.put("overdue", overdue(g) ? "1" : "0");
		o.put("shipper", userJson(users.get(g.getLong("shipperId"))));
		User c = g.get("carrierId") == null ? null : users.get(g.getLong("carrierId"));
		if (c != null)
			o.put("carrier", userJson(c));
		for (Object x : g.getJSONArray("_quotes")) {
			double a = num(((JSONObject) x).getString("amount"));
			qd.put("minQuote", qd.containsKey("minQuote") ? Math.min(a, qd.getDoubleValue("minQuote")) : a);
			qd.put("maxQuote", qd.containsKey("maxQuote") ? Math.max(a, qd.getDoubleValue("maxQuote")) : a);
		}
		if (SHIPPER.equals(v.type)) {
			qd.put("myQuote", g.get("_deal"));
			qd.put("quoteUserId", c == null ? null : c.id);
		} else {
			JSONObject q = myQuote(g, v.id), f = focusOf(v.id, g.getLongValue("shipperId"));
			if (q != null) {
				qd.put("myQuote", num(q.getString("amount")));
				o.put("myAmount", num(q.getString("amount")));
			}
			qd.put("quoteUserId", v.id);
			o.put("focusId", f == null ? null : f.get("id"));
		}
		o.put("quoteDto", qd);
		List<JSONObject> imgs = new ArrayList<>();
		for (JSONObject i : images)
			if ("9".equals(i.get("_module")) && g.getString("id").equals(i.get("_biz")))
				imgs.add(i);
		o.put("listImg", arr(imgs));
		if (p.containsKey("selfLatitude"))
			o.put("distanceM", String.valueOf(Math.round(dist(num(p.get("selfLatitude")), num(p.get("selfLongitude")),
					num(g.getString("startLatitude")), num(g.getString("startLongitude"))))));
		return o;
	}

	void setStatus(JSONObject g, int s) {
		g.put("status", s);
		g.getJSONArray("_his").add(js("orderStatus", String.valueOf(s), "createdOn", now()));
	}

	/** 0 not finished, 1 doing, 2 done, -1 deleted or overdue. */
	static int flag(JSONObject g) {
		int s = g.getIntValue("status");
		return "1".equals(g.get("deleteFlg")) || overdue(g) ? -1 : s <= 1 ? 0 : s <= 5 ? 1 : 2;
	}

	static boolean overdue(JSONObject g) {
		try {
			return g.getIntValue("status") <= 1 && !"1".equals(g.get("deleteFlg")) && fmt().parse(g.getString("sendDateTime")).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	JSONObject myQuote(JSONObject g, long carrier) {
		for (Object q : g.getJSONArray("_quotes"))
			if (((JSONObject) q).getLongValue("carrierId") == carrier)
				return (JSONObject) q;
		return null;
	}

	JSONObject focusOf(long carrier, long shipper) {
		for (JSONObject f : of(focus, "_carrier", carrier))
			if (f.getLongValue("_shipper") == shipper)
				return f;
		return null;
	}

	boolean onMyRoute(User u, JSONObject g) {
		String a = g.getString("startDistrictId"), b = g.getString("stopDistrictId");
		for (JSONObject r : of(routes, "carrierId", u.id))
			if (a != null && b != null && a.startsWith(areaKey(r, "start")) && b.startsWith(areaKey(r, "stop")))
				return true;
		return false;
	}

	static String areaKey(JSONObject r, String side) {
		for (String l : new String[]{"Area", "City", "Province"})
			if (r.getIntValue(side + l + "Id") > 0)
				return r.getString(side + l + "Id");
		return "";
	}

	String useRefer(User u, String code) {
		if (!empty(u.acc.getString("refercode")))
			return "已填写过推荐码";
		JSONObject r = find(refers, "refereeCode", code);
		if (r == null || r.get("toCarrierId") != null || r.getLongValue("carrierId") == u.id)
			return "推荐码无效";
		r.put("toCarrierId", u.id);
		u.acc.put("refercode", code);
		u.acc.put("referFromDate", now());
		newReferCode(users.get(r.getLong("carrierId")));
		return null;
	}

	/** Each carrier keeps one unused refer code: a new one is made when the last is used. */
	void newReferCode(User c) {
		List<JSONObject> own = of(refers, "carrierId", c.id);
		for (JSONObject r : own)
			if (r.get("toCarrierId") == null)
				return;
		refers.add(js("carrierId", c.id, "refereeCode", "R" + c.id + "N" + own.size()));
	}

	long addImage(long user, String module, String biz, String name, byte[] data) {
		long id = ++seq;
		images.add(js("id", id, "attachmentUrl", id + "_" + name.replaceAll("[^\\w.-]", "_"), "_user", user,
				"_module", module, "_biz", biz, "_data", data));
		return id;
	}

	static boolean paid(Map<String, String> p) {
		return "TRADE_SUCCESS".equals(p.get("trade_status")) || "TRADE_FINISHED".equals(p.get("trade_status"));
	}

	// ---------------- areas (city.db) ----------------

	Map<Integer, Object[]> areas() throws SQLException {
		if (areas == null) {
			areas = new HashMap<>();
			File f = new File(System.getProperty("hyt.citydb", "src/main/assets/city.db"));
			if (f.exists())
				try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + f.getAbsolutePath(), new Properties());
					 Statement st = c.createStatement()) {
					for (String q : new String[]{"select provinceID,provinceName,null from tbl_code_province",
							"select cityID,cityName,provinceID from tbl_code_city", "select districtID,districtName,cityID from tbl_code_district"})
						try (ResultSet r = st.executeQuery(q)) {
							while (r.next())
								areas.put(r.getInt(1), new Object[]{r.getString(2), r.getObject(3) == null ? null : r.getInt(3)});
						}
				}
		}
		return areas;
	}

	static int level(int id) {
		return id < 100 ? 0 : id < 10000 ? 1 : 2;
	}

	JSONArray areaList(int lvl) throws SQLException {
		JSONArray r = new JSONArray();
		String[] k = {"province", "city", "district"};
		for (Map.Entry<Integer, Object[]> e : new TreeMap<>(areas()).entrySet())
			if (level(e.getKey()) == lvl) {
				JSONObject o = js("id", e.getKey(), "areaId", String.valueOf(e.getKey()), "areaName", e.getValue()[0],
						k[lvl] + "Id", e.getKey(), k[lvl] + "Name", e.getValue()[0]);
				if (lvl > 0)
					o.put(k[lvl - 1] + "Id", e.getValue()[1]);
				r.add(o);
			}
		return r;
	}

	/** The deepest area id that "province|city|district" names. */
	String areaOf(String ssq) throws SQLException {
		if (ssq == null)
			return null;
		Integer parent = null;
		String[] n = ssq.split("\\|");
		for (int i = 0; i < n.length && i < 3; i++) {
			Integer f = null;
			for (Map.Entry<Integer, Object[]> e : areas().entrySet())
				if (level(e.getKey()) == i && n[i].trim().equals(e.getValue()[0]) && (parent == null || parent.equals(e.getValue()[1])))
					f = e.getKey();
			if (f == null)
				break;
			parent = f;
		}
		return parent == null ? null : String.valueOf(parent);
	}

	// ---------------- pages, route matrix, apk ----------------

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static JSONObject matrix(Map<String, String> p) {
		if (!(p.get("origins") + "|" + p.get("destinations")).matches("[-0-9.,|]+"))
			return js("status", 2, "message", "参数错误");
		JSONArray el = new JSONArray();
		for (String o : p.get("origins").split("\\|"))
			for (String d : p.get("destinations").split("\\|")) {
				String[] a = o.split(","), b = d.split(",");
				// Baidu's routematrix gives travel distance and time along the road network for
				// the requested mode. Here the mode is ignored, the distance is the great-circle
				// one from dist, and the duration assumes a fixed 50 km/h. For example, m = 1000
				// gives s = 1000 * 18 / 250 = 72 seconds, shown as "1.0公里" and "1分钟".
				int m = (int) Math.round(dist(num(a[0]), num(a[1]), num(b[0]), num(b[1]))), s = m * 18 / 250;
				el.add(js("distance", js("text", m >= 1000 ? String.format("%.1f公里", m / 1000.0) : m + "米", "value", m),
						"duration", js("text", (s >= 3600 ? s / 3600 + "小时" : "") + s % 3600 / 60 + "分钟", "value", s)));
			}
		return js("status", 0, "message", "ok", "result", js("elements", el));
	}

	/**
	 * The result is a zip with the single entry assets/version.txt. Its "PK" start is enough for
	 * serve to label it an Android package, but Android cannot install it, since an APK also needs
	 * AndroidManifest.xml and compiled code.
	 */
	byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("assets/version.txt"));
			z.write(String.valueOf(config.get("android_version")).getBytes(UTF_8));
		}
		return b.toByteArray();
	}

	// ---------------- small utilities ----------------

	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static JSONObject js(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object msg) {
		return js("resultCode", 0, "resultMsg", String.valueOf(msg));
	}

	static JSONObject err(int code, String msg) {
		return js("resultCode", code, "resultMsg", msg, "data", new JSONArray(), "pageCount", 0);
	}

	static JSONObject pub(JSONObject o) {
		JSONObject r = new JSONObject();
		for (Map.Entry<String, Object> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				r.put(e.getKey(), e.getValue());
		return r;
	}

	static List<JSONObject> pubs(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : l)
			r.add(pub(o));
		return r;
	}

	static JSONArray arr(List<JSONObject> l) {
		return new JSONArray(new ArrayList<Object>(pubs(l)));
	}

	static JSONObject page(List<JSONObject> l, Map<String, String> p) {
		int size = (int) Math.max(1, lng(p.get("pageSize"), 10)), from = (int) Math.min(l.size(), (Math.max(1, lng(p.get("currentPage"), 1)) - 1) * size);
		JSONObject r = ok("");
		r.put("pageCount", (l.size() + size - 1) / size);
		r.put("data", new JSONArray(new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + size)))));
		return r;
	}

	static List<JSONObject> of(List<JSONObject> l, String key, Object value) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : l)
			if (String.valueOf(value).equals(String.valueOf(o.get(key))))
				r.add(o);
		return r;
	}

	static JSONObject find(List<JSONObject> l, String key, Object value) {
		List<JSONObject> r = of(l, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	static <T> List<T> rev(Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	static boolean is(JSONObject g, String key, User u) {
		return u != null && String.valueOf(u.id).equals(g.getString(key));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long lng(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static SimpleDateFormat fmt() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	static String now() {
		return fmt().format(new Date());
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	static void form(String s, Map<String, String> p) throws IOException {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&"))
				if (kv.indexOf('=') > 0)
					p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, List<Object[]> files) {
		byte[] dl = ("\r\n--" + boundary).getBytes(ISO_8859_1), end = "\r\n\r\n".getBytes(ISO_8859_1);
		int i = indexOf(body, Arrays.copyOfRange(dl, 2, dl.length), 0) - 2;
		while (i >= -2 && i + dl.length + 2 <= body.length && body[i + dl.length] != '-') {
			int h = i + dl.length + 2, e = indexOf(body, end, h), n = e < 0 ? -1 : indexOf(body, dl, e + 4);
			if (n < 0)
				break;
			String head = new String(body, h, e - h, UTF_8), name = attr(head, "name"), file = attr(head, "filename");
			byte[] data = Arrays.copyOfRange(body, e + 4, n);
			if (file != null)
				files.add(new Object[]{file, data});
			else if (name != null)
				p.put(name, new String(data, UTF_8));
			i = n;
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
