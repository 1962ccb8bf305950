package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.Function;

/** The endpoints of the server replacement (see StubServer) and the state they share. */
final class Api {
	static final int OK = 1000, NO = 1001;
	/**
	 * DAY formats dates in replies, MINUTE formats trade times, and STAMP forms the time part of
	 * order numbers and the llpay dt_order field.
	 */
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private final StubServer server;
	/**
	 * Fixed settings. c() and find() read from it, and a missing key makes Gson's get return null,
	 * so the following getAsString throws NullPointerException.
	 */
	final JsonObject content;
	final Map<String, User> users = new LinkedHashMap<>();
	/**
	 * codes maps "tel|purpose" to the one code currently valid for that pair, and useCode removes
	 * it once matched. lastCodes maps a phone number to the newest code of any purpose and is only
	 * ever written here.
	 */
	final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
	/**
	 * Keyed by order number. Insertion order is kept, so pendingSft finds orders in the order they
	 * were created.
	 */
	final Map<String, Order> orders = new LinkedHashMap<>();
	/**
	 * Maps the raw uid parameter, which may be empty, to the time of the last add_browse;
	 * newPrompt compares notices against it.
	 */
	final Map<String, LocalDateTime> browsed = new HashMap<>();
	/**
	 * Maps an upload path, as handed out by headUpload, to the image bytes.
	 */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Content lists taken off the server (StubServer.withdraw), kept to be put back by reset. */
	final Map<String, JsonElement> withdrawn = new HashMap<>();
	/**
	 * Dates already accrued. The set's add is the once-per-day guard, and its last element is the
	 * day whose incomes index reports as the latest.
	 */
	final TreeSet<LocalDate> accrued = new TreeSet<>();
	final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
	private final Random random = new Random();
	/**
	 * When set, this replaces the system date in today() and now(); null means the real date is
	 * used.
	 */
	LocalDate today;
	/**
	 * gateway and sfpayconfirm settle an order only while this is true.
	 */
	boolean paymentsPaid;
	/**
	 * User ids count up from 10001. seq feeds next(), which is shared by order numbers, card ids
	 * and upload paths, so none repeat within one run.
	 */
	private int nextUid = 10001, seq;

	/** A deposit order at a payment gateway; channel is "baofoo", "sft" or "llpay". */
	static final class Order {
		/**
		 * ordType "1" credits the current balance on settlement and any other value the monthly
		 * one. day is the creation date, used by the daily limit.
		 */
		final String no, uid, channel, ordType;
		final BigDecimal money;
		final LocalDate day;
		/**
		 * Set only by settle. Only paid orders count toward the daily limit, and only unpaid ones
		 * can be settled.
		 */
		boolean paid;
		/**
		 * SMS code for confirming a Shengpay ("sft") order, set by sfsms.
		 */
		String code;

		Order(String no, String uid, String channel, String ordType, BigDecimal money, LocalDate day) {
			this.no = no;
			this.uid = uid;
			this.channel = channel;
			this.ordType = ordType;
			this.money = money;
			this.day = day;
		}
	}

	/**
	 * Because routes is a map, registering a name twice keeps the last handler. acc_index pins the
	 * index to type "1". bf_bankbind and sft_bk differ only in the channel code. The three deposit
	 * names differ only in the gateway. sendaudio reuses a stored code, while sendsms issues a new
	 * one.
	 */
	Api(StubServer server, JsonObject content) {
		this.server = server;
		this.content = content;
		on("get_user", this::getUser);
		on("new_register", this::newRegister);
		on("register", this::register);
		on("sendsms", p -> sendCode(p, false));
		on("sendaudio", p -> sendCode(p, true));
		on("find_pwd", this::findPwd);
		on("modify_pwd", this::modifyPwd);
		on("set_trade_pwd", this::setTradePwd);
		on("modify_trade_pwd", this::modifyTradePwd);
		on("reset_trade_pwd", this::resetTradePwd);
		on("head_upload", this::headUpload);
		on("new_index", this::newIndex);
		on("acc_index", p -> index(p, "1"));
		on("bank_info", this::bankInfo);
		on("bindwey", this::bindwey);
		on("bf_bankbind", p -> bind(p, "1"));
		on("sft_bk", p -> bind(p, "2"));
		on("signconfirm", this::signconfirm);
		on("bind_sms", this::bindSms);
		on("new_savebank", this::newSavebank);
		on("baofoo_pay", p -> deposit(p, "baofoo"));
		on("shenfupay", p -> deposit(p, "sft"));
		on("llpay", p -> deposit(p, "llpay"));
		on("sfsms", this::sfsms);
		on("sfpayconfirm", this::sfpayconfirm);
		on("current_mon", this::currentMon);
		on("mon_current", this::monCurrent);
		on("add_txorder", this::addTxorder);
		on("trade_record", this::tradeRecord);
		on("mon_detail", this::monDetail);
		on("sy_mx", this::syMx);
		on("my_asset", this::myAsset);
		on("code_tequan", this::codeTequan);
		on("tequan_list", this::tequanList);
		on("monacc_hb_list", this::hbList);
		on("ad_share", this::adShare);
		on("hd_week", this::hdWeek);
		on("start_ad", this::startAd);
		on("new_prompt", this::newPrompt);
		on("add_browse", this::addBrowse);
		on("radio", this::radio);
		on("gonggao", this::gonggao);
		on("new_active", this::newActive);
		on("newact_share", this::newactShare);
		on("share_hb", this::shareHb);
		on("invite_share", this::inviteShare);
	}

