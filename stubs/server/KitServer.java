package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the analytics kit's server (ark.cocounion.com), which can't be reached here.
 * Runs and tests reach it as the JVM's HTTP proxy: it listens on 127.0.0.1 at http.proxyPort,
 * and sees the kit's own addresses whole. /as/s answers the settings it was given, /as/r records
 * each report, /as/redeem answers from the codes it was given.
 */
public class KitServer implements HttpHandler {
	private final HttpServer server;
	private JSONObject settings = new JSONObject();
	private final Map<String, Integer> codes = new HashMap<String, Integer>();
	private final Set<String> usedCodes = new HashSet<String>();
	/** The JSON of each report, in the order they came. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public KitServer() throws IOException {
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void setSettings(JSONObject data) {
		settings = data;
	}

	public void addCode(String code, int returnId) {
		codes.put(code, returnId);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String answer;
		try {
			if (path.equals("/as/s")) {
				boolean signed = md5(query.get("4") + "&" + query.get("5") + "&" + query.get("7") + "&"
						+ query.get("8") + "&" + query.get("9") + "&" + query.get("47") + "&").equals(query.get("99"));
				answer = signed ? new JSONObject().put("status", "ok").put("data", settings).toString()
						: "{\"status\":\"error\"}";
			} else if (path.equals("/as/r")) {
				reports.add(query.get("d"));
				answer = "{\"status\":\"ok\"}";
			} else if (path.equals("/as/redeem")) {
				answer = redeem(query).toString();
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized JSONObject redeem(Map<String, String> query) throws Exception {
		String code = query.get("code");
		String sign = md5(code + "&" + query.get("appid") + "&" + query.get("channel") + "&"
				+ query.get("device") + "&");
		JSONObject answer = new JSONObject();
		if (!sign.equals(query.get("sign"))) {
			return answer.put("status", 3).put("msg", "bad signature");
		}
		if (!code.matches("[A-Za-z0-9]+")) {
			return answer.put("status", 4).put("msg", "malformed code");
		}
		if (!codes.containsKey(code)) {
			return answer.put("status", -1).put("msg", "unknown code");
		}
		if (!usedCodes.add(code)) {
			return answer.put("status", 1).put("msg", "code used");
		}
		return answer.put("status", 0).put("returnId", codes.get(code));
	}

	private static Map<String, String> parse(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
