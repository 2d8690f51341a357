// Stand-in for the QQ SDK (not served), with the members the app calls:
// login signs in a new user at once, with an openid and access_token it makes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onComplete(new JSONObject(Map.of("openid", UUID.randomUUID().toString(),
				"access_token", UUID.randomUUID().toString())));
		return 0;
	}
}