	private void on(String name, Function<Map<String, String>, JsonObject> h) {
		routes.put(name, h);
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject env(int code, String msg, JsonElement data) {
		// The data key is written even when there is no data, as JSON null.
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		return env(OK, "成功", data);
	}

	static JsonObject no(String msg) {
		return env(NO, msg, null);
	}

	/** Builds an object from key/value pairs; Strings, Numbers and JsonElements are kept as they are. */
	static JsonObject obj(Object... kv) {
		// Takes alternating keys and values. Numbers stay numeric, other non-JSON values become
		// strings through toString, and null becomes JSON null, so obj("a", 1, "b", true) gives
		// {"a":1,"b":"true"}. An odd number of arguments throws ArrayIndexOutOfBoundsException,
		// and a key that is not a String throws ClassCastException.
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else {
				o.add((String) kv[i], v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
			}
		}
		return o;
	}

	static String p(Map<String, String> p, String k) {
		// A missing parameter reads as "" and surrounding whitespace is trimmed, so handlers never
		// get null from here.
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	static String m(BigDecimal b) {
		// Two decimals with half-up rounding in plain notation: 12 gives "12.00" and 1.005 gives
		// "1.01".
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String pct(double d) {
		// Locale.US keeps "." as the decimal separator whatever the default locale is; 4.0 gives
		// "4.00".
		return String.format(Locale.US, "%.2f", d);
	}

	/** A positive amount with at most two decimals, or null. */
	static BigDecimal amount(String s) {
		// "12.5" passes. "1.234" (three decimals), "0" and "-3" give null, and so does text that
		// is not a number. "1e2" passes as 100, because its scale is negative.
		try {
			BigDecimal b = new BigDecimal(s.trim());
			return b.signum() > 0 && b.scale() <= 2 ? b : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static boolean isTel(String t) {
		// Exactly eleven digits beginning with 1, such as "13800000000"; spaces or a "+86" prefix
		// fail.
		return t.matches("1\\d{10}");
	}

	static String maskTel(String t) {
		// "13812345678" becomes "138****5678". Strings of any other length come back unchanged.
		return t.length() == 11 ? t.substring(0, 3) + "****" + t.substring(7) : t;
	}

	/** Mainland ID number: 15 digits, or 17 digits and a check character, with a real birth date. */
	static boolean isIdNumber(String id) {
		String birth;
		// In the 15-digit form, positions 6 to 11 hold a two-digit year, month and day, and the
		// year is taken as 19xx.
		if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[\\dX]")) {
			// The first 17 digits are multiplied by these weights and summed. The sum mod 11 picks
			// the expected last character from the string below, so a remainder of 2 requires 'X'.
			// Only an upper-case X passes, which is why bind upper-cases the ID first.
			int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * w[i];
			}
			if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
				return false;
			}
			birth = id.substring(6, 14);
		} else {
			return false;
		}
		// BASIC_ISO_DATE resolves strictly, so a day such as month 13 or February 30 throws and
		// gives false. The date is checked against the real clock, not against today().
		try {
			return !LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now());
		} catch (RuntimeException e) {
			return false;
		}
	}

	LocalDate today() {
		return today != null ? today : LocalDate.now();
	}

	LocalDateTime now() {
		// Joins the possibly overridden date with the real time of day, to whole seconds.
		return LocalDateTime.of(today(), LocalTime.now().withNano(0));
	}

	String url(String path) {
		// Absolute http(s) addresses pass through unchanged. "img/x.png" and "/img/x.png" both
		// become the server's base URL followed by "/img/x.png".
		return path.startsWith("http") ? path : server.baseUrl() + (path.startsWith("/") ? "" : "/") + path;
	}

	String next() {
		// The counter is incremented before it is read, so the first value is "1".
		return String.valueOf(++seq);
	}

	User user(Map<String, String> p) {
		// uid wins when present, and u_id is the fallback for endpoints that send that name. An
		// empty or unknown id gives null.
		String id = p(p, "uid");
		return users.get(id.isEmpty() ? p(p, "u_id") : id);
	}

	User byTel(String tel) {
		// Linear scan that returns the first match; registerError refuses a second account for a
		// phone number already in use.
		for (User u : users.values()) {
			if (u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	User byInvite(String code) {
		// Matches invite codes without regard to case and returns the first user found.
		for (User u : users.values()) {
			if (u.inviteCode.equalsIgnoreCase(code)) {
				return u;
			}
		}
		return null;
	}

	JsonObject find(String list, String key, String value) {
		// Throws if the list is missing from content or an element lacks the key. Values are
		// compared as exact strings.
		for (JsonElement e : content.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	String c(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	/** The annual yield (%) that the server keeps for a product ("hq" or "mon") on a day. */
	double rate(String product, LocalDate day) {
		JsonObject r = content.getAsJsonObject("rates");
		JsonArray a = r.getAsJsonArray(product);
		// The rate cycles through the product's list by date: the index is the epoch day mod the
		// list size, and floorMod keeps it non-negative before 1970. With 7 rates, epoch day 19000
		// gives 19000 mod 7 = 2, the third rate. "mon" adds mon_add on top. An empty list throws
		// ArithmeticException.
		double v = a.get((int) Math.floorMod(day.toEpochDay(), (long) a.size())).getAsDouble();
		return "mon".equals(product) ? v + r.get("mon_add").getAsDouble() : v;
	}

	/** The privilege yield (%) a user has on a day, capped at the limit. */
	BigDecimal tq(User u, LocalDate day) {
		// Sums the rates of privileges whose start-to-end range includes the day, both ends
		// included, then caps the sum at tequan.limit. Two active 0.5 privileges with a limit of
		// 0.8 give 0.8.
		BigDecimal sum = BigDecimal.ZERO;
		for (User.Tq t : u.tqs) {
			if (!day.isBefore(t.start) && !day.isAfter(t.end)) {
				sum = sum.add(t.rate);
			}
		}
		return sum.min(new BigDecimal(c(content.getAsJsonObject("tequan"), "limit")));
	}

	static BigDecimal interest(BigDecimal base, double ratePct) {
		// One day's interest, rounded down to cents. 10000 at 3.65 gives 10000 × 3.65 / 36500 =
		// 1.00, and 100 at 4 gives 0.01095…, which becomes 0.01.
		return base.multiply(BigDecimal.valueOf(ratePct)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.DOWN);
	}

	/**
	 * With reuse, the stored code for this phone and purpose is sent again, so a voice resend
	 * repeats the SMS code. Otherwise a new random code is zero-padded to six digits (42 becomes
	 * "000042") and replaces the old one, so only the latest code works. Printing it to standard
	 * output is the only delivery.
	 */
	String code(String tel, String purpose, boolean reuse, String how) {
		String key = tel + "|" + purpose;
		String code = reuse ? codes.get(key) : null;
		if (code == null) {
			code = String.format("%06d", random.nextInt(1000000));
		}
		codes.put(key, code);
		lastCodes.put(tel, code);
		System.out.println("[stub " + how + "] to " + tel + " (" + purpose + "): " + code);
		return code;
	}

	/**
	 * Codes are single-use: a match removes the code, so a second attempt fails. A wrong or empty
	 * entry leaves the code in place, so the user can retry.
	 */
	boolean useCode(String tel, String purpose, String code) {
		String key = tel + "|" + purpose;
		if (code.isEmpty() || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/**
	 * Returns null when the password is acceptable. Length is checked before the two entries are
	 * compared.
	 */
	String pwdError(String a, String b) {
		if (a.length() < 6 || a.length() > 16) {
			return "密码长度为6-16位";
		}
		return a.equals(b) ? null : "两次输入的密码不一致";
	}

	String tradePwdError(String a, String b) {
		if (!a.matches("\\d{6}")) {
			return "交易密码为6位数字";
		}
		return a.equals(b) ? null : "两次输入的交易密码不一致";
	}

	// ---------------------------------------------------------------- users

	User createUser(String tel, String password, String inviteCode) {
		// An unknown invite code only means there is no inviter; register has already refused it
		// through registerError. Every new user gets the register_hb bonus, valid from today for
		// its configured number of days. The inviter gets a per_invite privilege rate, labelled
		// with the new user's masked phone number.
		User inviter = inviteCode.isEmpty() ? null : byInvite(inviteCode);
		User u = new User(String.valueOf(nextUid++), tel, password, inviter == null ? "" : inviter.id);
		users.put(u.id, u);
		JsonObject hb = content.getAsJsonObject("register_hb");
		LocalDate d = today();
		u.hbs.add(new User.Hb(c(hb, "source"), c(hb, "desc"), c(hb, "type"), hb.get("money").getAsInt(), d,
				d.plusDays(hb.get("days").getAsInt())));
		if (inviter != null) {
			JsonObject tq = content.getAsJsonObject("tequan");
			inviter.tqs.add(new User.Tq("好友" + maskTel(tel) + "注册", new BigDecimal(c(tq, "per_invite")), d,
					d.plusDays(tq.get("days").getAsInt())));
		}
		return u;
	}

	JsonObject getUser(Map<String, String> p) {
		// Login by phone number and password. The reply blanks both password fields, shows only
		// whether a trade password is set, and leaves the bank fields empty while no card is
		// bound.
		User u = byTel(p(p, "tel"));
		if (u == null) {
			return no("用户不存在");
		}
		if (!u.passwordIs(p(p, "password"))) {
			return no("密码错误");
		}
		User.Card k = u.card;
		return ok(obj("id", u.id, "email", "", "nickname", maskTel(u.tel), "invite_code", u.inviteCode, "tel", u.tel,
				"password", "", "name", u.realname, "buss_pwd", u.hasTradePassword() ? "******" : "", "card_id", u.idnum,
				"bank_name", k == null ? "" : bankName(k), "bank_card", k == null ? "" : tail(k),
				"bank_logo", k == null ? "" : logo(k), "is_lock", "0", "head_image", u.headImage));
	}

	/**
	 * Checks run in this order and the first failure's message is returned: phone format, phone
	 * already registered, password, invite code.
	 */
	String registerError(String tel, String pwd, String pwd2, String invite) {
		if (!isTel(tel)) {
			return "请输入正确的手机号码";
		}
		if (byTel(tel) != null) {
			return "该手机号已注册";
		}
		String e = pwdError(pwd, pwd2);
		if (e != null) {
			return e;
		}
		return invite.isEmpty() || byInvite(invite) != null ? null : "邀请码不存在";
	}

	JsonObject newRegister(Map<String, String> p) {
		// A pre-check before the SMS step. The password is passed as its own confirmation, so only
		// its length is checked, and no user is created and no code is used.
		String e = registerError(p(p, "tel"), p(p, "password"), p(p, "password"), p(p, "invite_code"));
		return e != null ? no(e) : ok(new JsonPrimitive("可以注册"));
	}

	JsonObject register(Map<String, String> p) {
		String tel = p(p, "tel");
		// The confirmation field is "passwords". Every form check runs before useCode, so a form
		// error does not use up the SMS code.
		String e = registerError(tel, p(p, "password"), p(p, "passwords"), p(p, "invite_code"));
		if (e != null) {
			return no(e);
		}
		if (!useCode(tel, "MESSAGE_MOBILE_ZCXX", p(p, "checksms"))) {
			return no("验证码错误");
		}
		User u = createUser(tel, p(p, "password"), p(p, "invite_code"));
		// Ids come from nextUid and are numeric, so the reply carries the id as a JSON number.
		return ok(new JsonPrimitive(Integer.valueOf(u.id)));
	}

	JsonObject sendCode(Map<String, String> p, boolean voice) {
		// kw is the purpose the code is stored under. A registration code is refused for a phone
		// already registered, and login-password and trade-password reset codes are refused for an
		// unknown one. Any other non-empty kw is accepted for any valid phone number.
		String tel = p(p, "tel"), kw = p(p, "kw");
		if (!isTel(tel)) {
			return no("请输入正确的手机号码");
		}
		if (kw.isEmpty()) {
			return no("短信类型错误");
		}
		boolean known = byTel(tel) != null;
		if ("MESSAGE_MOBILE_ZCXX".equals(kw) && known) {
			return no("该手机号已注册");
		}
		if (("MESSAGE_MOBILE_XGDLMM".equals(kw) || "MESSAGE_MOBILE_ZHJYMM".equals(kw)) && !known) {
			return no("用户不存在");
		}
		code(tel, kw, voice, voice ? "voice" : "SMS");
		return ok(voice ? null : new JsonPrimitive("验证码已发送"));
	}

	JsonObject findPwd(Map<String, String> p) {
		User u = byTel(p(p, "tel"));
		if (u == null) {
			return no("用户不存在");
		}
		String e = pwdError(p(p, "new_pwd"), p(p, "new_pwds"));
		if (e != null) {
			return no(e);
		}
		// The code is checked last, so it is used up only once the new passwords are valid.
		if (!useCode(u.tel, "MESSAGE_MOBILE_XGDLMM", p(p, "checksms"))) {
			return no("验证码错误");
		}
		u.setPassword(p(p, "new_pwd"));
		return ok(null);
	}

	JsonObject modifyPwd(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (!u.passwordIs(p(p, "old_pwd"))) {
			return no("原密码错误");
		}
		String e = pwdError(p(p, "new_pwd"), p(p, "new_pwds"));
		if (e != null) {
			return no(e);
		}
		u.setPassword(p(p, "new_pwd"));
		return ok(null);
	}

	JsonObject setTradePwd(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		// A trade password can be set only once; after that it goes through modify_trade_pwd or
		// reset_trade_pwd.
		if (u.hasTradePassword()) {
			return no("交易密码已设置");
		}
		String e = tradePwdError(p(p, "new_pwd"), p(p, "new_pwds"));
		if (e != null) {
			return no(e);
		}
		u.setTradePassword(p(p, "new_pwd"));
		return ok(null);
	}

	JsonObject modifyTradePwd(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (!u.tradePasswordIs(p(p, "old_pwd"))) {
			return no("原交易密码错误");
		}
		String e = tradePwdError(p(p, "new_pwd"), p(p, "new_pwds"));
		if (e != null) {
			return no(e);
		}
		u.setTradePassword(p(p, "new_pwd"));
		return ok(null);
	}

	JsonObject resetTradePwd(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		// Needs the ID number recorded when a card was bound, compared without regard to case; a
		// user who never bound a card cannot reset this way.
		if (u.idnum.isEmpty() || !u.idnum.equalsIgnoreCase(p(p, "card_id"))) {
			return no("身份证号码与实名信息不符");
		}
		String e = tradePwdError(p(p, "new_pwd"), p(p, "new_pwds"));
		if (e != null) {
			return no(e);
		}
		if (!useCode(u.tel, "MESSAGE_MOBILE_ZHJYMM", p(p, "checksms"))) {
			return no("验证码错误");
		}
		u.setTradePassword(p(p, "new_pwd"));
		return ok(null);
	}

	JsonObject headUpload(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		byte[] image = server.file(p, "image");
		if (image == null || image.length == 0) {
			return no("请选择图片");
		}
		// next() makes every upload path new, and earlier images stay in uploads.
		String path = "/upload/head/" + u.id + "_" + next() + ".jpg";
		uploads.put(path, image);
		u.headImage = path;
		return ok(new JsonPrimitive(path));
	}

	// ---------------------------------------------------------------- index and figures

	BigDecimal incomeOn(User u, LocalDate day, String types) {
		// A null day means every day. types is a string of one-character income types tested with
		// contains, so "24" sums current-account and bonus income.
		BigDecimal s = BigDecimal.ZERO;
		for (User.Income i : u.incomes) {
			if ((day == null || i.day.equals(day)) && types.contains(i.type)) {
				s = s.add(i.money);
			}
		}
		return s;
	}

	/**
	 * Sums the calendar month of today(), not the last thirty days.
	 */
	BigDecimal incomeThisMonth(User u, String types) {
		BigDecimal s = BigDecimal.ZERO;
		for (User.Income i : u.incomes) {
			if (types.contains(i.type) && i.day.getYear() == today().getYear() && i.day.getMonth() == today().getMonth()) {
				s = s.add(i.money);
			}
		}
		return s;
	}

	int hbValid(User u) {
		int s = 0;
		for (User.Hb h : u.hbs) {
			if (h.validOn(today())) {
				s += h.money;
			}
		}
		return s;
	}

	/**
	 * Null before the first accrual.
	 */
	LocalDate lastAccrued() {
		return accrued.isEmpty() ? null : accrued.last();
	}

	JsonObject products() {
		JsonObject r = content.getAsJsonObject("rates"), t = content.getAsJsonObject("tips");
		double hq = rate("hq", today()), mon = rate("mon", today());
		BigDecimal total = BigDecimal.ZERO;
		for (User u : users.values()) {
			total = total.add(u.hq).add(u.mon);
		}
		// mon_syl is the monthly rate without mon_add, and mon_now_syl includes it. total_money
		// adds up the balances of all users.
		return obj("day_syl", pct(hq), "day_now_syl", pct(hq), "day_top_syl", c(r, "hq_top"),
				"mon_syl", pct(mon - r.get("mon_add").getAsDouble()), "mon_add", c(r, "mon_add"), "mon_now_syl", pct(mon),
				"mon_top_syl", c(r, "mon_top"), "cur_tishi", c(t, "cur_tishi"), "mon_tishi", c(t, "mon_tishi"),
				"zq_tishi", c(t, "zq_tishi"), "total_money", m(total), "tel", c(content, "service_tel"));
	}

	JsonObject newIndex(Map<String, String> p) {
		String type = p(p, "type");
		return index(p, type.isEmpty() ? "1" : type);
	}

	/**
	 * A uid that is given but unknown is an error, and no uid at all gets the guest view with zero
	 * figures. Type "2" is the current-account page, "3" the monthly page, and any other type the
	 * general summary.
	 */
	JsonObject index(Map<String, String> p, String type) {
		User u = user(p);
		if (u == null && !p(p, "uid").isEmpty()) {
			return no("用户不存在");
		}
		LocalDate last = lastAccrued();
		JsonObject o = products();
		String tq = u == null ? "0.00" : m(tq(u, today()));
		o.addProperty("tq_syl", tq);
		if ("2".equals(type)) {
			// day_wf_money is the next day's expected current-account income: the balance plus
			// valid bonuses at the current rate plus privilege. With 10000, no bonus, 3.65% and no
			// privilege, it is 1.00. day_pre_money is the last accrued day's current and bonus
			// income.
			return ok(obj("hq_money", u == null ? "0.00" : m(u.hq), "day_syl", c(o, "day_syl"), "tq_syl", tq,
					"hb_sum_money", u == null ? 0 : hbValid(u),
					"day_wf_money", u == null ? "0.00" : m(interest(u.hq.add(BigDecimal.valueOf(hbValid(u))),
							rate("hq", today()) + tq(u, today()).doubleValue())),
					"day_pre_money", u == null || last == null ? "0.00" : m(incomeOn(u, last, "24")),
					"lj_day_money", u == null ? "0.00" : m(incomeOn(u, null, "24")),
					"day_money", u == null ? "0.00" : m(incomeThisMonth(u, "24"))));
		}
		if ("3".equals(type)) {
			return ok(obj("monmoney", u == null ? "0.00" : m(u.mon), "mon_syl", c(o, "mon_syl"), "mon_add", c(o, "mon_add"),
					"tq_syl", tq, "hb_sum_money", u == null ? 0 : hbValid(u),
					"mon_wf_money", u == null ? "0.00" : m(interest(u.mon, rate("mon", today()))),
					"mon_pre_money", u == null || last == null ? "0.00" : m(incomeOn(u, last, "3")),
					"lj_mon_money", u == null ? "0.00" : m(incomeOn(u, null, "3")),
					"mon_money", u == null ? "0.00" : m(incomeThisMonth(u, "3"))));
		}
		if (u == null) {
			for (String k : new String[] {"pre_money", "sum_money", "hq_money", "mon_money", "monmoney", "cur_shouyi",
					"mon_shouyi", "hb_shouyi"}) {
				o.addProperty(k, "0.00");
			}
			o.addProperty("hb_sum_money", "0");
			o.addProperty("pwd", 1);
			o.addProperty("bank_status", 0);
			return ok(o);
		}
		// Sums all three income kinds ("2" current, "3" monthly, "4" bonus) on the last accrued
		// day.
		o.addProperty("pre_money", last == null ? "0.00" : m(incomeOn(u, last, "234")));
		o.addProperty("cur_shouyi", last == null ? "0.00" : m(incomeOn(u, last, "2")));
		o.addProperty("mon_shouyi", last == null ? "0.00" : m(incomeOn(u, last, "3")));
		o.addProperty("hb_shouyi", last == null ? "0.00" : m(incomeOn(u, last, "4")));
		o.addProperty("sum_money", m(u.hq.add(u.mon)));
		o.addProperty("hq_money", m(u.hq));
		o.addProperty("mon_money", m(u.mon));
		o.addProperty("monmoney", m(u.mon));
		o.addProperty("hb_sum_money", String.valueOf(hbValid(u)));
		o.add("bank_id", u.card == null ? JsonNull.INSTANCE : new JsonPrimitive(u.card.id));
		// 2 means a trade password is set and 1 means none.
		o.addProperty("pwd", u.hasTradePassword() ? 2 : 1);
		o.addProperty("bank_status", u.bankStatus());
		return ok(o);
	}

	JsonObject myAsset(Map<String, String> p) {
		JsonArray syl = new JsonArray(), time = new JsonArray(), syl1 = new JsonArray(), time1 = new JsonArray();
		// Covers the seven days before today, yesterday first, and does not depend on the user.
		for (int i = 1; i <= 7; i++) {
			LocalDate d = today().minusDays(i);
			syl.add(pct(rate("hq", d)));
			time.add(d.format(DAY));
			syl1.add(pct(rate("mon", d)));
			time1.add(d.format(DAY));
		}
		return ok(obj("syl", syl, "time", time, "syl1", syl1, "time1", time1));
	}

	JsonObject codeTequan(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		BigDecimal tq = tq(u, today());
		// type is 3 while any privilege rate is active today and 0 otherwise.
		return ok(obj("teq_shouyi", m(tq), "invite_code", u.inviteCode, "shouyilv", pct(rate("hq", today())),
				"teq_limit", c(content.getAsJsonObject("tequan"), "limit"), "type", tq.signum() > 0 ? 3 : 0));
	}

	JsonObject tequanList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		JsonArray list = new JsonArray();
		// Walks the list backwards so the newest privilege comes first.
		for (int i = u.tqs.size() - 1; i >= 0; i--) {
			User.Tq t = u.tqs.get(i);
			list.add(obj("invite_lang", t.lang, "e_time", t.end.format(DAY), "shouyi", "+" + t.rate.toPlainString() + "%"));
		}
		return ok(obj("list", list, "tq", m(tq(u, today())), "tq_limit", c(content.getAsJsonObject("tequan"), "limit")));
	}

	/** Daily accrual: each balance earns its day's rate, written as income records; once per day. */
	void accrue(LocalDate day) {
		// The set's add returns false for a date already accrued, so a repeated call adds nothing.
		if (!accrued.add(day)) {
			return;
		}
		for (User u : users.values()) {
			// Bonus money earns at the current rate plus privilege, and its interest goes to the
			// current balance while the bonus itself stays uncredited. 888 at 3.65 gives 0.0888,
			// rounded down to 0.08.
			double hqRate = rate("hq", day) + tq(u, day).doubleValue();
			BigDecimal hq = interest(u.hq, hqRate), mon = interest(u.mon, rate("mon", day));
			int hbBase = 0;
			for (User.Hb h : u.hbs) {
				if (h.validOn(day)) {
					hbBase += h.money;
				}
			}
			BigDecimal hb = interest(BigDecimal.valueOf(hbBase), hqRate);
			// An income is recorded only when it is above zero, so a balance whose interest rounds
			// down to 0.00 leaves no record. Credited interest joins the balance and earns on
			// later days.
			if (hq.signum() > 0) {
				u.incomes.add(new User.Income(day, "2", hq));
				u.hq = u.hq.add(hq);
			}
			if (mon.signum() > 0) {
				u.incomes.add(new User.Income(day, "3", mon));
				u.mon = u.mon.add(mon);
			}
			if (hb.signum() > 0) {
				u.incomes.add(new User.Income(day, "4", hb));
				u.hq = u.hq.add(hb);
			}
		}
	}

	// ---------------------------------------------------------------- bank cards

	String bankName(User.Card k) {
		return c(find("banks", "bank_id", k.bankId), "bank_name");
	}

	static String tail(User.Card k) {
		// The number passed bindCard's 12 to 19 digit check, so the last four digits always exist.
		return k.number.substring(k.number.length() - 4);
	}

	String logo(User.Card k) {
		return url("/img/bank/" + k.bankId + ".png");
	}

	JsonObject bankInfo(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		User.Card k = u.card;
		if (k == null) {
			return no("未绑定银行卡");
		}
		return ok(obj("bank_id", k.id, "bank_type", k.channel, "bank_img", logo(k), "bankinfo_id", k.bankId,
				"bank_name", bankName(k), "bank_num", tail(k), "bank_num_all", k.number, "city_id", k.cityId,
				"bank_city", k.cityName, "open_bank", k.openBank, "binding_tel", k.tel, "realname", u.realname,
				"idnum", u.idnum, "is_check", k.checked ? "1" : "0"));
	}

	JsonObject channel(User u) {
		// Without a card, default_channel supplies the pay way and limits; with one, the card's
		// bank entry does.
		return u.card == null ? content.getAsJsonObject("default_channel") : find("banks", "bank_id", u.card.bankId);
	}

	JsonObject bindwey(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		JsonObject ch = channel(u);
		// Bank entries carry bank_type, and the default channel carries bind_way instead.
		String bind = ch.has("bank_type") ? c(ch, "bank_type") : c(ch, "bind_way");
		return ok(obj("bind_way", bind, "pay_way", c(ch, "pay_way"), "new_pay_way", c(ch, "pay_way"),
				"one_money", c(ch, "one_money"), "max_money", c(ch, "max_money")));
	}

	/** Binding by Baofoo ("1": at once) or Shengpay ("2": pending until SIGNCONFIRM). */
	JsonObject bind(Map<String, String> p, String channel) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		// Spaces are removed from the card number and the ID is upper-cased before validation, so
		// a lower-case x check character passes.
		String err = bindCard(u, p(p, "bankid"), p(p, "banknum").replace(" ", ""), p(p, "realname"),
				p(p, "idnum").toUpperCase(Locale.ROOT), p(p, "banktel"), channel);
		return err == null ? ok(null) : no(err);
	}

	/**
	 * Once a user has an ID on record, any new card must carry the same ID. Channel "2" only parks
	 * the card and the name and ID as pending until signconfirm, and a new attempt replaces the
	 * earlier pending card. Other channels bind at once, replacing any current card.
	 */
	String bindCard(User u, String bankId, String number, String name, String idnum, String tel, String channel) {
		if (find("banks", "bank_id", bankId) == null) {
			return "请选择银行";
		}
		if (!number.matches("\\d{12,19}")) {
			return "银行卡号格式不正确";
		}
		if (name.isEmpty()) {
			return "请输入真实姓名";
		}
		if (!isIdNumber(idnum)) {
			return "身份证号码格式不正确";
		}
		if (!isTel(tel)) {
			return "请输入正确的手机号码";
		}
		if (!u.idnum.isEmpty() && !u.idnum.equals(idnum)) {
			return "身份信息与已认证的信息不一致";
		}
		User.Card k = new User.Card(next(), bankId, number, tel, channel);
		if ("2".equals(channel)) {
			// The code is also stored in codes under SFT_BK, but signconfirm compares against the
			// card's own copy.
			k.code = code(tel, "SFT_BK", false, "SMS");
			u.pending = k;
			u.realnamePending = name;
			u.idnumPending = idnum;
		} else {
			setCard(u, k, name, idnum);
		}
		return null;
	}

	void setCard(User u, User.Card k, String name, String idnum) {
		u.card = k;
		u.realname = name;
		u.idnum = idnum;
		// Clearing pending here means a direct Baofoo binding also drops any Shengpay binding
		// still waiting.
		u.pending = null;
	}

	JsonObject signconfirm(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (u.pending == null) {
			return no("请先提交银行卡信息");
		}
		// A wrong code leaves the pending binding in place, so the user can try again.
		if (!p(p, "code").equals(u.pending.code)) {
			return no("验证码错误");
		}
		setCard(u, u.pending, u.realnamePending, u.idnumPending);
		return ok(null);
	}

	JsonObject bindSms(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (u.pending != null) {
			// A resend gives the pending card a new code, so only the latest one confirms.
			u.pending.code = code(u.pending.tel, "SFT_BK", false, "SMS");
		} else {
			code(u.card != null ? u.card.tel : u.tel, "BIND_SMS", false, "SMS");
		}
		return ok(new JsonPrimitive("验证码已发送"));
	}

	JsonObject newSavebank(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (u.card == null) {
			return no("请先绑定银行卡");
		}
		if (!u.card.id.equals(p(p, "bank_id"))) {
			return no("银行卡信息有误");
		}
		JsonObject city = find("cities", "zone_id", p(p, "city_id"));
		if (city == null) {
			return no("请选择开户城市");
		}
		if (p(p, "open_bank").isEmpty()) {
			return no("请输入开户支行");
		}
		u.card.cityId = c(city, "zone_id");
		u.card.cityName = c(city, "zone_name");
		u.card.openBank = p(p, "open_bank");
		return ok(null);
	}

	// ---------------------------------------------------------------- money

	void trade(User u, String title, String from, String to, BigDecimal money, LocalDate arrive) {
		// tradeRow reads the trade's after-balances, and every caller here updates the balances
		// before calling trade. A null arrive marks a transfer that completes at once.
		u.trades.add(new User.Trade(title, from, to, money, now(), arrive, u));
	}

	JsonObject dates(Object... more) {
		// start_date is tomorrow and income_date the day after. Extra pairs are added afterwards
		// and replace any key of the same name.
		JsonObject o = obj("start_date", today().plusDays(1).format(DAY), "income_date", today().plusDays(2).format(DAY),
				"url", url("/m/ad/trade"), "banner", "/img/banner/trade.png", "title", "理财有礼");
		JsonObject extra = obj(more);
		for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/** Creates an unpaid deposit order at a gateway, within the card's limits. */
	JsonObject deposit(Map<String, String> p, String channel) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (u.card == null) {
			return no("请先绑定银行卡");
		}
		// bank_id may be omitted, but if given it must be the bound card's id. ord_type "1"
		// deposits to the current balance and "2" to the monthly one.
		String bankId = p(p, "bank_id"), ord = p(p, "ord_type");
		if (!bankId.isEmpty() && !bankId.equals(u.card.id)) {
			return no("银行卡信息有误");
		}
		if (!"1".equals(ord) && !"2".equals(ord)) {
			return no("订单类型错误");
		}
		BigDecimal money = amount(p(p, "money"));
		if (money == null || money.compareTo(new BigDecimal(c(content, "min_in"))) < 0) {
			return no("转入金额不能小于" + c(content, "min_in") + "元");
		}
		JsonObject ch = channel(u);
		BigDecimal wan = BigDecimal.valueOf(10000);
		// Limits are configured in units of ten thousand: one_money "5" allows at most 50000 per
		// order, and min_in is itself allowed.
		if (money.compareTo(new BigDecimal(c(ch, "one_money")).multiply(wan)) > 0) {
			return no("超过单笔限额" + c(ch, "one_money") + "万");
		}
		// The daily total counts only today's paid orders plus this one. With max_money 20, 150000
		// already paid plus a new 60000 makes 210000 and is refused.
		BigDecimal day = money;
		for (Order o : orders.values()) {
			if (o.paid && o.uid.equals(u.id) && o.day.equals(today())) {
				day = day.add(o.money);
			}
		}
		if (day.compareTo(new BigDecimal(c(ch, "max_money")).multiply(wan)) > 0) {
			return no("超过单日限额" + c(ch, "max_money") + "万");
		}
		if ("sft".equals(channel)) {
			// Earlier unpaid Shengpay orders of this user are dropped, so pendingSft sees only the
			// newest one.
			orders.values().removeIf(o -> !o.paid && o.uid.equals(u.id) && "sft".equals(o.channel));
		}
		// The number is the upper-cased channel, the STAMP time, then next(), for example "SFT",
		// fourteen digits, then the sequence value.
		Order o = new Order(channel.toUpperCase(Locale.ROOT) + now().format(STAMP) + next(), u.id, channel, ord, money, today());
		orders.put(o.no, o);
		if ("baofoo".equals(channel)) {
			return ok(dates("tradeNo", o.no, "retCode", "0000", "retMsg", "订单已创建"));
		}
		if ("sft".equals(channel)) {
			return ok(null);
		}
		String dt = now().format(STAMP);
		String goods = "1".equals(ord) ? "活期转入" : "月账户转入";
		String risk = "{\"user_info_mercht_userno\":\"" + u.id + "\",\"user_info_bind_phone\":\"" + u.card.tel + "\"}";
		// These fields form the order the app hands to the LianLian payer. sign is the hex of the
		// Java hashCode of order number, amount and time.
		return ok(dates("risk_item", risk, "acct_name", u.realname, "busi_partner", "101001", "card_no", u.card.number,
				"dt_order", dt, "id_no", u.idnum, "money_order", m(money), "name_goods", goods, "no_agree", "",
				"no_order", o.no, "notify_url", url("/gateway/llpay/pay"), "oid_partner", "201500000000",
				"sign", Integer.toHexString((o.no + m(money) + dt).hashCode()), "sign_type", "MD5", "user_id", u.id,
				"valid_order", "30"));
	}

	Order pendingSft(User u) {
		for (Order o : orders.values()) {
			if (!o.paid && o.uid.equals(u.id) && "sft".equals(o.channel)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * An sft order is created only after a card is bound, and nothing here unbinds a card, so
	 * u.card is set when the order exists.
	 */
	JsonObject sfsms(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		Order o = pendingSft(u);
		if (o == null) {
			return no("没有待支付的订单");
		}
		o.code = code(u.card.tel, "SFPAY", false, "SMS");
		return ok(null);
	}

	/**
	 * type 1 (missing order or wrong code) lets the user try again, and type 0 says the bank
	 * declined. In both cases the order stays unpaid and keeps its code.
	 */
	JsonObject sfpayconfirm(Map<String, String> p) {
		User u = user(p);
		Order o = u == null ? null : pendingSft(u);
		JsonObject r;
		if (o == null) {
			r = no("没有待支付的订单");
		} else if (o.code == null || !o.code.equals(p(p, "code"))) {
			r = no("验证码错误");
		} else if (!paymentsPaid) {
			r = no("银行扣款未成功,请更换支付方式或联系客服");
			r.addProperty("type", 0);
			return r;
		} else {
			settle(o);
			return ok(obj("start_date", today().plusDays(1).format(DAY), "income_date", today().plusDays(2).format(DAY)));
		}
		r.addProperty("type", 1);
		return r;
	}

	/** The gateway's settle request (from the app-side stand-ins), answered paid only when payments are paid. */
	JsonObject gateway(String channel, Map<String, String> p) {
		// llpay sends the order number as no_order, and the other channels send it as token;
		// order_no is the fallback. The order must belong to the same channel.
		String no = p(p, "llpay".equals(channel) ? "no_order" : "token");
		if (no.isEmpty()) {
			no = p(p, "order_no");
		}
		Order o = orders.get(no);
		if (o == null || !o.channel.equals(channel)) {
			return no("订单不存在");
		}
		if (o.paid) {
			return no("订单已支付");
		}
		BigDecimal money = amount(p(p, "money_order"));
		// The amount is optional, but when given it must equal the order amount by compareTo, so
		// "100" matches 100.00.
		if (!p(p, "money_order").isEmpty() && (money == null || money.compareTo(o.money) != 0)) {
			return no("订单金额不符");
		}
		if (!paymentsPaid) {
			return no("支付未完成");
		}
		settle(o);
		return env(OK, "支付成功", null);
	}

	void settle(Order o) {
		// The card counts as checked after its first settled deposit. The balance is credited
		// before trade runs, so the trade's after-balance includes the deposit.
		User u = users.get(o.uid);
		o.paid = true;
		if (u.card != null) {
			u.card.checked = true;
		}
		if ("1".equals(o.ordType)) {
			u.hq = u.hq.add(o.money);
			trade(u, "银行卡转入活期", "card", "hq", o.money, null);
		} else {
			u.mon = u.mon.add(o.money);
			trade(u, "银行卡转入月账户", "card", "mon", o.money, null);
		}
	}

	JsonObject currentMon(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		BigDecimal money = amount(p(p, "money"));
		// A transfer from current to monthly needs only a positive amount with at most two
		// decimals that the current balance covers.
		if (money == null) {
			return no("请输入正确的金额");
		}
		if (money.compareTo(u.hq) > 0) {
			return no("活期余额不足");
		}
		u.hq = u.hq.subtract(money);
		u.mon = u.mon.add(money);
		trade(u, "活期转入月账户", "hq", "mon", money, null);
		return ok(dates("money", m(money)));
	}

	JsonObject monCurrent(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		BigDecimal money = amount(p(p, "txmoney"));
		// The amount must be strictly above min_out; equal to it is refused.
		if (money == null || money.compareTo(new BigDecimal(c(content, "min_out"))) <= 0) {
			return no("转出金额需大于" + c(content, "min_out") + "元");
		}
		if (money.compareTo(u.mon) > 0) {
			return no("月账户余额不足");
		}
		u.mon = u.mon.subtract(money);
		u.hq = u.hq.add(money);
		trade(u, "月账户转出到活期", "mon", "hq", money, null);
		return ok(obj("url", url("/m/ad/trade"), "banner", "/img/banner/trade.png", "title", "理财有礼"));
	}

	/** Withdrawal to the card: the trade password (locked after five wrong tries), the card, the amount. */
	JsonObject addTxorder(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		if (!u.hasTradePassword()) {
			return no("请先设置交易密码");
		}
		// The lock is checked before the password and nothing in this method lowers the count, so
		// once it reaches five even the right password is refused here.
		if (u.tradeFails >= 5) {
			return no("交易密码已连续输错5次,请找回交易密码");
		}
		if (!u.tradePasswordIs(p(p, "buss_pwd"))) {
			u.tradeFails++;
			// On the third wrong entry in a row, the message says two tries remain.
			return no(u.tradeFails >= 5 ? "交易密码已连续输错5次,请找回交易密码" : "交易密码错误,还可输入" + (5 - u.tradeFails) + "次");
		}
		// A correct password resets the count before the card and amount checks, so a later
		// failure there does not count as a wrong password.
		u.tradeFails = 0;
		if (u.card == null || !u.card.id.equals(p(p, "bank_id"))) {
			return no("银行卡信息有误");
		}
		// Any ord_type other than "2" withdraws from the current balance.
		boolean hq = !"2".equals(p(p, "ord_type"));
		BigDecimal money = amount(p(p, "txmoney"));
		if (money == null || money.compareTo(new BigDecimal(c(content, "min_out"))) <= 0) {
			return no("转出金额需大于" + c(content, "min_out") + "元");
		}
		if (money.compareTo(hq ? u.hq : u.mon) > 0) {
			return no("余额不足");
		}
		if (hq) {
			u.hq = u.hq.subtract(money);
		} else {
			u.mon = u.mon.subtract(money);
		}
		// The balance is debited at once, and the trade shows as in progress until tomorrow.
		LocalDate arrive = today().plusDays(1);
		trade(u, hq ? "活期转出到银行卡" : "月账户转出到银行卡", hq ? "hq" : "mon", "card", money, arrive);
		return ok(obj("money", m(money), "bank_time", now().format(MINUTE), "arr_time", arrive.format(DAY),
				"arrival_time", arrive.format(DAY), "banner", "/img/banner/cash.png", "url", url("/m/ad/trade"),
				"title", "理财有礼"));
	}

	// ---------------------------------------------------------------- records

	static JsonObject page(List<JsonObject> rows, String page, Object... head) {
		int n;
		try {
			// Pages hold ten rows. A page that is empty, not a number or below 1 counts as page 1.
			// Page 3 of 25 rows lists rows 20 to 24, a page past the end lists nothing, and count
			// is always the total.
			n = Math.max(1, Integer.parseInt(page.isEmpty() ? "1" : page));
		} catch (NumberFormatException e) {
			n = 1;
		}
		JsonArray list = new JsonArray();
		for (int i = (n - 1) * 10; i < Math.min(rows.size(), n * 10); i++) {
			list.add(rows.get(i));
		}
		JsonObject o = obj(head);
		o.addProperty("count", String.valueOf(rows.size()));
		o.add("list", list);
		return o;
	}

	JsonObject tradeRow(User.Trade t, String view) {
		// In the all-accounts view ("1"), the type is the side that is not the card, so card to hq
		// gives "hq" and hq to mon gives "mon". That view shows the combined after-balance, while
		// the others show the balance of their own account.
		String type = "1".equals(view) ? ("card".equals(t.to) ? t.from : t.to) : view;
		String account = "2".equals(type) ? "hq" : "mon";
		BigDecimal after = "1".equals(view) ? t.hqAfter.add(t.monAfter) : "hq".equals(account) ? t.hqAfter : t.monAfter;
		// A withdrawal reads as in progress before its arrival date and as arrived from that date
		// on.
		String status = t.arrive == null ? "成功" : today().isBefore(t.arrive) ? "提现中" : "已到账";
		return obj("title", t.title, "money", m(t.money), "jy_time", t.time.format(MINUTE), "c_time", t.time.format(MINUTE),
				"status", status, "type", type.equals("hq") ? "2" : type.equals("mon") ? "3" : type, "yu_money", m(after));
	}

	JsonObject tradeRecord(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		String type = p(p, "type").isEmpty() ? "1" : p(p, "type");
		List<JsonObject> rows = new ArrayList<>();
		for (int i = u.trades.size() - 1; i >= 0; i--) {
			User.Trade t = u.trades.get(i);
			// Type "2" lists current-account trades, and any other type except "1" lists
			// monthly-account trades. Rows are newest first.
			if ("1".equals(type) || t.touches("2".equals(type) ? "hq" : "mon")) {
				rows.add(tradeRow(t, type));
			}
		}
		return ok(page(rows, p(p, "page"), "sum_money", m(u.hq.add(u.mon)), "cur_money", m(u.hq), "mon_money", m(u.mon)));
	}

	static String incomeTitle(String type) {
		return "2".equals(type) ? "活期收益" : "3".equals(type) ? "月账户收益" : "体验金收益";
	}

	JsonObject monDetail(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		List<Object[]> all = new ArrayList<>();
		for (User.Trade t : u.trades) {
			if (t.touches("mon")) {
				all.add(new Object[] {t.time, tradeRow(t, "3")});
			}
		}
		for (User.Income i : u.incomes) {
			if ("3".equals(i.type)) {
				// Incomes are stamped 23:59 on their day, so after the descending sort they come
				// before that day's trades.
				all.add(new Object[] {i.day.atTime(23, 59), obj("title", incomeTitle("3"), "money", m(i.money),
						"c_time", i.day.format(DAY), "jy_time", i.day.format(DAY), "type", "3", "status", "成功")});
			}
		}
		all.sort(Comparator.comparing((Object[] a) -> (LocalDateTime) a[0]).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (Object[] a : all) {
			rows.add((JsonObject) a[1]);
		}
		return ok(page(rows, p(p, "page"), "mon_money", m(u.mon)));
	}

	JsonObject syMx(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		String type = p(p, "type").isEmpty() ? "1" : p(p, "type");
		List<JsonObject> rows = new ArrayList<>();
		for (int i = u.incomes.size() - 1; i >= 0; i--) {
			User.Income in = u.incomes.get(i);
			// Type "1" lists every kind and any other type matches exactly. The totals cover all
			// time, whatever page is asked for.
			if ("1".equals(type) || type.equals(in.type)) {
				rows.add(obj("title", incomeTitle(in.type), "money", m(in.money), "c_time", in.day.format(DAY), "type", in.type,
						"sy", m(in.money), "time", in.day.format(DAY)));
			}
		}
		BigDecimal cur = incomeOn(u, null, "2"), mon = incomeOn(u, null, "3"), hb = incomeOn(u, null, "4");
		return ok(page(rows, p(p, "page"), "cur_yield", m(cur), "mon_yield", m(mon), "hb_yield", m(hb),
				"sum_yield", m(cur.add(mon).add(hb))));
	}

	JsonObject hbList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("用户不存在");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (int i = u.hbs.size() - 1; i >= 0; i--) {
			User.Hb h = u.hbs.get(i);
			rows.add(obj("u_id", u.id, "hb_desc", h.desc, "hb_source", h.source, "e_time", h.end.format(DAY),
					"hb_type", h.type, "hb_money", String.valueOf(h.money), "status", h.validOn(today()) ? "1" : "2"));
		}
		return ok(page(rows, p(p, "page"), "hb_sum_money", String.valueOf(hbValid(u)), "hb_sum_sy", m(incomeOn(u, null, "4"))));
	}

	String week() {
		// ISO week-based year and week number, so the days around New Year can belong to a week of
		// the neighbouring year.
		return today().get(IsoFields.WEEK_BASED_YEAR) + "-" + today().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	JsonObject adShare(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("请先登录");
		}
		JsonObject w = content.getAsJsonObject("week_share");
		return ok(obj("title", c(w, "title"), "logo", url(c(w, "logo")), "desc", c(w, "desc"), "url", url(c(w, "url")),
				"is_share", u.weeks.contains(week()) ? 1 : 0, "week_money", w.get("week_money").getAsInt()));
	}

	JsonObject hdWeek(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("请先登录");
		}
		// The set's add fails for a week already claimed, which allows one bonus per ISO week.
		if (!u.weeks.add(week())) {
			return no("本周已领取过分享奖励");
		}
		JsonObject w = content.getAsJsonObject("week_share");
		u.hbs.add(new User.Hb("分享", c(w, "title"), "体验金", w.get("week_money").getAsInt(), today(),
				today().plusDays(w.get("days").getAsInt())));
		return ok(null);
	}

	// ---------------------------------------------------------------- notices, activities, sharing

	JsonObject startAd(Map<String, String> p) {
		JsonObject ad = content.getAsJsonObject("start_ad");
		// Without a start_ad entry in content, the reply is an error rather than empty data.
		if (ad == null) {
			return no("暂无广告");
		}
		return ok(obj("title", c(ad, "title"), "photo", c(ad, "photo"), "url", url(c(ad, "url"))));
	}

	JsonObject newPrompt(Map<String, String> p) {
		// An empty uid shares one browse entry. Each u_time must be an ISO date.
		LocalDateTime seen = browsed.get(p(p, "uid"));
		LocalDate newest = LocalDate.MIN;
		for (String list : new String[] {"notices", "activities"}) {
			for (JsonElement e : content.getAsJsonArray(list)) {
				LocalDate d = LocalDate.parse(c(e.getAsJsonObject(), "u_time"));
				newest = d.isAfter(newest) ? d : newest;
			}
		}
		// 1 means something unseen: the user never browsed, or the newest notice or activity date,
		// at the start of its day, is after the last browse time. A notice dated on the day of
		// browsing therefore reads as seen.
		return ok(obj("browse", seen == null || newest.atStartOfDay().isAfter(seen) ? 1 : 0));
	}

	JsonObject addBrowse(Map<String, String> p) {
		browsed.put(p(p, "uid"), now());
		return ok(null);
	}

	JsonObject notice(JsonObject n) {
		return obj("id", c(n, "id"), "title", c(n, "title"), "u_time", c(n, "u_time"), "url", url("/m/notice?id=" + c(n, "id")));
	}

	JsonObject radio(Map<String, String> p) {
		JsonArray a = new JsonArray();
		JsonArray all = content.getAsJsonArray("notices");
		// Takes the first five notices in content order.
		for (int i = 0; i < Math.min(5, all.size()); i++) {
			a.add(notice(all.get(i).getAsJsonObject()));
		}
		return ok(a);
	}

	JsonObject gonggao(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : content.getAsJsonArray("notices")) {
			rows.add(notice(e.getAsJsonObject()));
		}
		// Pages by the parameter "p", and only the list array becomes the data.
		return ok(page(rows, p(p, "p")).get("list"));
	}

	JsonObject newActive(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonElement e : content.getAsJsonArray("activities")) {
			JsonObject x = e.getAsJsonObject();
			a.add(obj("id", c(x, "id"), "title", c(x, "title"), "url", url("/m/active?id=" + c(x, "id")), "mark", c(x, "mark"),
					"photo", c(x, "photo"), "type", c(x, "type")));
		}
		return ok(obj("list", a));
	}

	JsonObject newactShare(Map<String, String> p) {
		JsonObject x = find("activities", "id", p(p, "pic_id"));
		if (x == null || !x.has("share")) {
			return no("该活动没有分享内容");
		}
		JsonObject s = x.getAsJsonObject("share");
		return ok(obj("bt_text", c(s, "bt_text"), "url", url("/m/active?id=" + c(x, "id")), "logo", c(s, "logo"),
				"desc", c(s, "desc"), "title", c(s, "title")));
	}

	/** The reward of an activity share (the activity named by pic_id, else the newest one with a reward), once per user. */
	JsonObject shareHb(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return no("请先登录");
		}
		JsonObject act = null;
		for (JsonElement e : content.getAsJsonArray("activities")) {
			JsonObject x = e.getAsJsonObject();
			// The act == null check keeps the first activity with a reward in content order, or
			// the one whose id equals pic_id.
			if (x.has("reward") && act == null && (p(p, "pic_id").isEmpty() || p(p, "pic_id").equals(c(x, "id")))) {
				act = x;
			}
		}
		if (act == null) {
			return no("该活动没有奖励");
		}
		// Each activity's reward can be claimed once per user, tracked by activity id.
		if (!u.shared.add(c(act, "id"))) {
			return no("已领取过该活动奖励");
		}
		u.hbs.add(new User.Hb("活动分享", c(act, "title"), "体验金", act.get("reward").getAsInt(), today(),
				today().plusDays(act.get("reward_days").getAsInt())));
		return ok(null);
	}

	JsonObject inviteShare(Map<String, String> p) {
		User u = user(p);
		JsonObject in = content.getAsJsonObject("invite");
		// A guest gets links with an empty invite code and no uid.
		String code = u == null ? "" : u.inviteCode;
		String reg = url(c(in, "register_url") + "?invite_code=" + code), img = url(c(in, "shareimg"));
		return ok(obj("title", c(in, "title"), "desc", c(in, "desc"), "content", c(in, "desc"), "shareimg", img,
				"image_url", img, "weixin_url", reg, "share_url", reg,
				"url", url(c(in, "url") + (u == null ? "" : "?uid=" + u.id))));
	}

	/**
	 * A plain page for a notice, an activity (with its app links "iosaction::Share:<action>"), a help or ad page, or
	 * the invite rules and registration pages, or null.
	 */
	String page(String path, String id) {
		JsonObject in = content.getAsJsonObject("invite");
		// The invite pages match only their exact configured paths, with no query string.
		if (path.equals(c(in, "url")) || path.equals(c(in, "register_url"))) {
			return "<html><head><meta charset=\"utf-8\"><title>" + c(in, "title") + "</title></head><body><h3>" + c(in, "title")
					+ "</h3><p>" + c(in, "desc") + "</p></body></html>";
		}
		// "/m/ad/<name>" maps to the help page "ad_<name>", so "/m/ad/trade" looks up "ad_trade".
		// A path or id with no entry ends in null.
		JsonObject x = "/m/notice".equals(path) ? find("notices", "id", id) : "/m/active".equals(path) ? find("activities", "id", id)
				: "/m/set/problem_detail".equals(path) ? find("help_pages", "id", id)
				: "/m/set/zq_hetong".equals(path) ? find("help_pages", "id", "zq_hetong")
				: path.startsWith("/m/ad/") ? find("help_pages", "id", "ad_" + path.substring(6)) : null;
		StringBuilder links = new StringBuilder();
		if (x != null && x.has("links")) {
			for (JsonElement e : x.getAsJsonArray("links")) {
				links.append("<p><a href=\"iosaction::Share:").append(c(e.getAsJsonObject(), "action")).append("\">")
						.append(c(e.getAsJsonObject(), "text")).append("</a></p>");
			}
		}
		return x == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + c(x, "title") + "</title></head><body><h3>"
				+ c(x, "title") + "</h3><p>" + c(x, "u_time") + "</p><p>" + c(x, "content") + "</p>" + links + "</body></html>";
	}
}
