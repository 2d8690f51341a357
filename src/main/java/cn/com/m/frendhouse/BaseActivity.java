/*
 * Shared base for the app's screens. It keeps a static list of live activities so exit() can
 * finish them all, and builds query strings from input fields. requestLogin blocks a URL with an
 * empty field, and getContent runs the GET on a worker thread, then hands the body to onContent on
 * the UI thread. The default onContent reads a login or registration reply: success is stored in
 * the "loginfo" preferences and opens MainActivity, and anything else shows a toast.
 */
package cn.com.m.frendhouse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.m.frendhouse.config.NetworkTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	// 本应用打开着的界面
	private static final List<Activity> activities = new ArrayList<Activity>();
	// 登录 1，注册 2
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass must call super.onCreate, or exit() will not reach that screen; onDestroy
		// removes it again so the list holds only live screens.
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	// 关闭所有界面，退出程序
	public void exit() {
		for (Activity a : activities) {
			a.finish();
		}
	}

	// 请求参数 name=输入框的值&
	protected String param(String name, int id) {
		return name + "=" + Uri.encode(((EditText) findViewById(id)).getText().toString().trim()) + "&";
	}

	// 登录与注册共用：有空栏则提示，否则请求 url
	protected void requestLogin(String url, int from) {
		// param always ends a field with "&", so any field left blank, even the last one, shows up
		// as "name=&". For example, a password of "  " is trimmed to "" and gives "password=&".
		if (url.contains("=&")) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept for onContent, which passes it to MainActivity as the "from" extra (1 login, 2
		// register).
		this.from = from;
		getContent(url);
	}

	// 后台 GET url，结果在主线程交给 onContent
	protected void getContent(final String url) {
		new Thread(new Runnable() {
			public void run() {
				final String json = NetworkTool.getContent(url);
				runOnUiThread(new Runnable() {
					public void run() {
						onContent(json);
					}
				});
			}
		}).start();
	}

	// 登录或注册的回答
	protected void onContent(String json) {
		String msg = getString(R.string.login_fail);
		try {
			JSONObject obj = new JSONObject(json);
			// A null body after a network failure, malformed JSON or a missing "result" key all
			// throw into the catch, which leaves the generic login_fail text.
			if (obj.getBoolean("result")) {
				getSharedPreferences("loginfo", MODE_PRIVATE).edit()
						.putBoolean("result", true)
						.putString("intent_url", obj.getString("url"))
						.putString("intent_url_index", "http://m.portal.example")
						.commit();
				MainActivity.loginFlag = false;
				startActivity(new Intent(this, MainActivity.class).putExtra("from", from));
				finish();
				return;
			}
			// A failed reply without "msg" keeps login_fail. For example, {"result":false} toasts
			// the default text.
			msg = obj.optString("msg", msg);
		} catch (Exception e) {
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
