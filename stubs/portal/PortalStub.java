// Stand-in for the portal server m.portal.example: a JDK HttpServer on a local port answering what the
// app asks. Version from the constructor, users in memory; reached through http.proxyHost/proxyPort.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class PortalStub {
	// 商户设置
	static final String APP_ID = "YOUR_WX_APP_ID", PARTNER_ID = "YOUR_MCH_ID", KEY = "YOUR_API_KEY";

	private final HttpServer server;
	private final Map<String, String> users = new HashMap<>();

	public PortalStub(String verCode, String verName) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/check_version", ex -> reply(ex, Map.of("verCode", verCode, "verName", verName)));
		server.createContext("/api/login", ex -> {
			Map<String, String> q = query(ex);
			reply(ex, q.get("password").equals(users.get(q.get("username"))) ? signIn() : Map.of("result", false));
		});
		server.createContext("/api/register", ex -> {
			Map<String, String> q = query(ex);
			boolean added = users.putIfAbsent(q.get("username"), q.get("password")) == null;
			reply(ex, added ? signIn() : Map.of("result", false, "msg", "用户名已被注册"));
		});
		server.createContext("/payment/blank/wxp_", ex -> {
			String path = ex.getRequestURI().getPath();
			Map<String, String> pay = new TreeMap<>(Map.of("appid", APP_ID, "partnerid", PARTNER_ID,
					"prepayid", path.substring(path.indexOf("wxp_") + 4), "package", "Sign=WXPay",
					"noncestr", UUID.randomUUID().toString().replace("-", ""),
					"timestamp", "" + System.currentTimeMillis() / 1000));
			try { // 签名：按键排序的参数接上密钥，取 MD5
				byte[] md5 = MessageDigest.getInstance("MD5").digest((pay + KEY).getBytes(StandardCharsets.UTF_8));
				pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
			} catch (Exception e) {
				throw new IOException(e);
			}
			reply(ex, pay);
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// 登录成功：WebView 登录页地址
	private static Map<String, Object> signIn() {
		return Map.of("result", true, "url", "http://m.portal.example/user/signin/" + UUID.randomUUID());
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void reply(HttpExchange ex, Map<String, ?> json) throws IOException {
		byte[] body = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
