/*
 * Hosts the app's web portal in a WebView and chooses which page to open from the "from" intent
 * extra and from saved preferences. initWebIndex sets url and urlIndex, then posts a message so
 * webViewSetting sets up the WebView on the main looper. When url is non-empty, that page loads
 * hidden first; onPageFinished then loads urlIndex, clears history and shows the view. Link
 * interception and the "AndroidFunction" JavaScript bridge open the login, register and payment
 * screens. The back key walks WebView history before a double press exits.
 */
package cn.com.m.frendhouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.m.frendhouse.activity.LoginActivity;
import cn.com.m.frendhouse.activity.RegActivity;
import cn.com.m.frendhouse.config.Config;
import cn.com.m.frendhouse.wxapi.WXPayEntryActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends BaseActivity {
	// 声明一个常量标识
	private static final int HANDLER_LOAD_URL = 1;
	/**
	 * Lets the inner WebViewClient build Toasts without qualifying the outer instance.
	 */
	final Activity activity = this;
	/**
	 * Volatile because the Timer thread in doubleExit resets it while the UI thread reads it.
	 */
	private volatile boolean isExit = false;
	private WebView webView;
	private ProgressBar pb;

	/**
	 * Once true, it stays true, so every later onPageFinished clears WebView history.
	 */
	private boolean indexFlag = false;
	private String urlIndex;
	/**
	 * Marks that the next finished page should reveal the hidden WebView.
	 */
	private boolean secondFlag = false;
	/**
	 * A first page that is loaded while the view is hidden; null or empty skips that step.
	 */
	private String url;
	private boolean weiXinFlag = false;

	/**
	 * Static, so its value outlives this instance; true means urlIndex has already been requested
	 * and onPageFinished must not load it again.
	 */
	public static boolean loginFlag = false;

	/**
	 * Static so the inner WebViewClient and later callbacks see the value resolved in
	 * initWebIndex.
	 */
	private static int from;

	/**
	 * Selects which menu resource onCreateOptionsMenu inflates.
	 */
	public boolean menuFlag = false;

	private final String tag = "MainActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		webView = findViewById(R.id.webView1);
		pb = findViewById(R.id.pb);

		initWebIndex();

		Log.i(tag, "create了");
	}

	/**
	 * 页面初始化
	 */
	private void initWebIndex() {

		// 1.检测传入的from
		SharedPreferences sp = getSharedPreferences("loginfo", MODE_PRIVATE);

		// 0 when the extra is absent, e.g. when the app is started from Splash.
		from = getIntent().getIntExtra("from", 0);

		// 判断是否微信支付
		SharedPreferences spWeixin = getSharedPreferences("weixin", MODE_PRIVATE);
		if (spWeixin != null) {
			int weixinPay = spWeixin.getInt("from", 0);
			// A "weixin" preference of 3 overrides whatever the intent passed.
			if (weixinPay == 3) {
				from = 3;
			}
		}

		Log.i(tag, "from .. " + from);

		boolean none_login = false;
		// 2.创建Messag对象
		Message ms = new Message();

		// Cases 1 to 4 read per-channel preferences; a from value with no case still counts as
		// nonzero below.
		switch (from) {
		case 0: // 没有传入from
			// 检测quit状态
			menuFlag = sp.getBoolean("menuFlag", false);
			boolean quitFlag = sp.getBoolean("quitFlag", false);

			// Set by logout(); the new instance opens the logout page visibly, and clearing
			// loginfo stops the next launch from logging out again.
			if (quitFlag) {// 是否需要退出(已经退出)
				url = "";
				urlIndex = "http://m.portal.example/user/logout";
				weiXinFlag = true;
				none_login = true;

				sp.edit().clear().commit();
			}
			break;
		case 1: // 登录界面填写的网址
		case 2: // 注册界面填写的网址
			if (sp != null) {
				boolean result = sp.getBoolean("result", false);
				// url is set only when result is true; otherwise it stays null and urlIndex loads
				// directly.
				if (result) {
					url = sp.getString("intent_url", "");
				}
				urlIndex = sp.getString("intent_url_index", "");
				Log.i(tag, "sp .. url=" + url + "\turlIndex=" + urlIndex);
			}
			break;
		case 3: // 微信登录回调
			// 3.接受数据
			SharedPreferences sp3 = getSharedPreferences("weixin", MODE_PRIVATE);
			boolean result = sp3.getBoolean("useStatus", false);
			if (result) {
				weiXinFlag = true;
				String code = sp3.getString("code", "");
				urlIndex = "http://m.portal.example/wechat/login/" + code;
				Log.i(tag, "WeiXin==>" + url);
			}
			// Cleared whether or not useStatus was true, so a callback is consumed only once.
			sp3.edit().clear().commit();
			break;
		case 4: // QQ登录回调
			SharedPreferences sp4 = getSharedPreferences("qq", MODE_PRIVATE);
			result = sp4.getBoolean("useStatus", false);
			if (result) {
				weiXinFlag = true;
				String openid = sp4.getString("openid", "");
				String access_token = sp4.getString("access_token", "");
				urlIndex = "http://m.portal.example/qq/qqlogin/" + access_token
						+ "/" + Config.QQ_APP_ID + "/" + openid;

				Log.i(tag, "qq==>openid=" + openid);

				// Unlike the WeChat case, the qq preferences are cleared only when useStatus is
				// true.
				sp4.edit().clear().commit();
			}
			break;
		}
		// Any nonzero from also switches the menu to the quit variant and saves that choice.
		if (from != 0) {
			none_login = true;
			// 调整menu状态
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("menuFlag", true);
			editor.commit();
			menuFlag = true;
		}
		// 5.假如没有登录传入,并且不需要退出
		if (!none_login) {
			url = "";
			urlIndex = "http://m.portal.example";
		}

		// 6.handler处理消息
		ms.what = HANDLER_LOAD_URL;
		// Delivered after onCreate returns, so setContentView and findViewById have already run.
		handler.sendMessage(ms);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		if (menuFlag) {
			inflater.inflate(R.menu.menu_quit, menu);
		} else {
			inflater.inflate(R.menu.menu_login, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;

		int id = item.getItemId();

		if (id == R.id.menu_btn_login) {

			// 1.转到Login页面
			Intent it = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(it);

		} else if (id == R.id.menu_btn_quit) {

			logout();

		} else {
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	private void logout() {
		// CLEAR_TOP restarts this activity without the "from" extra, so the new instance takes
		// case 0 and reads the quitFlag written below.
		Intent it = new Intent(MainActivity.this, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		// 关闭自己
		finish();

		menuFlag = false;

		if (!menuFlag) {
			Log.i(tag, "reset login icon");
			// 调整menu状态
			SharedPreferences sp = getSharedPreferences("loginfo", MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor et = sp.edit();
				et.putBoolean("menuFlag", false);
				et.putBoolean("quitFlag", true);
				et.commit();
			}
		}
	}

	/**
	 * 设置并加载网页的handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			switch (msg.what) {
			case HANDLER_LOAD_URL:
				webViewSetting();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called through the handler, so every call registers the bridge and clients again before it
	 * loads a page.
	 */
	public void webViewSetting() {
		// 通过addJavascriptInterface()将Java对象映射到JS对象
		// 参数1：Java对象
		// 参数2：Javascript对象名
		webView.addJavascriptInterface(new AndroidJavaScriptInterface(),
				"AndroidFunction");
		// 设置js可用
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认的缓存使用模式

		webView.getSettings().setUserAgentString("portalmobile-android");

		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());// 启动Webview.

		// Example: from 1 with a saved url loads it hidden and leaves loginFlag false, so
		// onPageFinished then loads urlIndex; an empty url loads urlIndex visibly and sets
		// loginFlag so no second load happens.
		if (url != null && url.length() > 0) {
			webView.setVisibility(View.INVISIBLE);
			webView.loadUrl(url);
		} else {

			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(urlIndex);
			loginFlag = true;
		}
		Log.i(tag, "url=" + url + "   urlIndex=" + urlIndex);
	}

	// 保证双击退出才起作用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.i(tag, "goback=" + webView.canGoBackOrForward(2));

			// History is consumed first, so the exit prompt appears only on the first page.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				doubleExit();
			}

		}
		// Back handling goes on to the empty onBackPressed below, so the default finish does not
		// run.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
	}

	public void doubleExit() {
		// The first press arms a 2000 ms window; a second press inside it calls exit(), and a
		// later one starts over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 2秒钟后将isExit复位
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
					// Cancelling the Timer ends its thread after its single task.
					tExit.cancel();
				}
			}, 2000);
		} else {
			exit();
		}
	}

	// =============================================
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(activity, "Oh no! " + description,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Reveal is delayed 200 ms after the second page finishes loading.
			if (secondFlag) {
				secondFlag = false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						webView.setVisibility(View.VISIBLE);
					}
				}, 200);
			}

			if (indexFlag) {
				// Drops the hidden first page from history so that Back cannot return to it.
				webView.clearHistory();

			}

			// Runs once, after the hidden first page finishes; the flags set here make the next
			// finish reveal the view and clear history.
			if (!loginFlag && from != 0) {
				webView.loadUrl(urlIndex);

				indexFlag = true;
				loginFlag = true;
				secondFlag = true;
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i(tag + "url", url + "--->url");

			// Matched by substring in this order, so a URL containing "/user/logout" never reaches
			// the login check.
			if (url.indexOf("/user/logout") != -1) {

				logout();

			} else if (url.indexOf("/user/login") != -1) {
				Intent it = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(it);
			} else if (url.indexOf("/user/register") != -1) {
				Intent it = new Intent(MainActivity.this, RegActivity.class);
				startActivity(it);
			} else if (url.indexOf("m.portal.example/payment/blank/wxp_") != -1) {

				// 跳转到微信支付页面
				Log.i(tag, "shouldOverrideUrlLoading-WXPayEntryActivity...");

				Log.i("reg", "微信支付");
				Intent intent = new Intent();
				intent.putExtra("url", url);
				// 微信效验支付
				intent.setClass(MainActivity.this,WXPayEntryActivity.class);
				startActivity(intent);

			}
			// The default result is false, so the WebView still loads the URL as well as starting
			// any activity above.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	final class AndroidJavaScriptInterface {

		@JavascriptInterface
		public void showButtonType(String type) {
			Log.i("HTML", type);
			if (type.equals("login")) {
				Intent it = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(it);
			} else if (type.equals("reg")) {
				
				Intent it = new Intent(MainActivity.this, RegActivity.class);
				startActivity(it);
			}
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);// 设置进度值
			// The bar stays hidden only at 100, and any later progress below 100 shows it again.
			if (newProgress == 100) {
				// 网页加载完毕，隐藏进度条
				pb.setVisibility(View.GONE);
			} else {
				// 网页正在加载，显示进度条
				pb.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
