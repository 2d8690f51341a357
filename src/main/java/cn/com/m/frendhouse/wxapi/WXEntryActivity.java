/*
 * Receives the WeChat authorization answer. handleIntent in onCreate passes it to onResp. On
 * success, onResp stores the code, from=3 and a use flag in the "weixin" preferences and opens
 * MainActivity; otherwise it shows a failure toast. Either way the screen finishes.
 */
package cn.com.m.frendhouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.m.frendhouse.MainActivity;
import cn.com.m.frendhouse.R;
import cn.com.m.frendhouse.config.Config;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信登录的回调界面（微信SDK约定的类名）
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false).handleIntent(getIntent(), this);
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		// A cancel such as ERR_USER_CANCEL, any other error, or a response that is not an
		// authorization all lead to the toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			getSharedPreferences("weixin", MODE_PRIVATE).edit()
					.putInt("from", 3)
					.putBoolean("useStatus", true)
					.putString("code", ((SendAuth.Resp) resp).code)
					.commit();
			// Unlike password and QQ login, no "from" extra is sent; the source value 3 is only in
			// the "weixin" preferences.
			startActivity(new Intent(this, MainActivity.class));
		} else {
			Toast.makeText(this, R.string.weixin_login_failure, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
