/*
 * Serves two roles. Started with a "url" extra, it fetches order parameters through
 * BaseActivity.getContent, sends them to WeChat as a PayReq and finishes. Started by WeChat,
 * handleIntent passes the payment result to onResp, which shows it in a dialog whose OK button
 * finishes the screen. onCreate always runs handleIntent, and it starts the fetch only when the
 * extra is present.
 */
package cn.com.m.frendhouse.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.m.frendhouse.BaseActivity;
import cn.com.m.frendhouse.R;
import cn.com.m.frendhouse.config.Config;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

// 微信支付，也接收微信的支付结果（微信SDK约定的类名）
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Set in onCreate before any fetch starts, and used by onContent to send the order.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID);
		api.handleIntent(getIntent(), this);

		String url = getIntent().getStringExtra("url");
		if (url != null) {
			Toast.makeText(this, R.string.getting_prepayid, Toast.LENGTH_SHORT).show();
			getContent(url);
		}
	}

	// 按订单参数调起微信支付
	@Override
	protected void onContent(String json) {
		// sent stays false when the body is null, a key is missing (getString throws) or sendReq
		// refuses. All three give the same weixin_pay_failure toast.
		boolean sent = false;
		try {
			JSONObject obj = new JSONObject(json);
			PayReq req = new PayReq();
			req.appId = obj.getString("appid");
			req.partnerId = obj.getString("partnerid");
			req.prepayId = obj.getString("prepayid");
			req.nonceStr = obj.getString("noncestr");
			req.timeStamp = obj.getString("timestamp");
			req.packageValue = obj.getString("package");
			req.sign = obj.getString("sign");
			// Registers the appid returned with the order rather than Config.WX_APP_ID.
			api.registerApp(req.appId);
			sent = api.sendReq(req);
		} catch (Exception e) {
		}
		if (!sent) {
			Toast.makeText(this, R.string.weixin_pay_failure, Toast.LENGTH_SHORT).show();
		}
		// Finishes whether or not the request went out; the payment result is handled by onResp,
		// not here.
		finish();
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		// Only payment responses are shown; other types are ignored and the screen stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 (ERR_OK) picks the success text, and any other code, for example -2, picks
			// the failure text. The raw code is also inserted into pay_result_callback_msg.
			int result = resp.errCode == BaseResp.ErrCode.ERR_OK ? R.string.weixin_pay_success
					: R.string.weixin_pay_failure;
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_tip)
					.setMessage(getString(result) + "\n" + getString(R.string.pay_result_callback_msg, resp.errCode))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}
}
