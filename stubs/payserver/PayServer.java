/*
 * Stand-in for the pay server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the pay SDK's requests, computing each answer from the request. It is started with the
 * app id, AES key and vector and pay system it knows, and the pay types it offers with each type's
 * pay parameters. Its server list names itself (as 127.0.0.1 and as localhost); a token is issued
 * only for the known app id and a complete token request; pay status is unpaid until markPaid.
 * A request it refuses gets HTTP 400 and a flag other than the success one.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.pay.AesCipher;
import sdk.pay.CipherCodec;

public class PayServer {
	private static final String[] TOKEN_PARAMS = {"p1_usercode", "p2_order", "p3_money", "p4_returnurl",
		"p5_notifyurl", "p6_ordertime", "p7_sign", "p9_paymethod"};

	private final String appId;
	private final String keyAES;
	private final String vectorAES;
	private final String paySystem;
	private final JSONArray payTypes = new JSONArray();
	private final Map<String, JSONArray> payParams = new HashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Set<String> paidTokens = ConcurrentHashMap.newKeySet();
	private final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();
	private final List<String> crashLogs = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private String url;

	public PayServer(String appId, String keyAES, String vectorAES, String paySystem) {
		this.appId = appId;
		this.keyAES = keyAES;
		this.vectorAES = vectorAES;
		this.paySystem = paySystem;
	}

	/**
	 * Offers a pay type; params are its pay parameters as code, value pairs.
	 */
	public PayServer offer(String typeId, String typeName, String remark, boolean pilotRun, String... params)
		throws JSONException {
		payTypes.put(new JSONObject().put("typeid", typeId).put("typename", typeName).put("remark", remark)
			.put("IsPilotRun", pilotRun ? "1" : "0"));
		JSONArray list = new JSONArray();
		for (int i = 0; i + 1 < params.length; i += 2) {
			list.put(new JSONObject().put("paramcode", params[i]).put("paramvalue", params[i + 1]));
		}
		payParams.put(typeId, list);
		return this;
	}

	/**
	 * Starts serving and returns the server's address.
	 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		return url;
	}

	public void stop() {
		server.stop(0);
	}

	public void markPaid(String token) {
		paidTokens.add(token);
	}

	/**
	 * How many requests came for the path, such as /sdk/serverlist.
	 */
	public int requests(String path) {
		AtomicInteger count = requestCounts.get(path);
		return count == null ? 0 : count.get();
	}

	public List<String> crashLogs() {
		return crashLogs;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requestCounts.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String answer;
		try {
			answer = answer(path, query, exchange);
		} catch (Exception e) {
			answer = null;
		}
		int status = answer == null ? 400 : 200;
		byte[] body = (answer == null ? "{\"flag\":\"0\",\"msg\":\"refused\"}" : answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The answer's JSON, or null for a request it refuses.
	 */
	private String answer(String path, Map<String, String> query, HttpExchange exchange) throws Exception {
		if (path.equals("/sdk/serverlist")) {
			String key = "YOUR_KEY_PREFIX" + query.get("nonce");
			JSONObject info = new JSONObject(CipherCodec.decode(key, query.get("info")));
			if (!info.getString("SysFlag").equalsIgnoreCase(paySystem)) {
				return null;
			}
			String nextSync = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
			JSONArray servers = new JSONArray().put(url).put(url.replace("127.0.0.1", "localhost"));
			JSONObject list = new JSONObject().put("name", paySystem).put("nextSync", nextSync).put("servers", servers);
			return success("1", CipherCodec.encode(key, list.toString()));
		}
		if (path.equals("/sdk/" + paySystem.toUpperCase() + "/paystatus")) {
			String token = query.get("token");
			return tokens.contains(token) ? success("success", paidTokens.contains(token) ? "1" : "0") : null;
		}
		if (path.equals("/sdk/crash")) {
			crashLogs.add(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			return success("1", "");
		}
		if (!appId.equals(query.get("appid"))) {
			return null;
		}
		String info = URLDecoder.decode(query.get("info"), "UTF-8");
		byte[] plain = AesCipher.decrypt(Base64.getDecoder().decode(info), keyAES, vectorAES);
		JSONObject request = new JSONObject(new String(plain, "UTF-8"));
		String reply;
		if (path.equals("/sdk/token")) {
			for (String name : TOKEN_PARAMS) {
				if (request.optString(name).isEmpty()) {
					return null;
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			reply = new JSONObject().put("token", token).toString();
		} else if (!tokens.contains(request.getString("token"))) {
			return null;
		} else if (path.equals("/sdk/paytypes")) {
			reply = payTypes.toString();
		} else if (path.equals("/sdk/payparams") && payParams.containsKey(request.getString("paytypeid"))) {
			reply = new JSONObject().put("paramlist", payParams.get(request.getString("paytypeid"))).toString();
		} else {
			return null;
		}
		return success("1", Base64.getEncoder().encodeToString(AesCipher.encrypt(reply, keyAES, vectorAES)));
	}

	private static String success(String flag, String msg) throws JSONException {
		return new JSONObject().put("flag", flag).put("msg", msg).toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
