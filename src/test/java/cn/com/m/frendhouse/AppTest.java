/*
 * Robolectric tests that drive the app against a local PortalStub HTTP server. portal() starts the
 * server and points the HTTP proxy properties at it, so requests to the portal host are answered
 * locally. Helpers start activities, fill fields and press buttons by child index. await polls for
 * results from worker threads while running the main looper. The tests cover the version check,
 * the update dialog, menu and back-key handling, password, WeChat and QQ login, registration and
 * WeChat payment.
 */
package cn.com.m.frendhouse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.m.frendhouse.activity.LoginActivity;
import cn.com.m.frendhouse.activity.RegActivity;
import cn.com.m.frendhouse.config.Config;
import cn.com.m.frendhouse.wxapi.WXEntryActivity;
import cn.com.m.frendhouse.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static final String INDEX = "http://m.portal.example";
	/**
	 * The order must match the values passed to press: username first, then password.
	 */
	static final int[] LOGIN = { R.id.edit_login_username, R.id.edit_login_password };
	PortalStub portal;

	void portal(String verCode) throws Exception {
		// The stub reports this verCode with verName "1.1"; newerVersionAsksToUpdate looks for
		// "1.1" in the dialog.
		portal = new PortalStub(verCode, "1.1");
		// HttpURLConnection sends plain http through the proxy given by these system properties.
		// Each call points them at the newly started stub's port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + portal.port());
	}

	@After
	public void stop() {
		// portal stays null in tests that never start a server.
		if (portal != null) portal.stop();
	}

	// 等后台线程（最多 5 秒）
	static void await(BooleanSupplier done) throws Exception {
		// Up to 50 rounds of 100 ms, so about 5 seconds. Running the main looper delivers
		// callbacks posted from worker threads. A timeout does not fail here; the caller's
		// assertions catch it.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	static Intent next(Activity a) throws Exception {
		// The one-element array lets the lambda store its result. The intent is consumed once
		// found, and null comes back if none is started within the wait.
		Intent[] it = new Intent[1];
		await(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	static <T extends Activity> T start(Class<T> c, Intent it) {
		// setup() takes the activity through create, start and resume, so views exist on return.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	static WebView web(Activity a) {
		return a.findViewById(R.id.webView1);
	}

	static String loaded(Intent it) {
		// Starts MainActivity with the intent and returns the URL its WebView last loaded.
		return shadowOf(web(start(MainActivity.class, it))).getLastLoadedUrl();
	}

	static boolean offers(MainActivity main, int item) {
		// Builds a fresh menu each time, so the answer reflects the current state.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu.findItem(item) != null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// 填写各栏，再按父布局中第 button 个子控件
	static void press(Activity a, int button, int[] ids, String... values) {
		// Values fill ids in order, and fields beyond the values are left as they are. The button
		// is found by its position in the first field's parent: in these tests 2 is password
		// login, 3 WeChat, 4 QQ, and 6 is register.
		for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
		((ViewGroup) a.findViewById(ids[0]).getParent()).getChildAt(button).performClick();
	}

	@Test
	public void versionCheckOpensPortal() throws Exception {
		// With verCode "1", Splash is expected to finish and open MainActivity on the portal index
		// with JavaScript on and the app's user agent.
		portal("1");
		Splash splash = start(Splash.class, null);
		WebView web = web(start(MainActivity.class, next(splash)));
		assertTrue(splash.isFinishing());
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("portalmobile-android", web.getSettings().getUserAgentString());
		// A non-numeric version, and then no server at all, must still lead Splash to start the
		// next screen.
		portal.stop();
		portal("x");
		assertNotNull(next(start(Splash.class, null)));
		portal.stop();
		assertNotNull(next(start(Splash.class, null)));
	}

	@Test
	public void newerVersionAsksToUpdate() throws Exception {
		portal("2");
		// Negative is expected to start an intent with no data (MainActivity), and positive to
		// view UPDATE_APK_URL.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			Splash splash = start(Splash.class, null);
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
			dialog.getButton(button).performClick();
			Intent it = next(splash);
			assertTrue(splash.isFinishing());
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? Config.UPDATE_APK_URL : null, it.getDataString());
			// Cleared so the next pass waits for its own dialog, not the previous one.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void menuLinksAndBackKey() {
		LoginActivity login = start(LoginActivity.class, null);
		MainActivity main = start(MainActivity.class, null);
		WebView web = web(main);
		assertTrue(offers(main, R.id.menu_btn_login));
		shadowOf(main).clickMenuItem(R.id.menu_btn_login);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, INDEX + "/user/register");
		((MainActivity.AndroidJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction"))
				.showButtonType("reg");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, INDEX + "/payment/blank/wxp_1");
		// getNextStartedActivity returns the most recently started intent first. The classes are
		// therefore listed in the reverse order of the four actions above: menu login, register
		// link, JavaScript "reg", and payment link.
		for (Class<?> c : new Class<?>[] { WXPayEntryActivity.class, RegActivity.class, RegActivity.class,
				LoginActivity.class }) {
			assertEquals(c.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// 有历史时后退，没有时按两次退出
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history, back goes back in the WebView. Without history, the first press only shows
		// a toast.
		shadowOf(web).setCanGoBack(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// The second press must finish MainActivity and also the LoginActivity started earlier.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing() && login.isFinishing());
	}

	/**
	 * Registers "li" with password "pw" (the empty company name is not sent for personal accounts)
	 * and returns a fresh login screen.
	 */
	LoginActivity login() throws Exception {
		portal("1");
		reg(false, "li", "");
		return start(LoginActivity.class, null);
	}

	@Test
	public void passwordLoginSignsInThenQuit() throws Exception {
		LoginActivity a = login();
		// An empty password gives "password=&", so no request is made. The toast is reset so the
		// next await waits for a new toast.
		press(a, 2, LOGIN, "li", "");
		assertEquals("请填写完整", toast());
		ShadowToast.reset();
		// A wrong password gets a reply without "msg", so the default "登录失败" is shown.
		press(a, 2, LOGIN, "li", "bad");
		await(() -> toast() != null);
		assertEquals("登录失败", toast());
		press(a, 2, LOGIN, "li", "pw");
		// The test expects the sign-in URL to load hidden, the first onPageFinished to move to the
		// index, and the second, after 200 ms, to show the WebView.
		MainActivity main = start(MainActivity.class, next(a));
		WebView web = web(main);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(INDEX + "/user/signin/"));
		assertEquals(View.INVISIBLE, web.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(offers(main, R.id.menu_btn_quit));

		// Quit is expected to start MainActivity on the logout URL, after which a new MainActivity
		// offers login again.
		shadowOf(main).clickMenuItem(R.id.menu_btn_quit);
		assertEquals(INDEX + "/user/logout", loaded(shadowOf(main).getNextStartedActivity()));
		assertTrue(offers(start(MainActivity.class, null), R.id.menu_btn_login));
	}

	@Test
	public void weixinLoginReachesPortal() throws Exception {
		press(login(), 3, LOGIN);
		assertEquals("微信登录失败", toast()); // 本机没有微信：sendReq 答 false
		ShadowToast.reset();
		SendAuth.Resp resp = new SendAuth.Resp();
		// A default Resp has errCode 0, so this code is expected in the portal path
		// /wechat/login/c1.
		resp.code = "c1";
		WXEntryActivity wx = start(WXEntryActivity.class, null);
		wx.onResp(resp);
		assertEquals(INDEX + "/wechat/login/c1", loaded(next(wx)));
		// A cancelled authorization must only toast.
		resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
		start(WXEntryActivity.class, null).onResp(resp);
		assertEquals("微信登录失败", toast());
	}

	@Test
	public void qqLoginReachesPortal() throws Exception {
		LoginActivity a = login();
		press(a, 4, LOGIN);
		// The QQ login here completes at once, so the loaded URL is expected to carry the openid,
		// the QQ app id and the token.
		assertTrue(loaded(shadowOf(a).getNextStartedActivity()).matches(INDEX + "/qq/qqlogin/.+/YOUR_QQ_APP_ID/.+"));
		a.onCancel();
		assertEquals("登录失败", toast());
	}

	/**
	 * Picks the account type, checks that the company block is shown only for company accounts,
	 * fills all five fields and presses register. Returns the started intent, or null when none is
	 * started.
	 */
	static Intent reg(boolean company, String username, String companyName) throws Exception {
		RegActivity a = start(RegActivity.class, null);
		a.findViewById(company ? R.id.bt_reg_company : R.id.bt_reg_personal).performClick();
		assertEquals(company, a.findViewById(R.id.ll_company).isShown());
		press(a, 6, new int[] { R.id.edit_reg_username, R.id.edit_reg_password, R.id.edit_reg_email,
				R.id.edit_reg_mobile, R.id.edit_reg_companyName }, username, "pw", "a@b.cn", "138", companyName);
		return next(a);
	}

	@Test
	public void registerPersonalAndCompany() throws Exception {
		portal("1");
		for (boolean company : new boolean[] { false, true }) {
			// Usernames "wangfalse" and "wangtrue" differ, so both passes register new users.
			assertTrue(loaded(reg(company, "wang" + company, "友家公司")).startsWith(INDEX + "/user/signin/"));
		}
		// Reusing "wangfalse" makes the server answer with its own "msg", which is toasted instead
		// of the default.
		assertNull(reg(false, "wangfalse", ""));
		assertEquals("用户名已被注册", toast());
		// A company account with an empty name is stopped locally by the "companyName=&" check.
		assertNull(reg(true, "sun", ""));
		assertEquals("请填写完整", toast());
	}

	// 支付页取订单参数交给微信（sendReq 答 false），再代微信回答 errCode
	static String pay(int errCode, boolean sent) throws Exception {
		// The log is cleared so the sendReq check sees only this run.
		ShadowLog.clear();
		WXPayEntryActivity pay = start(WXPayEntryActivity.class,
				new Intent().putExtra("url", INDEX + "/payment/blank/wxp_42"));
		assertTrue(ShadowToast.showedToast("正在获取预支付订单…"));
		await(pay::isFinishing);
		// The failure toast is expected in both cases: with a server the order is built but
		// sendReq answers false, and without a server the body is null.
		assertEquals("支付失败", toast());
		// A "sendReq" log line shows that the order reached sendReq. With the server stopped,
		// parsing fails first and nothing is logged.
		assertEquals(sent, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq")));
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		// A second instance without "url" only answers onResp, as when WeChat returns a payment
		// result.
		pay = start(WXPayEntryActivity.class, null);
		pay.onResp(resp);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pay.isFinishing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void payLinkSendsOrderAndShowsResult() throws Exception {
		portal("1");
		// errCode 0 must give the success text, and -2 (with no server) the failure text.
		assertTrue(pay(0, true).startsWith("支付成功"));
		portal.stop();
		assertTrue(pay(-2, false).startsWith("支付失败"));
	}
}
