// Stand-in for the app's backend server, which cannot be had: a small HTTPS server that answers
// every method the app sends from the in-memory State and the catalogue in stubs/catalog.json.
package niupu.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves https://app-api.shop.example/openapi/cellphone/api?method=... and
 * https://cms-api.shop.example/home/... and /version/getinfo on port 443 of the address the
 * hosts file gives app-api.shop.example (127.0.0.1), plus GET
 * /images/&lt;name&gt;.png. Every API reply is HTTP 200 with the envelope
 * {success, msg, method, process_time, result}.
 */
public class StubServer {

	/** One method: computes the result from the call and the state, or throws Fail. */
	interface Handler {
		Object handle(Call c);
	}

	/** A refusal: success=false with this message. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** One request: body params, session and its member (null when not logged in). */
	static class Call {
		State st;
		Map<String, String> p;
		String session;
		State.Member member;
		String msg = "";

		String p(String key) {
			return p.get(key);
		}

		String p(String key, String def) {
			String v = p.get(key);
			return v == null ? def : v;
		}

		long num(String key, long def) {
			String v = p.get(key);
			if (blank(v))
				return def;
			try {
				return Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数错误: " + key);
			}
		}
	}

	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	private static final Map<String, Boolean> NEEDS_LOGIN = new HashMap<String, Boolean>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Writes a JsonNull result, which a handler returns to send "result":null. */
	private static final Gson NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	/**
	 * Stops the running server. It is kept in the system properties too, because each Robolectric
	 * sandbox loads these classes again: a later sandbox stops the earlier one's server and binds
	 * the port itself, so the state its tests reach is the one they read.
	 */
	private static Runnable stopper;
	private static final String STOPPER = "niupu.stub.stopper";
	private static State state;

	static void on(String method, boolean login, Handler h) {
		HANDLERS.put(method, h);
		NEEDS_LOGIN.put(method, login);
	}

	static {
		AccountMethods.register();
		ShopMethods.register();
		GoodsMethods.register();
		OrderMethods.register();
		AddressMethods.register();
	}

	public static synchronized State state() {
		if (state == null)
			state = new State();
		return state;
	}

	public static synchronized void start() {
		Object running = System.getProperties().get(STOPPER);
		if (stopper != null && running == stopper)
			return;
		if (running instanceof Runnable)
			((Runnable) running).run();
		try {
			char[] pass = System.getProperty("stub.keyStorePassword", "").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			state();
			HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app-api.shop.example"), 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			s.createContext("/", StubServer::exchange);
			ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(pool);
			s.start();
			stopper = () -> {
				s.stop(0);
				pool.shutdownNow();
			};
			System.getProperties().put(STOPPER, stopper);
			System.out.println("[stub] serving https on " + s.getAddress());
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	private static void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", png(path.substring(8)));
				return;
			}
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String method = query.get("method");
			if (method == null)
				method = path.substring(1);
			boolean api = path.equals("/openapi/cellphone/api") || path.startsWith("/home/")
					|| path.equals("/version/getinfo");
			if (!api) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> env = answer(method, query.get("sign"), query.get("session"), body);
			String json = (env.get("result") instanceof JsonNull ? NULLS : GSON).toJson(env);
			send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The envelope for one call; the handler runs with the state locked. */
	static Map<String, Object> answer(String method, String sign, String session, Map<String, String> body) {
		long t0 = System.currentTimeMillis();
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		boolean ok = false;
		String msg;
		Object result = null;
		Handler h = HANDLERS.get(method);
		try {
			if (h == null)
				throw new Fail("未知的接口: " + method);
			if (sign == null || !sign.equals(sign(body)))
				throw new Fail("签名错误");
			State st = state();
			synchronized (st) {
				Call c = new Call();
				c.st = st;
				c.p = body;
				c.session = session == null ? "" : session;
				c.member = st.bySession(c.session);
				if (NEEDS_LOGIN.get(method) && c.member == null)
					throw new Fail("请先登录");
				result = h.handle(c);
				msg = c.msg;
				ok = true;
			}
		} catch (Fail f) {
			msg = f.getMessage();
		} catch (RuntimeException e) {
			e.printStackTrace();
			msg = "服务器内部错误: " + e;
		}
		env.put("success", ok);
		env.put("msg", msg);
		env.put("method", method);
		env.put("process_time", System.currentTimeMillis() - t0);
		if (ok && result != null)
			env.put("result", result);
		return env;
	}

	/** The app's sign: MD5 hex of key+value over the body params in ascending key order. */
	static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
			sb.append(e.getKey()).append(e.getValue());
		return md5(sb.toString());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** application/x-www-form-urlencoded, UTF-8; a repeated key keeps its last value. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** A 16x16 PNG of one colour, taken from the name's hash. */
	static byte[] png(String name) throws IOException {
		int rgb = name.hashCode();
		int w = 16;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int y = 0, i = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 64];
		int n = d.deflate(buf);
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 }, 13);
		chunk(out, "IDAT", buf, n);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len });
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		out.write(t);
		out.write(data, 0, len);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}

	// ---- helpers shared by the handler files ----

	/** A JSON object from key, value pairs, in order; null values are left out of the reply. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Page nPage (1-based) of limit items. */
	static <T> List<T> page(List<T> all, long nPage, long limit) {
		int from = (int) Math.min(all.size(), Math.max(0, (nPage - 1) * limit));
		int to = (int) Math.min(all.size(), from + limit);
		return all.subList(from, to);
	}

	static int pages(int n, long limit) {
		return (int) ((n + limit - 1) / limit);
	}

	static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
