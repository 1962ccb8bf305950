package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1
 * with its state in memory. /api/<lowercase UrlConfig name> answers {"code":1000|1001,"msg","data"} shaped as the
 * app reads it; /gateway/baofoo/pay and /gateway/llpay/pay stand in for the payment gateways (unpaid unless
 * setPaymentsPaid(true)); the SMS gateway is stood in for by printing each code (lastCode(tel)); any other path
 * that names a picture gets a one-colour PNG. Content (notices, activities, banks, cities, rates) comes from
 * stubs/data/content.json.
 */
public class StubServer {
	private static StubServer shared;
	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Api api;
	private final java.util.Set<String> failing = new java.util.HashSet<>();
	private final Map<String, String> answers = new HashMap<>();

	private StubServer(HttpServer http, JsonObject content) {
		this.http = http;
		this.api = new Api(this, content);
	}

	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StubServer s = new StubServer(http, loadContent());
		http.createContext("/", s::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return s;
	}

	/** One server for this JVM (class loader), started on a free port; sets carp.server to its address. */
	public static synchronized StubServer shared() {
		if (shared == null) {
			try {
				shared = start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("carp.server", shared.baseUrl());
		}
		return shared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	// ---------------------------------------------------------------- for tests and the start command

	/** The last SMS or voice code sent to a phone (login phone or bank phone), or null. */
	public String lastCode(String tel) {
		synchronized (api) {
			return api.lastCodes.get(tel);
		}
	}

	/** Whether the payment gateways settle orders (default false: every payment stays unpaid). */
	public void setPaymentsPaid(boolean paid) {
		synchronized (api) {
			api.paymentsPaid = paid;
		}
	}

	/** The server's date (null = the system date). */
	public void setToday(LocalDate day) {
		synchronized (api) {
			api.today = day;
		}
	}

	/** Runs the daily accrual for a day (once per day): income records and credited balances. */
	public void accrue(LocalDate day) {
		synchronized (api) {
			api.accrue(day);
		}
	}

	public User user(String tel) {
		synchronized (api) {
			return api.byTel(tel);
		}
	}

	public BigDecimal balanceHq(String uid) {
		synchronized (api) {
			return api.users.get(uid).hq;
		}
	}

	public BigDecimal balanceMon(String uid) {
		synchronized (api) {
			return api.users.get(uid).mon;
		}
	}

	/** Registers a user as REGISTER does, without the SMS step. */
	public User addUser(String tel, String password) {
		return addUser(tel, password, "");
	}

	/** Registers a user invited by the owner of inviteCode (who gains a privilege yield), without the SMS step. */
	public User addUser(String tel, String password, String inviteCode) {
		synchronized (api) {
			if (!Api.isTel(tel) || api.byTel(tel) != null) {
				throw new IllegalArgumentException("phone taken or malformed: " + tel);
			}
			return api.createUser(tel, password, inviteCode);
		}
	}

	/** Makes an endpoint (lowercase UrlConfig name) answer HTTP 500, as an unreachable server would; reset() ends it. */
	public void setFailing(String endpoint, boolean failing) {
		synchronized (api) {
			if (failing) {
				this.failing.add(endpoint);
			} else {
				this.failing.remove(endpoint);
			}
		}
	}

	/** Makes an endpoint (lowercase UrlConfig name) answer HTTP 200 with this body (an error page, "" ...); reset() ends it. */
	public void setAnswer(String endpoint, String body) {
		synchronized (api) {
			answers.put(endpoint, body);
		}
	}

	/** Binds a card at once (Baofoo channel) and, when cityId is given, saves its opening branch. */
	public void bindCard(String tel, String bankId, String cardNo, String realname, String idnum, String bankTel,
			String cityId, String branch) {
		synchronized (api) {
			User u = api.byTel(tel);
			String e = api.bindCard(u, bankId, cardNo, realname, idnum, bankTel, "1");
			if (e == null && cityId != null) {
				Map<String, String> p = new HashMap<>();
				p.put("uid", u.id);
				p.put("bank_id", u.card.id);
				p.put("city_id", cityId);
				p.put("open_bank", branch);
				JsonObject r = api.newSavebank(p);
				e = r.get("code").getAsInt() == Api.OK ? null : r.get("msg").getAsString();
			}
			if (e != null) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public void setTradePassword(String tel, String password) {
		synchronized (api) {
			api.byTel(tel).setTradePassword(password);
		}
	}

	/** Puts money in from the bound card ("hq" or "mon"), as a settled deposit with its trade record. */
	public void deposit(String tel, String account, String amount) {
		synchronized (api) {
			User u = api.byTel(tel);
			Api.Order o = new Api.Order("SEED" + api.next(), u.id, "seed", "mon".equals(account) ? "2" : "1",
					new BigDecimal(amount), api.today());
			api.orders.put(o.no, o);
			api.settle(o);
		}
	}

	/** Takes a content list ("notices", "activities") off the server until reset: it then answers an empty list. */
	public void withdraw(String list) {
		synchronized (api) {
			api.withdrawn.putIfAbsent(list, api.content.get(list));
			api.content.add(list, new com.google.gson.JsonArray());
		}
	}

	/** Forgets every user, code, order and setting, and puts withdrawn content back. */
	public void reset() {
		synchronized (api) {
			api.withdrawn.forEach(api.content::add);
			api.withdrawn.clear();
			api.users.clear();
			api.codes.clear();
			api.lastCodes.clear();
			api.orders.clear();
			api.browsed.clear();
			api.uploads.clear();
			api.accrued.clear();
			api.today = null;
			api.paymentsPaid = false;
			failing.clear();
			answers.clear();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static JsonObject loadContent() throws IOException {
		InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubdata/content.json");
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs/data/content.json"));
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	byte[] file(Map<String, String> p, String name) {
		String v = p.get("\0file:" + name);
		return v == null ? null : v.getBytes(StandardCharsets.ISO_8859_1);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<>();
			decode(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
			} else if (body.length > 0) {
				decode(new String(body, StandardCharsets.UTF_8), p);
			}
			JsonObject r = null;
			synchronized (api) {
				if (path.startsWith("/api/") && failing.contains(path.substring(5))) {
					send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
					return;
				} else if (path.startsWith("/api/") && answers.containsKey(path.substring(5))) {
					send(ex, 200, "text/html;charset=utf-8", answers.get(path.substring(5)).getBytes(StandardCharsets.UTF_8));
					return;
				} else if (path.startsWith("/api/")) {
					java.util.function.Function<Map<String, String>, JsonObject> h = api.routes.get(path.substring(5));
					r = h == null ? Api.env(404, "no such endpoint", null) : h.apply(p);
				} else if (path.equals("/gateway/baofoo/pay") || path.equals("/gateway/llpay/pay")) {
					r = api.gateway(path.contains("baofoo") ? "baofoo" : "llpay", p);
				}
			}
			if (r != null) {
				System.out.println("[stub] " + path + " " + r.get("code") + " " + r.get("msg").getAsString());
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] upload;
			String html;
			synchronized (api) {
				upload = api.uploads.get(path);
				html = api.page(path, p.getOrDefault("id", ""));
			}
			if (upload != null) {
				send(ex, 200, "image/jpeg", upload);
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				send(ex, 200, "image/png", png(path.hashCode()));
			} else if (html != null) {
				send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void decode(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (!kv.isEmpty()) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data: text fields into p, file contents into p under "\0file:" + name (bytes as ISO-8859-1). */
	private static void multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"");
		int at = indexOf(data, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(data, delim, start);
			int split = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || split < 0 || split > next) {
				break;
			}
			String head = new String(data, start, split - start, StandardCharsets.UTF_8);
			Matcher m = name.matcher(head);
			if (m.find()) {
				byte[] v = Arrays.copyOfRange(data, split + 4, next);
				boolean isFile = file.matcher(head).find();
				p.put(isFile ? "\0file:" + m.group(1) : m.group(1),
						new String(v, isFile ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 64x64 PNG of one colour (taken from seed). */
	static byte[] png(int seed) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = ((0x40 + (seed & 0x7f)) << 16) | ((0x40 + ((seed >> 8) & 0x7f)) << 8) | (0x40 + ((seed >> 16) & 0x7f));
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
