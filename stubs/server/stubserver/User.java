package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A user of the server replacement (see StubServer): login data, card, balances and records, in memory. */
public class User {
	public final String id, tel, inviteCode, inviter;
	public String realname = "", idnum = "", headImage = "";
	public BigDecimal hq = BigDecimal.ZERO, mon = BigDecimal.ZERO;
	public Card card;
	private String pwd, tradePwd;
	Card pending;
	String realnamePending, idnumPending;
	int tradeFails;
	final List<Trade> trades = new ArrayList<>();
	final List<Income> incomes = new ArrayList<>();
	final List<Hb> hbs = new ArrayList<>();
	final List<Tq> tqs = new ArrayList<>();
	final Set<String> weeks = new HashSet<>(), shared = new HashSet<>();

	User(String id, String tel, String password, String inviter) {
		this.id = id;
		this.tel = tel;
		this.inviter = inviter;
		this.inviteCode = "YQ" + id;
		setPassword(password);
	}

	/** 1 no card, 2 card without opening branch, 3 complete. */
	public int bankStatus() {
		return card == null ? 1 : card.cityId.isEmpty() ? 2 : 3;
	}

	public boolean hasTradePassword() {
		return tradePwd != null;
	}

	void setPassword(String p) {
		pwd = hash("login", p);
	}

	boolean passwordIs(String p) {
		return pwd.equals(hash("login", p));
	}

	void setTradePassword(String p) {
		tradePwd = p == null ? null : hash("trade", p);
		tradeFails = 0;
	}

	boolean tradePasswordIs(String p) {
		return tradePwd != null && tradePwd.equals(hash("trade", p));
	}

	private String hash(String kind, String p) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest((kind + ":" + id + ":" + p).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A bound bank card; cityId and openBank stay "" until the opening branch is saved. checked: the bank has
	 * verified the card by a settled payment from it (BANK_INFO is_check "1"); until then the card may be changed.
	 */
	public static class Card {
		public final String id, bankId, number, tel, channel;
		public String cityId = "", cityName = "", openBank = "";
		public boolean checked;
		String code;

		Card(String id, String bankId, String number, String tel, String channel) {
			this.id = id;
			this.bankId = bankId;
			this.number = number;
			this.tel = tel;
			this.channel = channel;
		}
	}

	/** One movement of money; from/to are "card", "hq" or "mon". */
	static class Trade {
		final String title, from, to;
		final BigDecimal money, hqAfter, monAfter;
		final LocalDateTime time;
		final LocalDate arrive;

		Trade(String title, String from, String to, BigDecimal money, LocalDateTime time, LocalDate arrive, User u) {
			this.title = title;
			this.from = from;
			this.to = to;
			this.money = money;
			this.time = time;
			this.arrive = arrive;
			this.hqAfter = u.hq;
			this.monAfter = u.mon;
		}

		boolean touches(String account) {
			return from.equals(account) || to.equals(account);
		}
	}

	/** Income of one day: type "2" current account, "3" month account, "4" experience money. */
	static class Income {
		final LocalDate day;
		final String type;
		final BigDecimal money;

		Income(LocalDate day, String type, BigDecimal money) {
			this.day = day;
			this.type = type;
			this.money = money;
		}
	}

	/** An experience-money packet, valid from start to end (inclusive). */
	static class Hb {
		final String source, desc, type;
		final int money;
		final LocalDate start, end;

		Hb(String source, String desc, String type, int money, LocalDate start, LocalDate end) {
			this.source = source;
			this.desc = desc;
			this.type = type;
			this.money = money;
			this.start = start;
			this.end = end;
		}

		boolean validOn(LocalDate day) {
			return !day.isBefore(start) && !day.isAfter(end);
		}
	}

	/** A privilege (extra current-account yield, in %) earned by an invite. */
	static class Tq {
		final String lang;
		final BigDecimal rate;
		final LocalDate start, end;

		Tq(String lang, BigDecimal rate, LocalDate start, LocalDate end) {
			this.lang = lang;
			this.rate = rate;
			this.start = start;
			this.end = end;
		}
	}
}
