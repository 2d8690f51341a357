/*
 * Login screen with three routes. Password login goes through requestLogin with from=1. WeChat
 * authorization is only sent from here, and its answer arrives in WXEntryActivity. QQ login uses
 * this activity as the listener, and success stores openid and access_token in the "qq"
 * preferences before opening MainActivity with from=4.
 */
package cn.com.m.frendhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.m.frendhouse.BaseActivity;
import cn.com.m.frendhouse.MainActivity;
import cn.com.m.frendhouse.R;
import cn.com.m.frendhouse.config.Config;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IUiListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	public void login(View v) {
		// Both params end in "&", so an empty username or password leaves "=&" in the URL, and
		// requestLogin stops there with a toast.
		requestLogin("http://m.portal.example/api/login?" + param("username", R.id.edit_login_username)
				+ param("password", R.id.edit_login_password), 1);
	}

	// 微信登录：微信的回答到 wxapi.WXEntryActivity
	public void loginWeixin(View v) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true);
		api.registerApp(Config.WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "frendhouse";
		// Only a refused hand-off to WeChat is reported here; a sent request gets its result later
		// in WXEntryActivity.
		if (!api.sendReq(req)) {
			Toast.makeText(this, R.string.weixin_login_failure, Toast.LENGTH_SHORT).show();
		}
	}

	public void loginQQ(View v) {
		Tencent.createInstance(Config.QQ_APP_ID, getApplicationContext()).login(this, "all", this);
	}

	public void onComplete(Object response) {
		// optString yields "" for a missing key instead of throwing, so a reply without these keys
		// is still stored and the user goes on.
		JSONObject obj = (JSONObject) response;
		getSharedPreferences("qq", MODE_PRIVATE).edit()
				.putBoolean("useStatus", true)
				.putString("openid", obj.optString("openid"))
				.putString("access_token", obj.optString("access_token"))
				.commit();
		startActivity(new Intent(this, MainActivity.class).putExtra("from", 4));
		finish();
	}

	public void onError(UiError e) {
		// Errors and cancellation show the same login_fail toast.
		onCancel();
	}

	public void onCancel() {
		Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
	}
}
