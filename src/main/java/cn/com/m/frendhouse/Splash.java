/*
 * Shows a splash screen while a background thread fetches version JSON from the server. The result
 * goes through a Message Bundle to the main-thread handler. The handler compares the server
 * verCode with Config.getVerCode and either starts UpdateApplication.newUpdate or opens
 * MainActivity and finishes.
 */
package cn.com.m.frendhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.m.frendhouse.config.Config;
import cn.com.m.frendhouse.config.NetworkTool;
import cn.com.m.frendhouse.config.UpdateApplication;

import org.json.JSONObject;

public class Splash extends Activity {

	private final int SPLASH_DISPLAY_LENGHT = 3000;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String verjson = msg.getData().getString("verJson");
			Log.i("RG", "请求结果:" + verjson);

			// A null or blank response skips the version check and opens the main page.
			if (verjson == null || "".equals(verjson.trim())) {
				// 没有获取到版本信息时直接进入主页面
				startActivity(new Intent(Splash.this, MainActivity.class));
				finish();
			} else {
				try {
					// 解析json数据
					JSONObject obj = new JSONObject(verjson);
					Config.newVerCode = Integer.parseInt(obj
							.getString("verCode"));
					Config.newVerName = obj.getString("verName");
					Log.i("RG", "newVerCode--->>>" + Config.newVerCode);
					Log.i("RG", "newVerName--->>>" + Config.newVerName);
				} catch (Exception e) {
					// With a code of -1, an update starts only if getVerCode returns less than -1.
					Config.newVerCode = -1;
					Config.newVerName = "";
				}

				int oldVersion = Config.getVerCode(Splash.this);

				// Example: installed 3, server "5" starts the update, and Splash is not finished
				// on this path.
				if (oldVersion < Config.newVerCode) {
					// 升级
					UpdateApplication.newUpdate(Splash.this);
				} else {
					// 进入主页面
					Intent mainIntent = new Intent(Splash.this,MainActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}

			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash1);

		// 开辟一个新的线程用于检测版本号
		new Thread(runnable).start();

	}

	//服务器版本号地址
	private static final String VERSION_URL = "http://m.portal.example/api/check_version";

	/**
	 * Runs off the main thread because NetworkTool.getContent does network I/O; a null result is
	 * handled above.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			// 获取服务器版本号
			String verjson = NetworkTool.getContent(VERSION_URL);
			// 把从服务器端获取到的verjson包装到message里面----》用于在Handler里面调用
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("verJson", verjson);
			msg.setData(data);
			// 把msg发送给handler处理
			handler.sendMessage(msg);
		}
	};


}
