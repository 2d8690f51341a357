/*
 * Blocking HTTP GET helper; callers must run it off the UI thread, as BaseActivity.getContent
 * does.
 */
package cn.com.m.frendhouse.config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NetworkTool {

	// GET 请求，返回 UTF-8 文本；任何失败返回 null
	public static String getContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// The "\\A" delimiter makes next() return the whole stream as one token. An empty body
			// makes next() throw, so it also yields null.
			return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return null;
		}
	}
}
